// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the adapter class that
// names the AdMob network extras in an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
