// Stand-in for Google sign-in: the sign-in intent opens the (absent) account picker; its answer
// comes back as the intent signedIn(...) or failed(...) build (test hooks).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /**
     * The client is ignored, unlike Play services, which builds the sign-in intent from the
     * client's options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }

    /**
     * No answer (the picker closed) is status 12501, cancelled.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new GoogleSignInResult(new Status(data == null ? 12501 : data.getIntExtra("status", 12501)), null);
        }
        return new GoogleSignInResult(new Status(0), new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("id_token"), data.getStringExtra("display_name")));
    }

    public static Intent signedIn(String id, String idToken, String displayName) {
        return new Intent().putExtra("id", id).putExtra("id_token", idToken).putExtra("display_name", displayName);
    }

    public static Intent failed(int status) {
        return new Intent().putExtra("status", status);
    }
}
