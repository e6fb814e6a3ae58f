/*
 * Downloads one track's media URL to a local file through the shared Fetch instance, and gates
 * each download behind a stored quota that a rewarded ad can refill. A caller constructs it and
 * calls offerRewardOrDownload. With quota left that goes straight to startDownload; otherwise a
 * dialog may lead through startRewardAd and the AdCenter callbacks back to startDownload. Fetch
 * then reports through onChanged, which routes progress, completion and failure to the private
 * handlers. Completion lowers the quota, raises the stored download count and may open a rating
 * dialog whose dismissal is timed on a main-thread Handler.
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
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2core.Reason;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.vt.lib.adcenter.entity.AdEntity;

import adsdk.core.center.main.AdCenter;

import java.io.File;

/**
 * Used for downloading MP3 files by using Fetch library.
 */
public class FetchDownloader implements FetchObserver<Download>, AdCenter.RewardListener {

    /**
     * Hosts every dialog here; startDownload and onDownloadComplete check it is not finishing
     * before showing one.
     */
    private Activity activity;
    private Music music;
    /**
     * Fetch writes to this path. The same file is deleted on cancel or failure and recorded on the
     * track after completion.
     */
    private String savePath;

    private Fetch fetch;
    /**
     * Replaced by the request Fetch hands back on enqueue; onChanged matches updates by its id.
     */
    private Request request;

    private ProgressDialog downloadDialog;
    /**
     * Spinner shown while a rewarded ad loads; only onRewardAdLoading shows it.
     */
    private ProgressDialog rewardDialog;
    private Handler handler;
    private RatingDialog ratingDialog;
    /**
     * Counts rating requests for the whole life of this object and is never reset, so the second
     * and every later click take the one-second branch.
     */
    private int ratingClicks;

