/*
 * A full-screen two-button confirmation dialog. The constructor inflates the layout and wires both
 * buttons to this class's onClick. Chained setters return the same instance, so text, colours,
 * message and listeners can be set in one expression before show(). A cancel click closes the
 * dialog and then notifies the cancel listener. A confirm click only notifies the confirm listener
 * and leaves the dialog open.
 */
package com.dorberix.musicdownloader.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView;
    private TextView confirmView;
    private TextView messageView;

    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    /**
     * Because initViews runs inside the constructor, every setter can be used on a new instance
     * before it is shown.
     */
    public CommonDialog(Activity owner) {
        super(owner, R.style.CommonDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_dialog);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(this);

        confirmView = findViewById(R.id.confirm_view);
        confirmView.setOnClickListener(this);

        messageView = findViewById(R.id.message_view);
    }

    /**
     * Dismisses first, so the listener sees an already closed dialog; the isShowing check avoids
     * dismissing one that is gone. The listener is optional.
     */
    private void handleCancel() {
        if (isShowing()) {
            dismiss();
        }
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    /**
     * Does not dismiss, so a confirm listener that wants the dialog closed must call dismiss on
     * the dialog it receives. With no listener set, the click does nothing.
     */
    private void handleConfirm() {
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
    }

    public CommonDialog setCancelListener(CancelListener l) {
        cancelListener = l;
        return this;
    }

    public CommonDialog setCancelText(int resid) {
        cancelView.setText(resid);
        return this;
    }
    public CommonDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }
    /**
     * Passes through to Dialog.setCancelable, which decides whether the back key can close the
     * dialog.
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }
    public CommonDialog setConfirmBackgroundColor(int color) {
        confirmView.setBackgroundColor(color);
        return this;
    }
    public CommonDialog setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
        return this;
    }

    public CommonDialog setMessage(int resid) {
        messageView.setText(resid);
        return this;
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        switch (v.getId()) {
        case R.id.cancel_view:
            handleCancel();
            break;
        case R.id.confirm_view:
            handleConfirm();
            break;
        }
    }
    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setConfirmListener(ConfirmListener l) {
        confirmListener = l;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm(CommonDialog dialog);
    }

    public interface CancelListener {
        void onCancel(CommonDialog dialog);
    }
}
