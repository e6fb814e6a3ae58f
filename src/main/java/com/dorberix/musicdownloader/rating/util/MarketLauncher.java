/*
 * Sends a view intent with the market scheme for the package; if no installed app handles that
 * scheme, startActivity throws ActivityNotFoundException to the caller.
 */
package com.dorberix.musicdownloader.rating.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page.
 */
public class MarketLauncher {

    /**
     * Opens the market app on the package's page.
     */
    public static void openMarket(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
