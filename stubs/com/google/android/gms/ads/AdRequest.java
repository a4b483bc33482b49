// Stand-in for the Google Mobile Ads SDK (not served by any registry here): an ad request, which
// fills when it names an ad unit; error codes keep the SDK's values.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Test devices and network extras only shape what an ad server would send. */
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * With no ad server here, a request for a non-empty ad unit fills, and one without a unit is
     * invalid. Answers with -1 for a fill, else the error code.
     */
    static int fill(String adUnitId) {
        return (adUnitId == null || adUnitId.length() == 0) ? ERROR_CODE_INVALID_REQUEST : -1;
    }
}
