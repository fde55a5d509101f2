// Stand-in for Google Sign-In's client (a sign-in service, not rebuilt): the sign-in screen's intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Lacks signOut and revokeAccess.
 */
public final class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
