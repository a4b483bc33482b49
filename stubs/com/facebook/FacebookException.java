// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