    /**
     * Posted 5000 ms after the first rating click. It marks rating as done, which stops the
     * periodic prompt in onDownloadComplete, then closes the dialog if it is still open.
     */
    private Runnable dismissRatingTask = new Runnable() {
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

    /**
     * Set only by onRewarded and cleared by startRewardAd; onRewardAdClosed starts the download
     * only when it is true.
     */
    private boolean rewardEarned;
    /**
     * True from startRewardAd until the ad is shown or the spinner is cancelled. The loading and
     * loaded callbacks show the spinner or the ad only while it is set.
     */
    private boolean adRequested;

    /**
     * Wall-clock start of the latest enqueue, used for the success duration.
     */
    private long downloadStartTime;

    public FetchDownloader(Activity activity, Music music, String savePath) {
        this.activity = activity;
        this.music = music;
        this.savePath = savePath;

        // The request is built once from music.media and savePath. Its id is what onChanged
        // compares incoming updates against.
        request = new Request(music.media, savePath);
        fetch = Fetch.Impl.getDefaultInstance();
        // Observation is keyed by request id, so it can be attached here before anything is
        // enqueued.
        fetch.attachFetchObserversForDownload(request.getId(), FetchDownloader.this);
        downloadDialog = new ProgressDialog(activity);
        downloadDialog.setMessage(DorbeRixApplication.getAppContext().getString(R.string.download_downloading));
        // Cancel detaches this observer first, so no later update reaches onChanged. It then
        // cancels and removes every download in the shared Fetch instance, not only this one, and
        // deletes the partial file; any exception is ignored.
        downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, DorbeRixApplication.getAppContext().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                try {
                    fetch.removeFetchObserversForDownload(request.getId(), FetchDownloader.this);
                    fetch.cancelAll();
                    fetch.removeAll();
                    new File(savePath).delete();
                } catch (Exception e) { }
            }
        });
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty format hides the current/max numbers, leaving the bar and its percentage.
        downloadDialog.setProgressNumberFormat("");
        // Back and outside touches cannot close it; the negative button is the only way out while
        // downloading.
        downloadDialog.setCancelable(false);
        // A max of 100 matches the percent value updateProgress receives from Fetch.
        downloadDialog.setMax(100);

        rewardDialog = new ProgressDialog(activity);
        rewardDialog.setMessage(DorbeRixApplication.getAppContext().getString(R.string.reward_loading));
        // Cancelling the spinner clears adRequested and unregisters this listener, so a later load
        // callback does not show the ad.
        rewardDialog.setButton(DialogInterface.BUTTON_NEGATIVE, DorbeRixApplication.getAppContext().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                adRequested = false;
                AdCenter.getInstance().removeRewardListener();
            }
        });
        rewardDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Bound to the main looper, so the delayed rating dismissals run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        ratingDialog = new RatingDialog(activity);
        // The first click schedules dismissRatingTask after 5000 ms. A later click cancels it,
        // marks rating done at once and closes the dialog after 1000 ms. Removing callbacks first
        // keeps at most one five-second task pending.
        ratingDialog.setCallback(new RatingDialog.RatingCallback() {
            @Override
            public void onRatingRequested() {
                ratingClicks++;
                handler.removeCallbacks(dismissRatingTask);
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
                    handler.postDelayed(dismissRatingTask, 5000L);
                }
            }
        });
    }

    private void onDownloadComplete() {
        // Elapsed time is truncated to whole seconds, for example 12,900 ms is reported as 12.
        DownloadTracker.trackDownloadSuccess((int) ((System.currentTimeMillis() - downloadStartTime) / 1000), "30s");
        // Detached, so the shared Fetch instance no longer holds this downloader.
        fetch.removeFetchObserversForDownload(request.getId(), this);

        // setFilePath runs before markDownloaded, so the track passed in already carries savePath.
        music.setFilePath(savePath);
        PlayerManager.getInstance().getLocalMusicController().markDownloaded(music);

        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        new DownloadCompleteEvent().publish();
        ToastUtil.showToastRes(R.string.download_success);

        // The quota drops by one and is floored at zero, for example 3 becomes 2 and 0 stays 0.
        int downloadQuota = SettingsStore.getInstance().getDownloadQuota() - 1;
        downloadQuota = (downloadQuota < 0) ? 0 : downloadQuota;
        SettingsStore.getInstance().setDownloadQuota(downloadQuota);

        int downloadCount = SettingsStore.getInstance().getDownloadCount() + 1;
        SettingsStore.getInstance().setDownloadCount(downloadCount);

        //评分
        downloadCount += 1;
        // The count is bumped once more locally, so the prompt appears when the stored count
        // reaches 5, 11, 17 and so on. For example, stored 4 becomes 5, the local value is 6, and
        // 6 % 6 == 0. It is skipped once rating is marked done or while the activity is finishing
        // or destroyed.
        if (downloadCount % 6 == 0 && !SettingsStore.getInstance().isRatingClicked() &&
                !activity.isFinishing() && !activity.isDestroyed()) {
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
     * Closes the progress dialog, clears the shared Fetch queue, deletes the partial file and
     * shows the failure toast.
     */
    private void onDownloadFailed() {
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        } catch (Exception e) {
            // If reporting the dismissal error itself throws, the toast is shown and the method
            // returns early, before the Fetch cleanup below.
            try {
                CrashReporter.recordException(e);
            } catch (Exception reportError) {
                ToastUtil.showToastRes(R.string.download_failed);
                return;
            }
        }
        try {
            fetch.removeFetchObserversForDownload(request.getId(), this);
            fetch.cancelAll();
            fetch.removeAll();
            new File(savePath).delete();
        } catch (Exception e) { }
        ToastUtil.showToastRes(R.string.download_failed);
    }

    /**
     * Called for each DOWNLOADING update with Fetch's progress value.
     */
    private void updateProgress(int progress) {
        try {
            if (downloadDialog != null) {
                downloadDialog.setProgress(progress);
            }

        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * Clears any earlier reward, registers this object as AdCenter's reward listener and requests
     * an ad. Showing the spinner and the ad is left to the callbacks below.
     */
    private void startRewardAd() {
        adRequested = true;
        rewardEarned = false;
        AdCenter.getInstance().setRewardListener(this);
        AdCenter.getInstance().prepareRewardedAd();
        AdCenter.getInstance().loadRewardedAd();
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
        AdCenter.getInstance().removeRewardListener();
        // A failed ad still leads to the download, with the quota left as it was.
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
        // The download starts only if onRewarded ran before the ad closed; closing without the
        // reward leaves the quota unchanged.
        if (rewardEarned) {
            startDownload();
        }
    }

    @Override
    public void onRewardAdLoading() {
        if (adRequested) {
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
    public void onRewarded() {
        try {
            if (rewardDialog != null && rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        rewardEarned = true;
        // Grants a fresh quota of three downloads. The download itself waits for onRewardAdClosed.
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
        // adRequested is cleared before showRewardedAd, so each request shows at most one ad and a
        // repeated load callback does nothing.
        if (adRequested) {
            adRequested = false;
            AdCenter.getInstance().showRewardedAd(adEntity);
        }
    }

    /**
     * Entry point. With a quota above zero it downloads at once. At zero or below it shows a
     * non-cancelable dialog whose confirm button starts the rewarded-ad flow and whose later
     * button only closes it.
     */
    public void offerRewardOrDownload() {
        if (SettingsStore.getInstance().getDownloadQuota() <= 0) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(R.string.reward_message);
            dialog.setCancelText(R.string.rating_later);
            dialog.setDialogCancelable(false);
            dialog.setConfirmBackgroundColor(activity.getResources().getColor(R.color.rewarded_dialog_confirmbtn_color));
            dialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    WatchAdsTracker.trackWatchAdsDialogLater("30s");
                }
            });
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    startRewardAd();
                    WatchAdsTracker.trackWatchAdsDialogOk("30s");
                }
            });
            dialog.show();
            WatchAdsTracker.trackWatchAdsDialogShow("30s");
        } else {
            startDownload();
        }
    }

    @Override
    public void onChanged(Download download, Reason reason) {
        // Any update whose id differs from the stored request goes to onDownloadFailed, which
        // detaches and clears the queue. Statuses other than the three cases below, such as queued
        // or paused, fall through the switch and are ignored.
        if (request.getId() != download.getId()) {
            onDownloadFailed();
            return;
        }

        switch (download.getStatus()) {

            case DOWNLOADING:
                updateProgress(download.getProgress());
                break;

            case COMPLETED:
                onDownloadComplete();
                break;

            case FAILED:
                onDownloadFailed();
                break;

        }
    }

    /**
     * Stops the pending five-second dismissal and, if the rating dialog is still open, shows a
     * toast asking for a review. The one-second Runnable posted on a second click is a separate
     * object and is not removed here.
     */
    public void cancelPendingDismiss() {
        handler.removeCallbacks(dismissRatingTask);
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ToastUtil.showToastRes(R.string.rating_write_review);
        }
    }

    public void startDownload() {
        try {
            // Clearing the shared queue first means each start enqueues only this request; errors
            // are ignored.
            fetch.cancelAll();
            fetch.removeAll();
        } catch (Exception e) { }
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            // This return is inside the try, so a finishing activity leaves the method before
            // anything is enqueued.
            if (activity.isFinishing()) {
                return;
            }
            downloadDialog.show();
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }

        downloadStartTime = System.currentTimeMillis();
        // The observer is attached again before enqueueing because completion and failure detach
        // it. attach returns the Fetch instance, which lets enqueue chain on it.
        fetch.attachFetchObserversForDownload(request.getId(), FetchDownloader.this)
                .enqueue(request, new Func<Request>() {
                    @Override
                    public void call(Request updatedRequest) {
                        // The request returned in this callback replaces the stored one. Later id
                        // checks in onChanged use it.
                        request = updatedRequest;
                    }
                }, new Func<com.tonyodev.fetch2.Error>() {
                    @Override
                    public void call(com.tonyodev.fetch2.Error error) {
                        // An enqueue error takes the same path as a FAILED update.
                        onDownloadFailed();
                    }
                });
    }
}
