// Stand-in for Google Sign-In (a sign-in service, not rebuilt): signing in hands back the account
// that the run sets in `account`, or a cancelled sign-in when it sets none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The account that the user signs in with. */
    public static GoogleSignInAccount account;
    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory; Google Sign-In keeps the account across app restarts.
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent's contents are never read.
        if (data == null || account == null) {
            return new Task<>(null, new ApiException(12501)); // SIGN_IN_CANCELLED
        }
        lastSignedIn = account;
        return new Task<>(account, null);
    }
}
