/*
 * Sends a caught throwable to Firebase Crashlytics as a non-fatal report.
 */
package com.dorberix.musicdownloader.common.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
