/*
 * Tracks live activities through the application's lifecycle callbacks: each one is appended when
 * it is created and removed when it is destroyed. The end of the list is therefore the most
 * recently created activity still alive, which need not be the one in front. Only register, which
 * KlCore.init calls, hooks this up; until then the list stays empty.
 */
package com.kevin.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, newest last, as the application creates and destroys them.
 */
public final class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    void register(Application app) {
        // Cleared so that a repeated register starts from an empty list.
        activities.clear();
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The newest live activity of exactly this class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Classes are compared exactly, so a subclass of cls doesn't match.
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed from wherever it sits, since activities need not be destroyed in the order they
        // were created.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
