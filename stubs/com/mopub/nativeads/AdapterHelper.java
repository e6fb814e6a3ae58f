// Stand-in for MoPub's AdapterHelper (not served): draws the test ad into the binder's layout, or into a plain list of texts.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    /** Layout id 0 gives a vertical LinearLayout of title, text and call to action. */
    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        if (viewBinder.layoutId == 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (String value : new String[]{nativeAd.title, nativeAd.text, nativeAd.callToAction}) {
                TextView textView = new TextView(context);
                textView.setText(value);
                layout.addView(textView);
            }
            return layout;
        }
        View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        setText(view, viewBinder.titleId, nativeAd.title);
        setText(view, viewBinder.textId, nativeAd.text);
        setText(view, viewBinder.callToActionId, nativeAd.callToAction);
        return view;
    }

    private static void setText(View view, int id, String value) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(value);
        }
    }
}
