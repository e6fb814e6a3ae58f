/*
 * Runs one music download for an activity and puts it behind a download quota that a rewarded ad
 * can refill. offerRewardOrDownload either starts the download at once or, when the quota is used
 * up, offers the ad; the AdCenter callbacks then decide whether startDownload runs. While Fetch
 * works, this object observes its updates and drives a percentage progress dialog. On completion
 * it stores the file path, marks the track downloaded, spends one unit of quota, raises the
 * download count and may show a rating dialog. The Fetch instance is the shared default one, and
 * both startDownload and the failure path clear every download in it.
 */
package com.dorberix.musicdownloader.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.event.DownloadTracker;
import com.dorberix.musicdownloader.event.WatchAdsTracker;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.common.util.ToastUtil;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.dorberix.musicdownloader.download.event.DownloadCompleteEvent;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.rating.RatingDialog;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;
import com.vt.lib.adcenter.entity.AdEntity;
import adsdk.core.center.main.AdCenter;

import java.io.File;

/**
 * Registered with Fetch as the observer for its request id, and with AdCenter as the reward
 * listener while an ad is in play.
 */
public class DownloadTask implements FetchObserver<Download>, AdCenter.RewardListener {

    private Fetch fetch;
    private Request request;
    private ProgressDialog rewardDialog;
    private ProgressDialog progressDialog;
    private Activity activity;
    private Music music;
    private Handler handler;
    private RatingDialog ratingDialog;
    /**
     * Auto-dismiss for the rating dialog, posted on the main handler 5 s after the first rating
     * click. It still records the rating as clicked, so onDownloadComplete stops offering the
     * dialog after this runs.
     */
    private Runnable dismissRatingRunnable = new Runnable() {
        @Override
        public void run() {
            SettingsStore.getInstance().setRatingClicked(true);
            try {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    };
    private String savePath;
    /**
     * Set only by onRewarded; onRewardAdClosed starts the download only when this is true.
     */
    private boolean rewardGranted;
    /**
     * True from startRewardAd until the ad is shown or the user cancels the spinner; it keeps a
     * late load callback from showing an ad the user gave up on.
     */
    private boolean rewardPending;
    /**
     * Counts rating clicks for the whole life of this task and is never reset, so the second click
     * and every later one take the fast-dismiss branch.
     */
    private int ratingClicks;
    /**
     * Wall-clock start of the latest startDownload; onDownloadComplete turns it into the seconds
     * it reports.
     */
    private long startTime;

    public DownloadTask(Activity activity, Music music, String savePath) {
        this.activity = activity;
        this.music = music;
        this.savePath = savePath;
        // onChanged matches updates against this request's id; startDownload may replace the
        // object with the one Fetch hands back.
        request = new Request(music.downloadUrl, savePath);
        fetch = Fetch.Impl.getDefaultInstance();
        fetch.attachFetchObserversForDownload(request.getId(), this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(DorbeRixApplication.getAppContext().getString(R.string.download_downloading));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, DorbeRixApplication.getAppContext().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        try {
                            // Detaches this observer so no further updates reach a cancelled task.
                            // cancelAll and removeAll act on every download in the shared
                            // instance, and the partial file at savePath is deleted.
                            fetch.removeFetchObserversForDownload(request.getId(), DownloadTask.this);
                            fetch.cancelAll();
                            fetch.removeAll();
                            new File(savePath).delete();
                        } catch (Exception e) {

                        }
                    }
                });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("");
        // Back press cannot hide the dialog, so the Cancel button is the only way out, and it
        // tears the download down.
        progressDialog.setCancelable(false);
        // A maximum of 100 matches the percentage that onChanged passes in from
        // Download.getProgress.
        progressDialog.setMax(100);

        rewardDialog = new ProgressDialog(activity);
        rewardDialog.setMessage(DorbeRixApplication.getAppContext().getString(R.string.reward_loading));
        rewardDialog.setButton(DialogInterface.BUTTON_NEGATIVE, DorbeRixApplication.getAppContext().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        // Clearing the flag and removing the listener means a load that finishes
                        // later shows neither the spinner nor the ad.
                        rewardPending = false;
                        AdCenter.getInstance().removeRewardListener();
                    }
                });
        rewardDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Main-looper handler, so the delayed rating dismissals touch the dialog on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        ratingDialog = new RatingDialog(activity);
        ratingDialog.setCallback(new RatingDialog.RatingCallback() {
            @Override
            public void onRatingRequested() {
                // Each click first cancels any pending auto-dismiss. The first click reschedules
                // dismissRatingRunnable for 5 s; the second and later ones mark the rating clicked
                // and dismiss after 1 s.
                ratingClicks++;
                handler.removeCallbacks(dismissRatingRunnable);
                if (ratingClicks >= 2) {
                    try {
                        SettingsStore.getInstance().setRatingClicked(true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ratingDialog != null && ratingDialog.isShowing()) {
                                    ratingDialog.dismiss();
                                }
                            }
                        }, 1000L);
                    } catch (Exception e) {
                        CrashReporter.recordException(e);
                    }
                } else {
                    handler.postDelayed(dismissRatingRunnable, 5000L);
                }
            }
        });
    }

    public void offerRewardOrDownload() {
        // A quota of 0 or less shows the ad offer. For example, a quota of 2 goes straight to
        // startDownload, and onDownloadComplete then leaves 1.
        if (SettingsStore.getInstance().getDownloadQuota() <= 0) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(R.string.reward_message);
            dialog.setCancelText(R.string.rating_later);
            dialog.setDialogCancelable(false);
            dialog.setConfirmBackgroundColor(activity.getResources().getColor(R.color.rewarded_dialog_confirmbtn_color));
            // Later only closes the offer, and no download starts.
            dialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    WatchAdsTracker.trackWatchAdsDialogLater("plus");
                }
            });
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Confirm starts the rewarded-ad flow; the download then follows from the
                    // AdCenter callbacks.
                    startRewardAd();
                    WatchAdsTracker.trackWatchAdsDialogOk("plus");
                }
            });
            dialog.show();
            WatchAdsTracker.trackWatchAdsDialogShow("plus");
        } else {
            startDownload();
        }
    }

    @Override
    public void onChanged(Download update, Reason reason) {
        // Updates for the tracked id are handled by status, and any other status is ignored. An
        // update carrying a different id goes to onDownloadFailed, which also clears every Fetch
        // download.
        if (request.getId() == update.getId()) {
            switch (update.getStatus()) {
                case DOWNLOADING:
                    updateProgress(update.getProgress());
                    break;
                case COMPLETED:
                    onDownloadComplete();
                    break;
                case FAILED:
                    onDownloadFailed();
                    break;
                default:
                    break;
            }
        } else {
            onDownloadFailed();
        }
    }

    private void onDownloadComplete() {
        // Elapsed seconds, truncated by integer division; for example, 12,900 ms gives 12.
        int downloadTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        DownloadTracker.trackDownloadSuccess(downloadTime, "plus");
        // Detached, so the shared Fetch instance no longer holds this task.
        fetch.removeFetchObserversForDownload(request.getId(), DownloadTask.this);
        // The path is set before markDownloaded so the controller receives the track with its file
        // location.
        music.setFilePath(savePath);
        PlayerManager.getInstance().getLocalMusicController().markDownloaded(music);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        new DownloadCompleteEvent().publish();
        ToastUtil.showToastRes(R.string.download_success);
        // Spends one unit of quota, floored at 0. A quota of 3 leaves 2, while a download reached
        // through a failed ad with quota 0 stays at 0.
        int newQuota = SettingsStore.getInstance().getDownloadQuota() - 1;
        if (newQuota < 0) newQuota = 0;
        SettingsStore.getInstance().setDownloadQuota(newQuota);
        int downloadCount = SettingsStore.getInstance().getDownloadCount();
        downloadCount++;
        SettingsStore.getInstance().setDownloadCount(downloadCount);
        // Ask for a rating every sixth download until the user has rated
        if ((downloadCount + 1) % 6 == 0 && !SettingsStore.getInstance().isRatingClicked() && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
                ratingDialog.show();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Shared failure path for FAILED updates, updates with a different id and enqueue errors. It
     * hides progress, detaches, clears all Fetch downloads, deletes the partial file and shows a
     * toast.
     */
    private void onDownloadFailed() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        try {
            fetch.removeFetchObserversForDownload(request.getId(), DownloadTask.this);
            fetch.cancelAll();
            fetch.removeAll();
            new File(savePath).delete();
        } catch (Exception e) {

        }
        ToastUtil.showToastRes(R.string.download_failed);
    }

    private void updateProgress(int progress) {
        try {
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    private void startRewardAd() {
        // Both flags are reset before registering, so a reward from an earlier ad cannot make
        // onRewardAdClosed start this download.
        rewardPending = true;
        rewardGranted = false;
        AdCenter.getInstance().setRewardListener(this);
        // Prepare, then load; AdCenter reports back through onRewardAdLoading, onRewardAdLoaded or
        // onRewardAdFailed.
        AdCenter.getInstance().prepareRewardedAd();
        AdCenter.getInstance().loadRewardedAd();
    }

    public void startDownload() {
        try {
            // Clears every download in the shared Fetch queue, including this task's own earlier
            // attempt, before enqueueing again.
            fetch.cancelAll();
            fetch.removeAll();
        } catch (Exception e) {

        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the activity is finishing, returns before enqueueing, so nothing downloads. An
            // exception while showing the dialog is recorded, and the download still goes ahead.
            if (!activity.isFinishing()) {
                progressDialog.show();
            } else {
                return;
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        startTime = System.currentTimeMillis();
        // Attaches the observer again by id. On success the Request that Fetch returns replaces
        // the field; an enqueue error takes the same failure path as a FAILED update.
        fetch.attachFetchObserversForDownload(request.getId(), this).enqueue(request, new Func<Request>() {
            @Override
            public void call(Request r) {
                request = r;
            }
        }, new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(com.tonyodev.fetch2.Error error) {
                onDownloadFailed();
            }
        });
    }

    /**
     * Stops the pending 5 s auto-dismiss so the rating dialog stays up; the write-review toast
     * appears only while the dialog is still open.
     */
    public void cancelPendingDismiss() {
        handler.removeCallbacks(dismissRatingRunnable);
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ToastUtil.showToastRes(R.string.rating_write_review);
        }
    }

    @Override
    public void onRewardAdLoading() {
        // The spinner shows only while rewardPending is set, that is, while the user has not
        // cancelled.
        if (rewardPending) {
            try {
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                rewardDialog.show();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void onRewardAdFailed() {
        try {
            if (rewardDialog != null && rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        // The listener is removed so no further ad callbacks reach this task. A failed ad still
        // leads to startDownload without refilling the quota.
        AdCenter.getInstance().removeRewardListener();
        startDownload();
    }

    @Override
    public void onRewardAdClosed() {
        try {
            if (rewardDialog != null && rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        AdCenter.getInstance().removeRewardListener();
        // If the ad closes without onRewarded having run, nothing starts.
        if (rewardGranted) {
            startDownload();
        }
    }

    @Override
    public void onRewarded() {
        try {
            if (rewardDialog != null && rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        // The quota is set to 3, not added to. The download itself waits for onRewardAdClosed.
        rewardGranted = true;
        // A watched ad grants three downloads
        SettingsStore.getInstance().setDownloadQuota(3);
    }

    @Override
    public void onRewardAdLoaded(AdEntity adEntity) {
        try {
            if (rewardDialog != null && rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        // Clearing the flag before showing turns any repeated load callback into a no-op.
        if (rewardPending) {
            rewardPending = false;
            AdCenter.getInstance().showRewardedAd(adEntity);
        }
    }
}
