// Stand-in for Facebook's Graph API response (a service, not rebuilt).
package com.facebook;

import java.net.HttpURLConnection;

public final class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /** The request's error, or null. */
    public FacebookException getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        // Always null here, as no connection is made.
        return null;
    }
}
