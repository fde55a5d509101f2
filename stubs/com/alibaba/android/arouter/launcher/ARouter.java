// Stand-in for ARouter: routes by the @Route paths of the activities that the manifest declares,
// starts them with the postcard's extras, and fills @Autowired fields from those extras.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();
    private Application application;

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        INSTANCE.application = app;
        INSTANCE.routes.clear();
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                Class<?> cls = Class.forName(info.name);
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    INSTANCE.routes.put(route.path(), cls);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("routes could not be read", e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Starts the route's activity; a path that no activity has is reported and returns null.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            Log.w("ARouter", "There's no route matched! Path = [" + postcard.getPath() + "]");
            return null;
        }
        Context from = context == null ? application : context;
        Intent intent = new Intent(from, target).putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0 && from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
        return target;
    }

    public void inject(Object target) {
        // Only an activity's intent extras are read; ARouter's generated injectors also fill
        // fragment fields from their arguments.
        if (!(target instanceof Activity) || ((Activity) target).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) target).getIntent().getExtras();
        if (extras == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) {
                    continue;
                }
                String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                if (extras.containsKey(key)) {
                    try {
                        field.setAccessible(true);
                        field.set(target, extras.get(key));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
