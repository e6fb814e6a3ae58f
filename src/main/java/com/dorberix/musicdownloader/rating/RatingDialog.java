/*
 * Full-screen dialog asking the user to rate the app. "Later" closes it, while the five-star
 * button opens the store page for this app's package and notifies an optional callback. Each click
 * is reported to the tracker before it is handled.
 */
package com.dorberix.musicdownloader.rating;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.rating.util.MarketLauncher;

public class RatingDialog extends Dialog {

    private Activity activity;

    private RatingCallback callback;

    public RatingDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        // The click listener field is already set here, because field initializers run before the
        // constructor body.
        this.initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.rating_dialog);
        // The window size is set after the content view, so the dialog fills the screen instead of
        // wrapping its layout.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.findViewById(R.id.later_layout).setOnClickListener(clickListener);
        this.findViewById(R.id.five_stars_view).setOnClickListener(clickListener);
    }

    private void rateApp() {
        MarketLauncher.openMarket(activity, activity.getPackageName());
        // The callback is optional; without one, the store page is only opened.
        if (callback != null) {
            callback.onRatingRequested();
        }
    }

    private void dismissIfShowing() {
        // Only a dialog that is currently showing is dismissed.
        if (isShowing()) {
            dismiss();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is reported to the tracker before the id is checked, including clicks on
            // views not handled below.
            Tracker.onClick(v);
            switch (v.getId()) {
                case R.id.later_layout:
                    dismissIfShowing();
                    break;
                case R.id.five_stars_view:
                    rateApp();
                    break;
            }
        }
    };

    public void setCallback(RatingCallback callback) {
        this.callback = callback;
    }

    public interface RatingCallback {
        void onRatingRequested();
    }
}
