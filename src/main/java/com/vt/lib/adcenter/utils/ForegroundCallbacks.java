/*
 * Tracks whether the app is in the foreground by watching activity resume and pause events, and
 * notifies registered listeners. The first resume after a background state fires onForeground. A
 * pause starts a 600 ms check that fires onBackground only if no activity resumed in the meantime,
 * so moving between activities raises neither event. Destroy events are forwarded at once. Each
 * listener exception is logged and swallowed, so the remaining listeners are still called.
 */
package com.vt.lib.adcenter.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Singleton created by init; it stays null until init is called.
     */
    private static ForegroundCallbacks instance;
    /**
     * Starts false, so the very first resume counts as coming to the foreground; the background
     * check sets it back to false.
     */
    private boolean resumed = false;
    private boolean paused = true;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so a listener added while callbacks are being delivered does not disturb the
     * loop.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingBackgroundCheck;

    /**
     * Only the first call creates the instance and registers it; later calls return that instance
     * and ignore their argument.
     */
    public static ForegroundCallbacks init(Application application){
        if (instance == null){
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener foregroundListener){
        listeners.add(foregroundListener);
    }
    @Override
    public void onActivityDestroyed(final Activity activity) {
        for (ForegroundListener l : listeners){
            try {
                l.onDestroyed(activity);
            } catch (Exception e){
                Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;
        if (pendingBackgroundCheck != null){
            handler.removeCallbacks(pendingBackgroundCheck);
        }
        // The app counts as backgrounded only if no activity resumes within the delay.
        handler.postDelayed(pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (resumed && paused) {
                    resumed = false;
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBackground(activity);
                        } catch (Exception e) {
                            Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }, 600);
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // True only on the first resume after start, or after the background check has cleared
        // resumed.
        boolean wasStopped = !resumed;
        resumed = true;
        if (pendingBackgroundCheck != null){
            handler.removeCallbacks(pendingBackgroundCheck);
        }

        if (wasStopped) {
            for (ForegroundListener l : listeners){
                try {
                    l.onForeground(activity);
                } catch (Exception e){
                    Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                }
            }

        }

    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
        void onDestroyed(Activity activity);
    }
}
