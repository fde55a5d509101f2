// Stand-in for Facebook login's access token (a sign-in service, not rebuilt).
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    /**
     * Facebook's token also carries app id, permissions and expiry.
     */
    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The token, which here is the user's id. */
    public String getToken() {
        return userId;
    }

    /** Whether the token has expired: a stand-in token never does. */
    public boolean isExpired() {
        return false;
    }
}
