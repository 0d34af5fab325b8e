/*
 * Singleton list of live activities, kept up to date by its own lifecycle callbacks. Every
 * getInstance call with a context makes sure those callbacks are registered on that context's
 * application. Created adds an activity or moves it to the end, resumed moves an already tracked
 * one to the end, and destroyed removes it. The getters read the list under the same lock as the
 * callbacks.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, kept by activity lifecycle callbacks that the application registers
 * at its start (UserApp.onCreate through getInstance(Context)). An activity is added when it is
 * created, moves to the top when it is resumed, and is removed when it is destroyed.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityStack instance;

    /**
     * Oldest first; the last one is the top activity.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * The application the callbacks are registered with; a new application (as in a new process)
     * gets them registered again.
     */
    private Application registeredApp;

    private ActivityStack() {
    }

    /**
     * The stack, with its callbacks registered on the context's application.
     */
    public static ActivityStack getInstance(Context context) {
        ActivityStack stack = getStack();
        if (context != null) {
            // getApplicationContext is cast to Application, and registering does nothing when that
            // application already holds the callbacks.
            stack.register((Application) context.getApplicationContext());
        }
        return stack;
    }

    /**
     * The stack, with its callbacks registered on the running UserApp.
     */
    public static ActivityStack getInstance() {
        // When UserApp.curApp() returns null, the stack is returned without registering anything.
        return getInstance(UserApp.curApp());
    }

    private static ActivityStack getStack() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Switching to a new application unregisters from the old one and empties the list, so no
     * activity of the previous application stays in it.
     */
    private synchronized void register(Application app) {
        if (app == null || app == registeredApp) {
            return;
        }
        if (registeredApp != null) {
            registeredApp.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        registeredApp = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A copy of the live activities, oldest first, so the caller may finish them while going
     * through the list.
     */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * The most recently resumed (or, before any resume, created) live activity; null when none.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The top-most live launcher (WelcomeAct); null when none is open.
     */
    public synchronized Activity getWelcomeAct() {
        // Searches from the top down, so among several launchers the most recently created or
        // resumed one is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof WelcomeAct) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list only once, even if created is reported
        // twice for the same instance.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Only tracked activities are moved; one created before the callbacks were registered is
        // not added on resume, so it never appears in the list.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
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

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removing an activity that is not tracked changes nothing.
        activities.remove(activity);
    }
}
