// Stand-in for Google Play services (not served by any registry here): the sign-in client. Its
// intent opens the sign-in screen, asking an ID token for the server client id.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("serverClientId", options.getServerClientId());
    }

    public Task<Void> signOut() {
        // Only clears the remembered account, whereas the SDK's sign-out runs asynchronously.
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
