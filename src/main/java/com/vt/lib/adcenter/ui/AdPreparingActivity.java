/*
 * Shows a preparing screen for one second, then asks one of three interstitial loaders to show an
 * ad, passing this activity as the ad's callback. The static starters launch it in a new task and
 * can attach a source code under "INTENT_FROM_KEY" that picks the loader. When the ad reports
 * close, the screen finishes. When it reports done, the screen finishes and AdCenter is asked to
 * show again.
 */
package com.vt.lib.adcenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorberix.musicdownloader.common.BaseActivity;
import com.vt.lib.adcenter.admob.InterstitialAdManager;
import com.vt.lib.adcenter.facebook.InterstitialAdLoader;
import com.vt.lib.adcenter.mopub.MopubInterstitialLoader;

import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.AdLayoutIds;
import adsdk.core.center.main.callback.InterstitialCallback;

public class AdPreparingActivity extends BaseActivity implements InterstitialCallback {

    /**
     * Adds no source extra, so onCreate reads the default 0 and uses the AdMob manager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AdPreparingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithSource(Context context, int source) {
        Intent intent = new Intent(context, AdPreparingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_FROM_KEY", source);
        context.startActivity(intent);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onDone() {
        finish();
        AdCenter.getInstance().requestShow();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad is being prepared.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdLayoutIds.adPreparingLayout);

        if(getIntent() == null) {
            finish();
            return;
        }

        // 1 = MoPub, 2 = Facebook, anything else = AdMob
        final int source = getIntent().getIntExtra("INTENT_FROM_KEY", 0);

        // The ad is shown 1000 ms after creation on the main looper, so the preparing layout is
        // visible first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(source == 1) {
                    MopubInterstitialLoader.getInstance().show(AdPreparingActivity.this);
                } else if(source == 2) {
                    InterstitialAdLoader.getInstance().show(AdPreparingActivity.this);
                } else {
                    InterstitialAdManager.getInstance().show(AdPreparingActivity.this);
                }

            }
        }, 1000);
    }
}
