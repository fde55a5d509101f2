// Stand-in for Facebook's Graph API request (a service, not rebuilt): there is no Graph service
// here, so a request answers with an error.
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

    public void executeAsync() {
        // Answers at once on the calling thread; Facebook's request runs in the background.
        callback.onCompleted(null, new GraphResponse(new FacebookException("no Graph service here")));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
