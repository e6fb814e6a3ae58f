/*
 * Shows long toasts from any thread by posting the work to the main looper. Each call cancels the
 * toast this class showed last, so at most one of its toasts is on screen.
 */
package com.dorberix.musicdownloader.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorberix.musicdownloader.DorbeRixApplication;

public class ToastUtil {

    /**
     * Read and written only inside the posted runnables, so always on the main thread.
     */
    private static Toast currentToast;

    public static void showToastRes(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancelled here, on the main thread, so the toast that the call before showed is
                // the one cancelled.
                if (currentToast != null) {
                    currentToast.cancel();
                }
                // The resource id is resolved when the runnable runs, using the application
                // context.
                currentToast = Toast.makeText(DorbeRixApplication.getAppContext(), DorbeRixApplication.getAppContext().getString(resId), Toast.LENGTH_LONG);
                currentToast.show();
            }
        });
    }

    public static void showToastText(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(DorbeRixApplication.getAppContext(), text, Toast.LENGTH_LONG);
                currentToast.show();
            }
        });
    }
}
