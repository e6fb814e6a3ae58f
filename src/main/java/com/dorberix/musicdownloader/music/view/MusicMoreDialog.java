/*
 * Shows a per-song overflow menu pinned to the top right of the screen, with delete and
 * set-as-ringtone actions. Callers set the song and listener, call updatePadding with the anchor's
 * screen position to move the menu down, then show the dialog. Each action passes the current song
 * to the listener if one is set, then closes the dialog.
 */
package com.dorberix.musicdownloader.music.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.util.DisplayUtils;

public class MusicMoreDialog extends Dialog {

    private Music music;

    private RelativeLayout moreLayout;
    private LinearLayout deleteLayout;
    private LinearLayout ringtoneLayout;

    private MoreActionListener listener;

    public MusicMoreDialog(Context context) {
        super(context, R.style.MusicMoreDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_music_more);
        moreLayout = findViewById(R.id.music_more_layout);
        // The outer layout also takes clicks, so tapping outside the menu items dismisses the
        // dialog.
        moreLayout.setOnClickListener(clickListener);
        deleteLayout = findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(clickListener);
        ringtoneLayout = findViewById(R.id.ringtone_layout);
        ringtoneLayout.setOnClickListener(clickListener);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity pins the window to the top right; the menu's vertical position comes from the
        // padding set in updatePadding, not from window offsets.
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        dialogWindow.setAttributes(lp);
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * Uses location[1] as the anchor's y and clamps it so a menu of three 44dp rows stays on
     * screen. For example, with 44dp as 132px the menu is 396px tall, so top 1800 on a 2000px
     * screen becomes 1604.
     */
    public void updatePadding(int[] location) {
        int top = location[1];
        int menuHeight = 3 * DisplayUtils.dpToPx(44);
        int screenHeight = DisplayUtils.getScreenHeight();
        if ((top + menuHeight) > screenHeight) {
            top = screenHeight - menuHeight;
        }
        moreLayout.setPadding(0, top, DisplayUtils.dpToPx(32), 0);
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is reported to the applog tracker before it is dispatched, whichever view
            // was tapped.
            Tracker.onClick(v);
            switch (v.getId()) {
                case R.id.music_more_layout:
                    if (isShowing()) dismiss();
                    break;
                case R.id.delete_layout:
                    if (listener != null) listener.onDelete(music);
                    if (isShowing()) dismiss();
                    break;
                case R.id.ringtone_layout:
                    if (listener != null) listener.onRingtone(music);
                    if (isShowing()) dismiss();
                    break;
                default:
            }
        }
    };

    public interface MoreActionListener {
        void onDelete(Music music);
        void onRingtone(Music music);
    }

}
