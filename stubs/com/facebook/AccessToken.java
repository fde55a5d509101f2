// Stand-in for Facebook login's access token (a sign-in service, not rebuilt). Members keep the names
// the app calls them by.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The user's id. */
    public String r() {
        return userId;
    }

    /** Whether the token has expired: a stand-in token never does. */
    public boolean t() {
        return false;
    }
}
