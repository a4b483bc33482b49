// Stand-in for Google Play services (not served by any registry here): the outcome of a call.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 0 succeeds; the SDK also accepts negative codes.
        return statusCode == 0;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
