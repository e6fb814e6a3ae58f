/*
 * Shows the play queue in a full-screen dialog with a count title, a list backed by
 * PlayRecyclerAdapter, and controls to close it or clear the queue. The queue is read from
 * PlayerManager's playback controller. After a removal, whether of one row or of the whole queue,
 * the dialog updates its count and asks the application's music player to refresh its playables.
 * Everything is built in the constructor, which also scrolls the list to the current track.
 */
package com.dorberix.musicdownloader.play;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.util.FormatUtil;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.adapter.PlayRecyclerAdapter;
import com.dorberix.musicdownloader.player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class PlayListDialog extends Dialog implements View.OnClickListener {
    private RecyclerView playlistView;
    private TextView allSongView;
    private PlayRecyclerAdapter playAdapter;
    private Activity activity;
    private final PlayRecyclerAdapter.RemoveListener adapterListener = new PlayRecyclerAdapter.RemoveListener() {
        @Override public void onRemoved() {
            updateTitle();
            DorbeRixApplication.getMusicPlayer().refreshPlayables();
        }
    };

    public PlayListDialog(Activity context) {
        super(context, R.style.CommonDialogStyle);
        activity = context;
        init();
    }

    private void init() {
        setupViews();

        scrollToCurrent();
    }

    private void scrollToCurrent() {
        updateTitle();
        Music current = PlayerManager.getInstance().getPlaybackController().getCurrentMusic();
        List<Music> list = PlayerManager.getInstance().getPlaybackController().getQueue();
        // indexOf relies on Music equality. Index 0 is already at the top and -1 means the track
        // is not queued, so only 1 or more scrolls; for example, a current track at index 7
        // scrolls to row 7.
        if (current != null && list != null) {
            int idx = list.indexOf(current);
            if (idx > 0) {
                playlistView.scrollToPosition(idx);
            }
        }
    }

    private void setupViews() {
        setContentView(R.layout.play_list_dialog);

        // The window fills the screen, and root_layout's click listener dismisses the dialog, so a
        // tap on that layout closes it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        allSongView = findViewById(R.id.all_song_view);
        playlistView = findViewById(R.id.play_track_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playlistView.setLayoutManager(layoutManager);
        playAdapter = new PlayRecyclerAdapter(activity);
        playAdapter.setRemoveListener(adapterListener);
        playlistView.setAdapter(playAdapter);
        findViewById(R.id.root_layout).setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        findViewById(R.id.remove_all_view).setOnClickListener(this);
    }

    private void clearAll() {
        // Iterates over a copy because removeFromQueue changes the controller's list, which would
        // break iteration over that list directly.
        List<Music> queue = new ArrayList<>();
        queue.addAll(PlayerManager.getInstance().getPlaybackController().getQueue());
        // Only tracks that are not playing are removed, so a queue of five with one playing ends
        // with just that one. refreshPlayables runs even when the queue was already empty.
        if (queue.size() > 0) {
            for (Music music : queue) {
                if (!music.isPlaying()) {
                    PlayerManager.getInstance().getPlaybackController().removeFromQueue(music);
                }
            }
            updateTitle();
            playAdapter.reloadPlaylist();
        }
        DorbeRixApplication.getMusicPlayer().refreshPlayables();
    }

    private void updateTitle() {
        List<Music> list = PlayerManager.getInstance().getPlaybackController().getQueue();
        // A null queue is shown as a count of 0.
        allSongView.setText(String.format(activity.getString(R.string.play_music_list_all_song),
                FormatUtil.formatCount(list == null ? 0 : list.size())));
    }

    /**
     * Passes a playing-state refresh to the adapter for callers outside the dialog.
     */
    public void refresh() {
        playAdapter.refreshPlayingState();
    }

    @Override public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.root_layout:
            case R.id.close_view:
                // isShowing keeps dismiss from running on a dialog that is already closed.
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.remove_all_view:
                clearAll();
                break;
        }
    }
}
