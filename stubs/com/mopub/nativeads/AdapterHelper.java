// Stand-in for MoPub's AdapterHelper (not served): draws the test ad as a plain list of texts.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    /** A vertical LinearLayout of title, text and call to action. */
    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        // convertView and viewBinder are ignored here; MoPub reuses convertView and lays the ad
        // out by its renderer.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String value : new String[]{nativeAd.title, nativeAd.text, nativeAd.callToAction}) {
            TextView textView = new TextView(context);
            textView.setText(value);
            layout.addView(textView);
        }
        return layout;
    }
}
