// Stand-in for Google Play services (not served by any registry here): reads the result of the
// sign-in screen. A signed-in account comes back in the result's extras ("id", "displayName",
// "email", "idToken", "photoUrl") and becomes the last signed-in account; anything else is a
// failure with the screen's "statusMessage", or a cancel when the screen sent nothing back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_FAILED = 12500;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in was canceled"));
        }
        if (!data.hasExtra("id")) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, data.getStringExtra("statusMessage")));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"),
                data.getStringExtra("idToken"), photoUrl == null ? null : Uri.parse(photoUrl));
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
