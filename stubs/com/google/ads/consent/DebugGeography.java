// Stand-in for the Google consent SDK (not served by any registry here): where a debug device
// claims to be.
package com.google.ads.consent;

/**
 * Only the EEA here, while the SDK also has DEBUG_GEOGRAPHY_DISABLED and DEBUG_GEOGRAPHY_NOT_EEA.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
