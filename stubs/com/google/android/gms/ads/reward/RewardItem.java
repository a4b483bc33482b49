// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the reward a user has
// earned, made by the party that rewards.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
