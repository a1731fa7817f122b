// Stand-in for Google Play services' sign-in entry (no Google service here).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    /**
     * A String here; in Play services it is an Api object.
     */
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
