// Stand-in for Facebook login's result (a sign-in service, not rebuilt).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Lacks granted and denied permissions.
 */
public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
