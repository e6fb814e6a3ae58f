/*
 * Shows a chooser for where to apply a song as a sound: ringtone, notification or alarm. The
 * caller sets the song and listener before showing the dialog. A tap on one of those three entries
 * passes the stored song to the matching listener method and dismisses the dialog. Touching
 * outside the dialog cancels it.
 */
package com.dorberix.musicdownloader.music.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.music.bean.Music;

public class MusicRingtoneDialog extends Dialog {

    private Music music;
    private TextView alarmView;
    private TextView contactView;
    private TextView ringtoneView;
    private TextView notificationView;

    private RingtoneActionListener listener;

    public MusicRingtoneDialog(Context context) {
        super(context, R.style.MusicRingtoneDialogStyle);
        initViews();
        // Tapping outside the dialog closes it without any listener callback.
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        setContentView(R.layout.music_ringtone_dialog);
        alarmView = findViewById(R.id.tv_alarmsond);
        alarmView.setOnClickListener(clickListener);
        contactView = findViewById(R.id.tv_contact);
        contactView.setOnClickListener(clickListener);
        ringtoneView = findViewById(R.id.tv_ringtone);
        ringtoneView.setOnClickListener(clickListener);
        notificationView = findViewById(R.id.tv_notification);
        notificationView.setOnClickListener(clickListener);
    }

    public void setListener(RingtoneActionListener listener) {
        this.listener = listener;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * The song passed on is whatever setMusic last stored, so it is null if setMusic was never
     * called; the listener null check lets the dialog close without callbacks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            switch (v.getId()) {
                case R.id.tv_ringtone:
                    if (listener != null) listener.onSetRingtone(music);
                    if (isShowing()) dismiss();
                    break;

                case R.id.tv_notification:
                    if (listener != null) listener.onSetNotification(music);
                    if (isShowing()) dismiss();
                    break;

                case R.id.tv_alarmsond:
                    if (listener != null) listener.onSetAlarm(music);
                    if (isShowing()) dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each method is called once per matching tap, before the dialog is dismissed.
     */
    public interface RingtoneActionListener {
        void onSetRingtone(Music music);
        void onSetNotification(Music music);
        void onSetAlarm(Music music);
    }

}
