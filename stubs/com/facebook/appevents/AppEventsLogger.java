// Stand-in for Facebook's app events (an analytics service, not rebuilt): events are only logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * The logger for this app.
     */
    public static AppEventsLogger i(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Logs an event.
     */
    public void g(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }
}
