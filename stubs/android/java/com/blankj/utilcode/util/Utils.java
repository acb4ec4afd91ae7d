// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the Application and the started activities (for ActivityUtils.getTopActivity). init is
 * called by the Application (a new Application starts a new activity list); without it the first use finds the Application itself and only
 * tracks the activities created from then on.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application app;
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    public static void init(Application application) {
        if (app == application || application == null) return;
        app = application;
        ACTIVITIES.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    /** The Application (found through the platform's ActivityThread when init was not called). */
    public static Application getApp() {
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) current);
            } catch (Exception e) {
                throw new IllegalStateException("Utils.init(application) was not called", e);
            }
        }
        return app;
    }
}
