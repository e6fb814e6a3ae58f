// Stand-in for PlaylistCore's DefaultPlaylistHandler (library not served): plays the manager's current item on
// the first media player that handles it, tracks the playback state, polls progress, moves on at completion or
// error, and keeps the media session and the notification up to date.
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.audiofocus.AudioFocusProvider;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.devbrackets.android.playlistcore.components.mediacontrols.MediaControlsProvider;
import com.devbrackets.android.playlistcore.components.mediasession.MediaSessionProvider;
import com.devbrackets.android.playlistcore.components.notification.PlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;

public class DefaultPlaylistHandler<I extends PlaylistItem, M extends BasePlaylistManager<I>> extends PlaylistHandler<I>
        implements MediaStatusListener<I> {
    private static final int NOTIFICATION_ID = 1564;
    private static final long PROGRESS_POLL_MS = 1000;
    private static final int MAX_SEQUENTIAL_ERRORS = 3;

    protected final Context context;
    protected final Class<? extends Service> serviceClass;
    protected final M playlistManager;
    protected final ImageProvider<I> imageProvider;
    protected final PlaylistNotificationProvider notificationProvider;
    protected final MediaSessionProvider mediaSessionProvider;
    protected final MediaControlsProvider mediaControlsProvider;
    protected final AudioFocusProvider<I> audioFocusProvider;

    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            pollHandler.postDelayed(this, PROGRESS_POLL_MS);
        }
    };
    private final MediaInfo mediaInfo = new MediaInfo();

    private Service service;
    private MediaPlayerApi<I> currentMediaPlayer;
    private I currentPlaylistItem;
    private PlaylistItemChange<I> currentItemChange;
    private PlaybackState currentPlaybackState = PlaybackState.STOPPED;
    private MediaProgress currentMediaProgress = new MediaProgress(0, 0);
    private int sequentialErrors;
    private long seekToPosition = -1;
    private boolean startPaused;
    private boolean pausedForSeek;
    private boolean foreground;

    protected DefaultPlaylistHandler(Context context, Class<? extends Service> serviceClass, M playlistManager,
                                     ImageProvider<I> imageProvider, PlaylistNotificationProvider notificationProvider,
                                     MediaSessionProvider mediaSessionProvider, MediaControlsProvider mediaControlsProvider,
                                     AudioFocusProvider<I> audioFocusProvider, Listener<I> listener) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.playlistManager = playlistManager;
        this.imageProvider = imageProvider;
        this.notificationProvider = notificationProvider;
        this.mediaSessionProvider = mediaSessionProvider;
        this.mediaControlsProvider = mediaControlsProvider;
        this.audioFocusProvider = audioFocusProvider;
    }

    @Override
    public void setup(Service service) {
        this.service = service;
        playlistManager.setPlaylistHandler(this);
    }

    @Override
    public void tearDown() {
        stopProgressPoll();
        if (currentMediaPlayer != null) {
            currentMediaPlayer.stop();
        }
        currentMediaPlayer = null;
        audioFocusProvider.abandonFocus();
        mediaSessionProvider.get().release();
        playlistManager.setPlaylistHandler(null);
        service = null;
    }

    @Override
    public PlaylistItemChange<I> getCurrentItemChange() {
        return currentItemChange;
    }

    @Override
    public PlaybackState getCurrentPlaybackState() {
        return currentPlaybackState;
    }

    @Override
    public MediaProgress getCurrentMediaProgress() {
        return currentMediaProgress;
    }

    @Override
    public void startItemPlayback(long positionMillis, boolean startPaused) {
        I item = playlistManager.getCurrentItem();
        if (item == null) {
            stop();
            return;
        }
        MediaPlayerApi<I> player = null;
        for (MediaPlayerApi<I> candidate : playlistManager.getMediaPlayers()) {
            if (candidate.handlesItem(item)) {
                player = candidate;
                break;
            }
        }
        if (player == null) {
            setPlaybackState(PlaybackState.ERROR);
            return;
        }
        if (currentMediaPlayer != null && currentMediaPlayer != player) {
            currentMediaPlayer.stop();
        }
        stopProgressPoll();
        currentMediaPlayer = player;
        currentPlaylistItem = item;
        this.startPaused = startPaused;
        seekToPosition = positionMillis;
        pausedForSeek = false;

        player.stop();
        player.reset();
        player.setMediaStatusListener(this);
        imageProvider.updateImages(item);

        boolean hasNext = playlistManager.isNextAvailable();
        boolean hasPrevious = playlistManager.isPreviousAvailable();
        currentItemChange = new PlaylistItemChange<>(item, hasPrevious, hasNext);
        currentMediaProgress = new MediaProgress(0, 0);
        playlistManager.onPlaylistItemChanged(item, hasNext, hasPrevious);

        if (!player.getHandlesOwnAudioFocus()) {
            audioFocusProvider.requestFocus();
        }
        player.playItem(item);
        setPlaybackState(PlaybackState.PREPARING);
    }

    @Override
    public void play() {
        if (currentMediaPlayer == null || currentPlaybackState == PlaybackState.STOPPED
                || currentPlaybackState == PlaybackState.ERROR) {
            startItemPlayback(0, false);
            return;
        }
        if (currentPlaybackState == PlaybackState.PREPARING) {
            startPaused = false;
            return;
        }
        currentMediaPlayer.play();
        startProgressPoll();
        setPlaybackState(PlaybackState.PLAYING);
    }

    @Override
    public void pause() {
        if (currentMediaPlayer == null) {
            return;
        }
        if (currentPlaybackState == PlaybackState.PREPARING) {
            startPaused = true;
            return;
        }
        currentMediaPlayer.pause();
        stopProgressPoll();
        updateProgress();
        setPlaybackState(PlaybackState.PAUSED);
    }

    @Override
    public void togglePlayPause() {
        boolean playing = currentPlaybackState == PlaybackState.PLAYING
                || (currentPlaybackState == PlaybackState.PREPARING && !startPaused);
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void stop() {
        stopProgressPoll();
        if (currentMediaPlayer != null) {
            currentMediaPlayer.stop();
        }
        setPlaybackState(PlaybackState.STOPPED);
        audioFocusProvider.abandonFocus();
        playlistManager.reset();
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public void next() {
        playlistManager.next();
        startItemPlayback(0, currentPlaybackState == PlaybackState.PAUSED);
    }

    @Override
    public void previous() {
        playlistManager.previous();
        startItemPlayback(0, currentPlaybackState == PlaybackState.PAUSED);
    }

    @Override
    public void startSeek() {
        if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
            pausedForSeek = true;
            currentMediaPlayer.pause();
        }
    }

    @Override
    public void seek(long positionMillis) {
        if (currentMediaPlayer == null) {
            return;
        }
        setPlaybackState(PlaybackState.SEEKING);
        currentMediaPlayer.seekTo(positionMillis);
    }

    @Override
    public void onPrepared(MediaPlayerApi<I> mediaPlayer) {
        sequentialErrors = 0;
        if (seekToPosition > 0) {
            mediaPlayer.seekTo(seekToPosition);
        }
        seekToPosition = -1;
        updateProgress();
        if (startPaused) {
            setPlaybackState(PlaybackState.PAUSED);
        } else {
            mediaPlayer.play();
            startProgressPoll();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayerApi<I> mediaPlayer, int percent) {
        updateProgress();
    }

    @Override
    public void onSeekComplete(MediaPlayerApi<I> mediaPlayer) {
        if (pausedForSeek) {
            pausedForSeek = false;
            mediaPlayer.play();
        }
        updateProgress();
        if (currentPlaybackState == PlaybackState.SEEKING) {
            if (mediaPlayer.isPlaying()) {
                startProgressPoll();
                setPlaybackState(PlaybackState.PLAYING);
            } else {
                setPlaybackState(PlaybackState.PAUSED);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayerApi<I> mediaPlayer) {
        stopProgressPoll();
        updateProgress();
        if (playlistManager.next() == null) {
            stop();
            return;
        }
        startItemPlayback(0, false);
    }

    @Override
    public boolean onError(MediaPlayerApi<I> mediaPlayer) {
        stopProgressPoll();
        sequentialErrors++;
        if (sequentialErrors > MAX_SEQUENTIAL_ERRORS || playlistManager.next() == null) {
            sequentialErrors = 0;
            setPlaybackState(PlaybackState.ERROR);
            return true;
        }
        startItemPlayback(0, false);
        return true;
    }

    @Override
    public void updateMediaControls() {
        if (currentPlaylistItem == null || service == null) {
            return;
        }
        mediaInfo.setTitle(currentPlaylistItem.getTitle());
        mediaInfo.setAlbum(currentPlaylistItem.getAlbum());
        mediaInfo.setArtist(currentPlaylistItem.getArtist());
        mediaInfo.setAppIcon(imageProvider.getNotificationIconRes());
        mediaInfo.setArtwork(imageProvider.getRemoteViewArtwork());
        mediaInfo.setLargeNotificationIcon(imageProvider.getLargeNotificationImage());
        boolean playing = currentPlaybackState == PlaybackState.PLAYING || currentPlaybackState == PlaybackState.PREPARING
                || currentPlaybackState == PlaybackState.SEEKING;
        mediaInfo.getMediaState().setPlaying(playing);

        mediaSessionProvider.update(mediaInfo);
        mediaControlsProvider.update(mediaInfo, mediaSessionProvider.get());
        Notification notification = notificationProvider.buildNotification(mediaInfo, mediaSessionProvider.get(), serviceClass);
        if (playing) {
            service.startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            if (foreground) {
                service.stopForeground(false);
                foreground = false;
            }
            notificationManager().notify(NOTIFICATION_ID, notification);
        }
    }

    protected void setPlaybackState(PlaybackState state) {
        currentPlaybackState = state;
        playlistManager.onPlaybackStateChanged(state);
        if (state != PlaybackState.STOPPED && state != PlaybackState.ERROR) {
            updateMediaControls();
        } else if (service != null) {
            service.stopForeground(true);
            foreground = false;
            notificationManager().cancel(NOTIFICATION_ID);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void updateProgress() {
        if (currentMediaPlayer == null) {
            return;
        }
        currentMediaProgress = new MediaProgress(currentMediaPlayer.getCurrentPosition(), currentMediaPlayer.getDuration());
        playlistManager.onProgressUpdated(currentMediaProgress);
    }

    private void startProgressPoll() {
        pollHandler.removeCallbacks(progressPoll);
        pollHandler.postDelayed(progressPoll, PROGRESS_POLL_MS);
    }

    private void stopProgressPoll() {
        pollHandler.removeCallbacks(progressPoll);
    }

    public interface Listener<I extends PlaylistItem> {
        void onMediaPlayerChanged(MediaPlayerApi<I> oldPlayer, MediaPlayerApi<I> newPlayer);
    }
}
