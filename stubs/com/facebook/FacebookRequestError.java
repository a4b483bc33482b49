// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// the error of a failed Graph API request.
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
