// Stand-in for Google Sign-In's options (a sign-in service, not rebuilt): nothing to configure.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        /**
         * Every request is ignored; build always gives DEFAULT_SIGN_IN.
         */
        public GoogleSignInOptions build() {
            return DEFAULT_SIGN_IN;
        }
    }
}
