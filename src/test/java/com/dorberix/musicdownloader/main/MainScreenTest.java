/*
 * Walks through MainActivity on a first launch. The Search tab starts selected, and the privacy
 * dialog shows the eight tips as one text. Its confirm button stays disabled behind a countdown
 * until six seconds pass, and a link in it opens CommonWebViewActivity on the linked URL.
 * Confirming closes the dialog, the My Music tab restyles both tabs, and a second activity built
 * in the same test shows no dialog. findWebView digs the WebView out of its container.
 */
package com.dorberix.musicdownloader.main;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.view.CommonSingleBtnDialog;
import com.dorberix.musicdownloader.webview.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void opensMainScreenWithPrivacyDialogOnFirstLaunchOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // openMain(false) leaves the first-start flag alone, so this launch counts as the first.
        MainActivity activity = TestSupport.openMain(false).get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView searchName = activity.findViewById(R.id.search_name_view);
        TextView myMusicName = activity.findViewById(R.id.my_music_name_view);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Typeface.BOLD, searchName.getTypeface().getStyle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());
        // isShown is false if the view or any ancestor is hidden, so the play bar is out of sight
        // at start.
        assertFalse(activity.findViewById(R.id.play_layout).isShown());

        CommonSingleBtnDialog dialog = (CommonSingleBtnDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.privacy_dialog_title),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView content = dialog.findViewById(R.id.tv_content);
        // The tips are joined with nothing between them, in id order, so the dialog's text must be
        // exactly tip1 through tip8 run together.
        StringBuilder tips = new StringBuilder();
        int[] tipIds = {R.string.privacy_dialog_content_tip1, R.string.privacy_dialog_content_tip2,
                R.string.privacy_dialog_content_tip3, R.string.privacy_dialog_content_tip4,
                R.string.privacy_dialog_content_tip5, R.string.privacy_dialog_content_tip6,
                R.string.privacy_dialog_content_tip7, R.string.privacy_dialog_content_tip8};
        for (int id : tipIds) {
            tips.append(app.getString(id));
        }
        assertEquals(tips.toString(), content.getText().toString());

        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertFalse(confirm.isEnabled());
        // Before the countdown ends, the label ends in one digit in parentheses, such as "(5)".
        assertTrue(confirm.getText().toString().matches(".*\\(\\d\\)"));
        // Six seconds of looper time run the countdown out; after that the label is the plain
        // confirm text.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(confirm.isEnabled());
        assertEquals(app.getString(R.string.privacy_dialog_btn_confirm), confirm.getText().toString());

        // A link tip opens the web view with its URL.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Four tips carry links, and the second span's URL is the tip4 string itself.
        assertEquals(4, links.length);
        links[1].onClick(content);
        // The started intent is only recorded, so the web activity is built from it.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        CommonWebViewActivity webActivity = Robolectric.buildActivity(CommonWebViewActivity.class, web).setup().get();
        WebView webView = findWebView(webActivity.findViewById(R.id.ll_webview));
        // ShadowWebView records the last URL passed to the view.
        assertEquals(app.getString(R.string.privacy_dialog_content_tip4), shadowOf(webView).getLastLoadedUrl());
        webActivity.findViewById(R.id.back_view).performClick();
        assertTrue(webActivity.isFinishing());

        // Confirm, now enabled, closes the dialog.
        confirm.performClick();
        assertFalse(dialog.isShowing());

        // My Music tab: the pager moves and both tabs are restyled.
        activity.findViewById(R.id.my_music_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Typeface.BOLD, myMusicName.getTypeface().getStyle());
        // The selected tab's name turns white and the other tab's name takes black_6d_color.
        assertEquals(app.getColor(R.color.white_color), myMusicName.getCurrentTextColor());
        assertEquals(app.getColor(R.color.black_6d_color), searchName.getCurrentTextColor());

        // Second launch: no dialog.
        ShadowDialog.reset();
        // Built without openMain, so the first-start flag is not set here; only the state left by
        // the first launch differs.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((ViewPager) second.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Depth-first search in child order; returns the first WebView, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
