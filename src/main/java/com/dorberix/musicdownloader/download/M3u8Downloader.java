/*
 * Downloads a track by first reloading it by id through MusicModel and then running an FFmpeg
 * command that reads its m3u8 address and writes savePath. Each download is gated behind a stored
 * quota that a rewarded ad can refill. offerRewardOrDownload either calls startDownload directly
 * or reaches it through the reward dialog and AdCenter callbacks. startDownload shows the progress
 * dialog and calls fetchTrackDetails. On success that replaces the held track and calls
 * runFfmpegDownload, whose subscriber then drives progress, completion, cancel and error.
 * Completion updates the quota, the download count and the periodic rating prompt, whose dismissal
 * is timed on a main-thread Handler.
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
import com.dorberix.musicdownloader.music.model.MusicModel;
import com.dorberix.musicdownloader.network.HttpClientFactory.ResultListener;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.rating.RatingDialog;
import com.vt.lib.adcenter.entity.AdEntity;

import adsdk.core.center.main.AdCenter;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

/**
 * Used for downloading MP3 files by using m3u8.
 */
public class M3u8Downloader implements AdCenter.RewardListener {

    private Activity activity;
    /**
     * Replaced by the track returned from loadMusic, so the FFmpeg input and the completion
     * bookkeeping both use the reloaded track.
     */
    private Music music;
    /**
     * FFmpeg writes to this path. It is deleted on cancel or error and recorded on the track after
     * success.
     */
    private String savePath;

    private ProgressDialog downloadDialog;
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
     * periodic prompt, then closes the dialog if it is still open.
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
     * Set only by onRewarded and cleared by startRewardAd; onRewardAdClosed downloads only when it
     * is true.
     */
    private boolean rewardEarned;
    /**
     * True from startRewardAd until the ad is shown or the spinner is cancelled; the loading and
     * loaded callbacks act only while it is set.
     */
    private boolean adRequested;

    /**
     * The latest track lookup, kept so the cancel button and a restart can call cancelRequest on
     * it. It stays null until the first download starts.
     */
    private MusicModel musicModel;

