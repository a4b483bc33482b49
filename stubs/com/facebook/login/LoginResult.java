// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// the outcome of a login.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The SDK's LoginResult also carries the granted and denied permissions.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
