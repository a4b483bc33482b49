// Stand-in for the Google consent SDK (not served by any registry here): the user's consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
