// Stand-in for Google sign-in's options: kept, not used.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    private final String idTokenClient;

    private GoogleSignInOptions(String idTokenClient) {
        this.idTokenClient = idTokenClient;
    }

    public static class Builder {
        private String client;

        public Builder(GoogleSignInOptions options) {
            this.client = options.idTokenClient;
        }

        /**
         * Does nothing here, like requestEmail; in Play services both add to what sign-in
         * requests.
         */
        public Builder requestId() {
            return this;
        }

        public Builder requestIdToken(String client) {
            this.client = client;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(client);
        }
    }
}
