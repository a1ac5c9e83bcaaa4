package com.moor.cc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.moor.cc.common.db.dao.ConfigDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app-wide instance, a main-thread handler, the key/value cache and
 * the list of open activities that {@link #exit()} finishes.
 */
public class MobileApplication extends Application {

    private static MobileApplication instance;
    private static Handler handler;
    public static boolean isKFSDK = false;
    public static CacheUtil cacheUtil;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the DAO init below, since the DAOs open the database through getInstance().
        instance = this;
        // Runnables posted here run on the main thread, whatever thread posts them.
        handler = new Handler(Looper.getMainLooper());
        cacheUtil = CacheUtil.get(this);
        ConfigDao.getInstance().init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The list keeps creation order, so getActivities() and exit() see the oldest
                // first.
                activities.add(activity);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed on destroy, so the list holds only activities not yet destroyed.
                activities.remove(activity);
            }
        });
    }

    public static MobileApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    /** A copy of the open activities, oldest first. */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * Finishes every open activity (used on log off, before the login screen is shown).
     */
    public void exit() {
        // Loops over a copy, so removals from onActivityDestroyed cannot disturb the iteration.
        for (Activity activity : getActivities()) {
            activity.finish();
        }
    }
}
