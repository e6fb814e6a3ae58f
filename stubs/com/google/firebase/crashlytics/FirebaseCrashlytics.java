// Stand-in for Firebase Crashlytics (its servers cannot be had): recorded exceptions are logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Logged only, never sent to Crashlytics.
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }
}
