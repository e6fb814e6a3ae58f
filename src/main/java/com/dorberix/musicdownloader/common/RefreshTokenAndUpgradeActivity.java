/*
 * Reacts to two kinds of EventBus events while the activity exists. A CommonModel event starts a
 * token refresh, and the new access token is saved in SettingsStore. An UpgradeResult event may
 * show an upgrade dialog chosen by its status code. The activity registers in onCreate and
 * unregisters in onDestroy, so events posted outside that span never reach it, and subclasses
 * overriding either method must still call super. Both handlers run on the main thread, so the two
 * fields below are touched from that one thread.
 */
package com.dorberix.musicdownloader.common;

import android.os.Bundle;

import com.dorberix.musicdownloader.network.HttpClientFactory;
import com.dorberix.musicdownloader.common.eventbus.EventBusHelper;
import com.dorberix.musicdownloader.common.model.CommonModel;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.dorberix.musicdownloader.rating.util.MarketLauncher;
import com.dorberix.musicdownloader.token.model.RefreshTokenModel;
import com.dorberix.musicdownloader.upgrade.model.UpgradeResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefreshTokenAndUpgradeActivity extends BaseActivity {

    /**
     * The refresh request currently in flight, kept so that a newer refresh event can cancel it.
     */
    private RefreshTokenModel refreshTokenModel;
    /**
     * The last upgrade dialog shown, checked before showing another so that a visible one is not
     * stacked over.
     */
    private CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering a class that has no @Subscribe methods; the two handlers
        // below meet that rule.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenEvent(CommonModel msg) {
        // Cancelling the earlier request means only the latest refresh event can save a token; the
        // event's own content is never read.
        if (refreshTokenModel != null) {
            refreshTokenModel.cancel();
        }
        refreshTokenModel = new RefreshTokenModel();

        refreshTokenModel.refreshToken(new HttpClientFactory.ResultListener<RefreshTokenModel.RefreshTokenResponse>() {
            @Override
            public void onSuccess(RefreshTokenModel.RefreshTokenResponse result) {
                // A response without a token leaves the stored token unchanged.
                if (result == null || null == result.accessToken) {
                    return;
                }
                SettingsStore.getInstance().setAccessToken(result.accessToken);
            }

            // A failed refresh is dropped silently: the old token stays stored and nothing
            // retries.
            @Override
            public void onFailure() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(final UpgradeResult result) {
        // Only one upgrade dialog at a time
        if (commonDialog != null && commonDialog.isShowing()) {
            return;
        }

        // This dialog gets setDialogCancelable(false). Cancel closes this activity. Confirm opens
        // this app's market page and leaves the dialog showing.
        if (result.getStatus() == -10001 && result.getData() != null) {
            // Each branch copies the message and button labels from the event data. A status
            // outside the four handled here, or null data, shows no dialog.
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(result.getData().getContent());
            dialog.setCancelText(result.getData().getCancelBtn());
            dialog.setConfirmText(result.getData().getConfirmBtn());
            dialog.setDialogCancelable(false);

            dialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog builder) {
                    finish();
                }
            });

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog builder) {
                    MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                }
            });
            // Stored before show so the check at the top sees this dialog while it is visible.
            // Once it is dismissed, isShowing turns false and a later event may replace it.
            commonDialog = dialog;
            dialog.show();
        } else if (result.getStatus() == -10002 && result.getData() != null) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(result.getData().getContent());
            dialog.setCancelText(result.getData().getCancelBtn());
            dialog.setConfirmText(result.getData().getConfirmBtn());

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog builder) {
                    // Dismissed before leaving for the market, so the dialog is gone on return and
                    // a new upgrade event can show one again.
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                }
            });
            commonDialog = dialog;
            dialog.show();
        } else if (result.getStatus() == -10003 && result.getData() != null) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(result.getData().getContent());
            dialog.setCancelText(result.getData().getCancelBtn());
            dialog.setConfirmText(result.getData().getConfirmBtn());
            dialog.setDialogCancelable(false);

            dialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog builder) {
                    finish();
                }
            });

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog builder) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    // Opens the market page of the package named in the event
                    MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, result.getData().getAppId());
                }
            });
            commonDialog = dialog;
            dialog.show();
        } else if (result.getStatus() == -80008 && result.getData() != null) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(result.getData().getContent());
            dialog.setCancelText(result.getData().getCancelBtn());
            dialog.setConfirmText(result.getData().getConfirmBtn());
            dialog.setDialogCancelable(false);

            dialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog builder) {
                    finish();
                }
            });

            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog builder) {
                    MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                }
            });
            commonDialog = dialog;
            dialog.show();
        }
    }
}
