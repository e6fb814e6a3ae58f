/*
 * Runs the full-screen player, showing the current track's title, artist and cover, a seek bar
 * with elapsed and total time, and play, pause, previous, next and mode controls. Clicks go to a
 * PlayControlsPresenter, which talks back through the PlayView methods. Playback events come from
 * the shared MusicPlaylistManager. The activity listens to it only between onResume and onPause,
 * and syncState replays the current state on each resume. Item changes, state changes and progress
 * updates share the waitingDuration, seeking, hasPrevious and hasNext flags to decide what the
 * buttons and seek bar show.
 */
package com.dorberix.musicdownloader.play;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseActivity;
import com.dorberix.musicdownloader.common.util.FormatUtil;
import com.dorberix.musicdownloader.play.manager.MusicPlaylistManager;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.play.presenter.PlayControlsPresenter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class PlayActivity extends BaseActivity implements PlayView,
        PlaylistListener<PlayableMusic>, ProgressListener {
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView pauseButton;
    private CircularProgressBar loadingView;
    private ImageView nextButton;
    private ImageView modeButton;
    private ObjectAnimator rotateAnimator;

    private PlayControlsPresenter playController;

    private MusicPlaylistManager playbackManager;
    private TextView nameView;
    private TextView artistView;
    private RoundedImageView previewView;
    private IndicatorSeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Set on each item change and cleared by the first progress update with a positive duration,
     * so the seek bar's max and end time are set once per track.
     */
    private boolean waitingDuration;
    // The current item's navigation, which hideLoading gives back to the buttons.
    private boolean hasPrevious = true;
    private boolean hasNext = true;
    /**
     * True while the user drags the seek bar. Progress updates then leave the bar and start time
     * alone, so they do not pull the thumb away from the finger.
     */
    private boolean seeking;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click is logged first, then the view id goes to the presenter, which decides
            // what the control does.
            com.bytedance.applog.tracker.Tracker.onClick(v);
            playController.onControlClicked(v.getId());
        }
    };

    private final OnSeekChangeListener seekListener = new OnSeekChangeListener() {
        // Holds the latest user-chosen position during a drag, in the same units as the seek bar's
        // progress; -1 means no drag is in progress.
        private int lastProgress = -1;

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            seeking = true;
            lastProgress = seekBar.getProgress();
            playbackManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            seeking = false;
            // If the bar was touched but not moved, lastProgress still holds the value captured at
            // touch start, so the seek goes to the position the bar already showed.
            playbackManager.invokeSeekEnded(lastProgress);
            lastProgress = -1;
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only user drags change the seek target and the label; programmatic setProgress calls
            // from onProgressUpdated are ignored here.
            if (seekParams.fromUser) {
                lastProgress = seekParams.progress;
                startTimeView.setText(FormatUtil.formatDuration(seekParams.progress));
            }
        }
    };

    private void init() {
        // Views must be bound before the presenter is built, because the callbacks below and
        // setModeIcon write to the fields bindViews assigns.
        bindViews();
        initController();
    }

    private void initController() {
        playbackManager = DorbeRixApplication.getMusicPlayer();
        playController = new PlayControlsPresenter(this);
        playController.updateModeIcon();
    }

    private void bindViews() {
        setContentView(R.layout.activity_play);
        findViewById(R.id.back_view).setOnClickListener(clickListener);
        findViewById(R.id.download_view).setOnClickListener(clickListener);
        findViewById(R.id.more_view).setOnClickListener(clickListener);
        nameView = findViewById(R.id.name_view);
        artistView = findViewById(R.id.artist_view);
        previewView = findViewById(R.id.preview_view);
        seekBar = findViewById(R.id.progress_view);
        seekBar.setOnSeekChangeListener(seekListener);
        startTimeView = findViewById(R.id.start_time_view);
        endTimeView = findViewById(R.id.end_time_view);

        previousButton = findViewById(R.id.previous_view);
        previousButton.setOnClickListener(clickListener);
        playButton = findViewById(R.id.play_view);
        playButton.setOnClickListener(clickListener);
        pauseButton = findViewById(R.id.pause_view);
        pauseButton.setOnClickListener(clickListener);
        loadingView = findViewById(R.id.loading_view);
        nextButton = findViewById(R.id.next_view);
        nextButton.setOnClickListener(clickListener);
        modeButton = findViewById(R.id.mode_view);
        modeButton.setOnClickListener(clickListener);
        // One turn of the cover takes 20 seconds, repeats without end and runs at constant speed.
        // updatePlayState starts, pauses and resumes it, and showLoading pauses it.
        rotateAnimator = ObjectAnimator.ofFloat(previewView, "rotation", 0.0F, 359.0F);
        rotateAnimator.setDuration(20000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    private void showDuration(long duration) {
        seekBar.setMax((int) duration);
        endTimeView.setText(FormatUtil.formatDuration(duration));
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PlayActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context such as the
        // application.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Both the playing and the paused case end loading first. On PLAYING the animator is started
     * the first time and resumed if paused. On PAUSED it is paused only if running, so a cover
     * that never started stays still.
     */
    private void updatePlayState(boolean isPlaying) {
        hideLoading();
        if (isPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            if (rotateAnimator != null) {
                if (!rotateAnimator.isStarted()) {
                    rotateAnimator.start();
                } else {
                    if (rotateAnimator.isPaused()) {
                        rotateAnimator.resume();
                    }
                }
            }
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
        }
    }

    private void syncState() {

        // Replays the manager's current item, state and progress, since events sent while this
        // activity was paused were missed. STOPPED is skipped because it would finish the activity
        // at once.
        PlaylistItemChange<PlayableMusic> currentItem = playbackManager.getCurrentItemChange();
        if (currentItem != null) {
            onPlaylistItemChanged(currentItem.getCurrentItem(), currentItem.getHasNext(), currentItem.getHasPrevious());
        }
        PlaybackState playState = playbackManager.getCurrentPlaybackState();
        if (playState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(playState);
        }
        MediaProgress playInfo = playbackManager.getCurrentProgress();
        if (playInfo != null) {
            onProgressUpdated(playInfo);
        }
    }

    @Override public boolean onPlaylistItemChanged(PlayableMusic playable, boolean hasNext, boolean hasPrevious) {
        // Marks the new track as waiting for its duration. A null item blanks the text and leaves
        // the previous cover in place, since Glide is not called.
        waitingDuration = true;
        nameView.setText(playable != null ? playable.getTitle() : "");
        artistView.setText(playable != null ? playable.getArtist() : "");
        if (playable != null) {
            Glide.with(this).load(playable.getPreviewUrl()).placeholder(R.drawable.play_preview).into(previewView);
        }

        // Saved so hideLoading can restore the same enabled state after loading has disabled the
        // buttons.
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
        previousButton.setEnabled(hasPrevious);
        nextButton.setEnabled(hasNext);

        playController.refreshPlayList();
        return true;
    }

    public void showLoading() {
        // Every transport control is disabled and the cover stops turning until the next PLAYING
        // or PAUSED state calls hideLoading.
        playButton.setEnabled(false);
        pauseButton.setEnabled(false);
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    public void hideLoading() {
        playButton.setEnabled(true);
        pauseButton.setEnabled(true);
        previousButton.setEnabled(hasPrevious);
        nextButton.setEnabled(hasNext);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override public boolean onProgressUpdated(MediaProgress progress) {
        // Example: updates with duration 0 keep waiting. The first update with duration 215000
        // sets the bar's max and the end label from 215000, and later updates for that track skip
        // this block.
        if (waitingDuration && progress.getDuration() > 0) {
            waitingDuration = false;
            showDuration(progress.getDuration());
        }
        if (!seeking) {
            seekBar.setProgress((int) progress.getPosition());
            startTimeView.setText(
                    FormatUtil.formatDuration(progress.getPosition()));
        }
        return true;
    }

    @Override public boolean onPlaybackStateChanged(PlaybackState state) {
        switch (state) {
            case PLAYING:
                updatePlayState(true);
                break;
            case PAUSED:
                updatePlayState(false);
                break;
            // These three states all show the loading spinner; states not listed here change
            // nothing.
            case PREPARING:
            case SEEKING:
            case RETRIEVING:
                showLoading();
                break;
            case STOPPED:
                PlayActivity.this.finish();
                break;
        }
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the endless rotation once the activity is gone; the other uses of the field check
        // it for null.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Listeners are added in onResume and removed here, so the activity gets no playback
        // events while it is not in the foreground.
        playbackManager.unregisterPlaylistListener(this);
        playbackManager.unregisterProgressListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        playbackManager.registerPlaylistListener(this);
        playbackManager.registerProgressListener(this);
        // syncState runs after registration, so the screen first shows the current state and then
        // keeps up through the listeners.
        syncState();
    }

    @Override public void setModeIcon(int resId) {
        modeButton.setImageResource(resId);
    }

    @Override public Activity getActivity() {
        return this;
    }
}
