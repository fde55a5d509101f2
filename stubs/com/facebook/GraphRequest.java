// Stand-in for Facebook's Graph API request (a service, not rebuilt): there is no Graph service
// here, so a request answers with an error. Members keep the names the app calls them by.
package com.facebook;

import org.json.JSONObject;

public final class GraphRequest {
    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /** Runs the request. */
    public void i() {
        callback.onCompleted(null, new GraphResponse(new FacebookException("no Graph service here")));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
