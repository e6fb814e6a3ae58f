/*
 * A full-screen dialog with a title, a content text and one confirm button, configured through
 * chained setters. A confirm click goes to the optional listener without closing the dialog.
 * startCountDown can lock the button for a number of seconds and show the remaining count in its
 * label. dismiss cancels that timer so it stops changing the hidden button.
 */
package com.dorberix.musicdownloader.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;

public class CommonSingleBtnDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private ConfirmListener confirmListener;
    private ConfirmCountDownTimer countDownTimer;

    public CommonSingleBtnDialog(Activity owner) {
        super(owner, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_singlebtn_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleView = this.findViewById(R.id.tv_title);
        // Title and content also route their clicks to onClick, but its switch matches only the
        // confirm id, so those clicks fall through.
        titleView.setOnClickListener(this);

        contentView = this.findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);

        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    private void handleConfirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
    }

    /**
     * Adds to the current content instead of replacing it, so successive calls build up the text.
     */
    public CommonSingleBtnDialog appendContent(CharSequence msg) {
        contentView.append(msg);

        return this;
    }

    public CommonSingleBtnDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonSingleBtnDialog setConfirmText(int resid) {
        confirmView.setText(resid);

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Set the confirm text before calling this, because the timer records the label when it is
     * created. For second 3 the timer runs 3000 ms and ticks every 1000 ms.
     */
    public CommonSingleBtnDialog startCountDown(int second) {
        countDownTimer = new ConfirmCountDownTimer(second * 1000, 1000);
        countDownTimer.start();
        return this;
    }

    public CommonSingleBtnDialog setConfirmListener(ConfirmListener l) {
        confirmListener = l;

        return this;
    }

    /**
     * Lets link spans in the content respond to taps.
     */
    public CommonSingleBtnDialog enableLinkMovement() {
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        switch (v.getId()) {

        case R.id.tv_confirm:
            handleConfirm();
            break;
        }
    }

    public interface ConfirmListener {
        void onConfirm(CommonSingleBtnDialog dialog);
    }

    /** Disables the confirm button and shows the remaining seconds until it becomes clickable again. */
    class ConfirmCountDownTimer extends CountDownTimer {

        private String originalText;

        public ConfirmCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // The button is locked as soon as the timer is built, before start. The label is
            // trimmed so the countdown suffix sits right after it.
            confirmView.setEnabled(false);
            confirmView.setClickable(false);
            originalText = confirmView.getText().toString().trim();
        }

        @Override
        public void onFinish() {
            confirmView.setEnabled(true);
            confirmView.setClickable(true);
            confirmView.setText(originalText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick with 2999 ms left shows the label followed by
            // (2).
            confirmView.setText(originalText + "(" + millisUntilFinished / 1000 + ")");
        }
    }
    public CommonSingleBtnDialog setTitleText(int titleResId) {
        titleView.setText(titleResId);
        return this;
    }
}
