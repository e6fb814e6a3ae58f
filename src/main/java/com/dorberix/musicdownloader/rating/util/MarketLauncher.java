package com.dorberix.musicdownloader.rating.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page.
 */
public class MarketLauncher {

    /**
     * Opens the market app on the package's page, or the store's web page when no market app
     * handles it.
     */
    public static void openMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }
}
