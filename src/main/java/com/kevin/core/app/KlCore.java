/*
 * A static holder that init fills, and init also starts AppManager's tracking. RestClient, LogUtil
 * and FaceImageView read from it, so init must run before them; both getters return null until it
 * has.
 */
package com.kevin.core.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context and the server's base address for the rest of the core library.
 */
public final class KlCore {
    private static Application application;
    private static String apiHost;

    private KlCore() {
    }

    public static void init(Application app, String host) {
        application = app;
        apiHost = host;
        AppManager.getAppManager().register(app);
    }

    public static Context getContext() {
        return application;
    }

    public static String getApiHost() {
        return apiHost;
    }
}