    public M3u8Downloader(Activity activity, Music music, String savePath) {
        this.activity = activity;
        this.music = music;
        this.savePath = savePath;
        downloadDialog = new ProgressDialog(activity);
        downloadDialog.setMessage(DorbeRixApplication.getAppContext().getString(R.string.download_downloading));
        // Cancel covers both stages: it cancels the track lookup if one exists, calls exit() on
        // FFmpeg and deletes the partial output, ignoring any exception.
        downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, DorbeRixApplication.getAppContext().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                try {
                    if (musicModel != null) {
                        musicModel.cancelRequest();
                    }
                    RxFFmpegInvoke.getInstance().exit();
                    new File(savePath).delete();
                } catch (Exception e) { }
            }
        });
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressNumberFormat("");
        downloadDialog.setCancelable(false);
        // A max of 100 bounds the progress value passed in by the FFmpeg subscriber.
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

    private void runFfmpegDownload() {
        // exit() is called first, the same call the cancel button uses to stop FFmpeg, before the
        // new command is built and run.
        RxFFmpegInvoke.getInstance().exit();
        // The input is the m3u8 address of the track loaded by fetchTrackDetails and the last
        // argument is the output path; the copy options copy the streams instead of re-encoding
        // them.
        String[] commands = new String[] {
                "ffmpeg", "-i", music.m3u8,
                "-bsf:a", "mp3decomp", "-vcodec", "copy", "-c", "copy", "-crf", "50",
                savePath
        };

        // Captured for each run, so the reported duration covers only the FFmpeg step and not the
        // track lookup.
        final long startTime = System.currentTimeMillis();
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // Elapsed time is truncated to whole seconds, for example 12,900 ms is reported as
                // 12.
                DownloadTracker.trackDownloadSuccess((int) ((System.currentTimeMillis() - startTime) / 1000), "core");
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

                // The quota drops by one and is floored at zero, for example 3 becomes 2 and 0
                // stays 0.
                int downloadQuota = SettingsStore.getInstance().getDownloadQuota() - 1;
                downloadQuota = (downloadQuota < 0) ? 0 : downloadQuota;
                SettingsStore.getInstance().setDownloadQuota(downloadQuota);

                int downloadCount = SettingsStore.getInstance().getDownloadCount() + 1;
                SettingsStore.getInstance().setDownloadCount(downloadCount);

                //评分
                downloadCount += 1;
                // The count is bumped once more locally, so the prompt appears when the stored
                // count reaches 5, 11, 17 and so on. For example, stored 10 becomes 11, the local
                // value is 12, and 12 % 6 == 0. It is skipped once rating is marked done or while
                // the activity is finishing or destroyed.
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

            @Override
            public void onProgress(int progress, long progressTime) {
                // The value goes straight into the dialog bar, whose max is 100.
                try {
                    if (downloadDialog != null) {
                        downloadDialog.setProgress(progress);
                    }

                } catch (Exception e) {
                    CrashReporter.recordException(e);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error differ only in their toast; both close the dialog and delete
                // the partial output.
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    new File(savePath).delete();
                } catch (Exception e) {
                    CrashReporter.recordException(e);
                }
                ToastUtil.showToastRes(R.string.download_canceled);
            }

            @Override
            public void onError(String message) {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    new File(savePath).delete();
                } catch (Exception e) {
                    CrashReporter.recordException(e);
                }
                ToastUtil.showToastRes(R.string.download_failed);
            }
        });
    }

    private void fetchTrackDetails() {
        // The earlier lookup is cancelled and replaced, so musicModel always refers to the most
        // recent request.
        if (musicModel != null) {
            musicModel.cancelRequest();
        }

        musicModel = new MusicModel();
        musicModel.loadMusic(music.id, new ResultListener<MusicModel.MusicResponse>() {
            @Override
            public void onFailure() {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashReporter.recordException(e);
                }

                ToastUtil.showToastRes(R.string.download_failed);
            }

            @Override
            public void onSuccess(MusicModel.MusicResponse data) {
                // A null response, an unsuccessful one or one without a track all go to onFailure,
                // which closes the dialog and shows the failure toast.
                if (data == null || !data.isSuccess() || data.track == null) {
                    onFailure();
                    return;
                }

                // From here on, including later restarts, this object works on the reloaded track.
                music = data.track;
                try {
                    // Throwable is caught, so Errors as well as Exceptions thrown while starting
                    // FFmpeg end in the same failure path.
                    runFfmpegDownload();
                } catch (Throwable e) {
                    onFailure();
                }
            }
        });
    }

    /**
     * Reached from offerRewardOrDownload and the reward callbacks.
     */
    private void startDownload() {
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            // This return is inside the try, so a finishing activity also skips the track lookup.
            if (activity.isFinishing()) {
                return;
            }
            downloadDialog.show();
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        fetchTrackDetails();
    }

    /**
     * Clears any earlier reward, registers this object as AdCenter's reward listener and requests
     * an ad; the spinner and the ad follow from the callbacks below.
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
        // adRequested is cleared before showRewardedAd, so each request shows at most one ad.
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
                    WatchAdsTracker.trackWatchAdsDialogLater("core");
                }
            });
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    startRewardAd();
                    WatchAdsTracker.trackWatchAdsDialogOk("core");
                }
            });
            dialog.show();
            WatchAdsTracker.trackWatchAdsDialogShow("core");
        } else {
            startDownload();
        }
    }

    /**
     * Stops the pending five-second dismissal and, if the rating dialog is still open, shows a
     * toast asking for a review. The one-second Runnable from a second click is separate and is
     * not removed.
     */
    public void cancelPendingDismiss() {
        handler.removeCallbacks(dismissRatingTask);
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ToastUtil.showToastRes(R.string.rating_write_review);
        }
    }
}
