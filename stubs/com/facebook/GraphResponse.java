// Stand-in for Facebook's Graph API response (a service, not rebuilt). Members keep the names the
// app calls them by.
package com.facebook;

import java.net.HttpURLConnection;

public final class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /** The request's error, or null. */
    public FacebookException h() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return null;
    }
}
