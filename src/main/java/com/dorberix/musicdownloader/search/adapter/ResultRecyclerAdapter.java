/*
 * Shows a mixed search-result list in which each Data subtype maps to a view type: Music to 1, Ad3
 * to 2 and Ad7 to 3, in both getItemViewType and onCreateViewHolder. setItems stores the list and
 * runs refreshPlayingStates, which marks the song matching the player's current item, copies file
 * paths from already-downloaded songs, and redraws. A tap on a music row plays the whole result
 * queue, toggles playback, or starts a downloader chosen by the song's source. The downloader is
 * kept in a field so cancelDownloads can reach it. Ad rows load an ad only when searchType is
 * "sq", so setSearchType must run before rows are created.
 */
package com.dorberix.musicdownloader.search.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.ad.AdPlaceType;
import com.dorberix.musicdownloader.event.DownloadTracker;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.common.util.DownloadPaths;
import com.dorberix.musicdownloader.common.util.PermissionUtil;
import com.dorberix.musicdownloader.common.util.ToastUtil;
import com.dorberix.musicdownloader.download.DownloadTask;
import com.dorberix.musicdownloader.download.FetchDownloader;
import com.dorberix.musicdownloader.download.M3u8Downloader;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.search.bean.Ad3;
import com.dorberix.musicdownloader.search.bean.Ad7;
import adsdk.core.center.main.AdCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;

    private List<Data> items;
    private String searchType;

    private M3u8Downloader coreTask;
    private DownloadTask plusTask;
    private FetchDownloader appleTask;

    public ResultRecyclerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Copies the file path from the matching downloaded music, if any.
     */
    private void restoreDownloadState(Music music) {
        // indexOf matches through Music.equals, so which local song counts as the same depends on
        // that method; the first match wins.
        List<Music> localMusicList = PlayerManager.getInstance().getLocalMusicController().getMusicList();
        if (localMusicList != null && localMusicList.size() > 0) {
            int index = localMusicList.indexOf(music);
            if (index >= 0) {
                Music local = localMusicList.get(index);
                music.setFilePath(local.getFilePath());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Data data = getItem(position);
        if (data instanceof Music) {
            return 1;
        } else if (data instanceof Ad3) {
            return 2;
        } else if (data instanceof Ad7) {
            return 3;
        }
        // Any other Data subtype throws, so the list may hold only Music, Ad3 and Ad7 items.
        throw new RuntimeException();
    }

    public Data getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Paused, stopped and error states clear every playing flag. Any other state marks only the
     * song whose id equals the player's current key. For example, with items [Music "a", Ad3,
     * Music "b"] and key "b", "a" is cleared, the ad is skipped and "b" is marked. If the player
     * has no current item, the flags are left as they were.
     */
    public void refreshPlayingStates() {
        if (getItemCount() > 0) {
            switch (DorbeRixApplication.getMusicPlayer().getCurrentPlaybackState()) {
                case PAUSED:
                case STOPPED:
                case ERROR:
                    for (Data data : items) {
                        if (data instanceof Music) {
                            Music music = (Music) data;
                            music.setPlaying(false);
                            restoreDownloadState(music);
                        }
                    }
                    break;
                default:
                    PlayableMusic playable = DorbeRixApplication.getMusicPlayer().getCurrentItem();
                    if (playable != null) {
                        for (Data data : items) {
                            if (data instanceof Music) {
                                Music music = (Music) data;

                                // A song with an empty id is never marked as playing, even when
                                // the key is empty too.
                                if (!TextUtils.isEmpty(music.getId()) && music.getId().equals(playable.getKey())) {
                                    music.setPlaying(true);
                                } else {
                                    music.setPlaying(false);
                                }
                                restoreDownloadState(music);
                            }
                        }
                    }
                    break;
            }
        }
        // Runs even for an empty list, so clearing the results still redraws the rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders bind nothing here; their ad is loaded once, in the constructor, and stays
        // with the holder when it is recycled.
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).bind((Music) getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.result_recycler_music, parent,
                    false);
            return new MusicViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.recycler_ad, parent, false);
            return new Ad3ViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.recycler_ad, parent, false);
            return new Ad7ViewHolder(view);
        }
        throw new RuntimeException();
    }

    /**
     * download() clears all three fields before starting, so at most one downloader is held here:
     * the last one started.
     */
    public void cancelDownloads() {
        if (coreTask != null) {
            coreTask.cancelPendingDismiss();
        }
        if (plusTask != null) {
            plusTask.cancelPendingDismiss();
        }
        if (appleTask != null) {
            appleTask.cancelPendingDismiss();
        }
    }

    public void setItems(List<Data> items) {
        this.items = items;
        // Recomputes the playing flags for the new list before the redraw, so rows never show
        // stale states.
        refreshPlayingStates();
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    // ViewHolder
    private class Ad3ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout adLayout;

        public Ad3ViewHolder(View view) {
            super(view);

            adLayout = view.findViewById(R.id.ad_layout);

            // Throws if setSearchType has not been called, because searchType is still null.
            if (searchType.equals("sq")) {
                loadAd();
            }
        }

        private void loadAd() {
            // Clears any earlier ad views so the container holds only the new one.
            adLayout.removeAllViews();

            AdCenter.getInstance().showAd(AdPlaceType.SEARCH_3.getType(), adLayout);
        }
    }

    // ViewHolder
    private class Ad7ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout adLayout;

        public Ad7ViewHolder(View view) {
            super(view);

            adLayout = view.findViewById(R.id.ad_layout);

            // Same rule as the other ad row: the ad loads only for "sq" and needs searchType
            // already set.
            if (searchType.equals("sq")) {
                loadAd();
            }
        }

        private void loadAd() {
            adLayout.removeAllViews();

            AdCenter.getInstance().showAd(AdPlaceType.SEARCH_7.getType(), adLayout);
        }
    }

    // ViewHolder
    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rootLayout;
        private RoundedImageView previewView;
        private TextView nameView;
        private TextView artistView;
        private ImageView playView;
        private ImageView downloadView;

        public MusicViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root_layout);
            previewView = view.findViewById(R.id.preview_view);
            nameView = view.findViewById(R.id.name_view);
            artistView = view.findViewById(R.id.artist_view);
            playView =
                    view.findViewById(R.id.play_view);
            downloadView =
                    view.findViewById(R.id.download_view);
        }

        /**
         * Holders are recycled, so every view state, click tag and listener is set again here for
         * the new song.
         */
        public void bind(Music music) {
            Glide.with(activity).load(music.preview)
                    .placeholder(R.drawable.music_preview)
                    .into(previewView);

            nameView.setText(music.name);
            artistView.setText(music.artistName);

            // Stops the animation left over from the song this holder showed before.
            if (playView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) playView.getDrawable()).stop();
            }
            if (music.isPlaying()) {
                playView.setImageResource(R.drawable.music_playing);
                playView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((AnimationDrawable) playView.getDrawable()).start();
            } else {
                playView.setImageResource(R.drawable.music_play);
                playView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Each clickable view carries its Music as a tag, so the one shared listener can read
            // back which song was tapped.
            rootLayout.setTag(music);
            rootLayout.setOnClickListener(this);
            playView.setTag(music);
            playView.setOnClickListener(this);
            downloadView.setTag(music);
            downloadView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Report the click to AppLog
            com.bytedance.applog.tracker.Tracker.onClick(view);
            // All three actions need write-storage permission. Without it the permission is
            // requested and this tap is dropped, so the user must tap again.
            if (PermissionUtil.hasWriteStoragePermission(activity)) {
                int id = view.getId();
                switch (id) {
                    case R.id.root_layout:
                        playQueue((Music) view.getTag());
                        break;
                    case R.id.play_view:
                        togglePlay((Music) view.getTag());
                        break;
                    case R.id.download_view:
                        download((Music) view.getTag());
                        break;
                }
            } else {
                PermissionUtil.requestWriteStoragePermission(activity);
            }
        }

        private void download(Music music) {
            if (music == null) {
                return;
            }
            // A song already in the local list, matched by equals, is not downloaded again; only
            // the success toast is shown.
            if (PlayerManager.getInstance().getLocalMusicController().getMusicList()
                    .indexOf(music) >= 0) {
                ToastUtil.showToastRes(R.string.download_success);
                return;
            }
            // Clears the three downloader fields so only the new download can be cancelled
            // afterwards.
            coreTask = null;
            plusTask = null;
            appleTask = null;

            // The source picks the downloader and the file extension. Each file gets a random UUID
            // name in the download directory, so names cannot clash. A source outside the three
            // known ones starts nothing.
            if ("sq".equals(music.getSource())) {
                String filePath = (new File(DownloadPaths.getDownloadDir(),
                        UUID.randomUUID().toString() + ".mp3")).getAbsolutePath();
                coreTask = new M3u8Downloader(activity, music, filePath);
                coreTask.offerRewardOrDownload();
                DownloadTracker.trackDownloadStart("core");
            } else if ("jam".equals(music.getSource())) {
                String filePath = (new File(DownloadPaths.getDownloadDir(),
                        UUID.randomUUID().toString() + ".mp3")).getAbsolutePath();
                plusTask = new DownloadTask(activity, music, filePath);
                plusTask.offerRewardOrDownload();
                DownloadTracker.trackDownloadStart("plus");
            } else if ("apple".equals(music.getSource())) {
                // This source is saved as .m4a, while the other two are saved as .mp3.
                String filePath = (new File(DownloadPaths.getDownloadDir(),
                        UUID.randomUUID().toString() + ".m4a")).getAbsolutePath();
                appleTask = new FetchDownloader(activity, music, filePath);
                appleTask.offerRewardOrDownload();
                DownloadTracker.trackDownloadStart("30s");
            }
        }

        private void togglePlay(Music music) {
            // Pauses only when this row is the one playing; any other song starts the queue from
            // itself.
            if (music.isPlaying()) {
                DorbeRixApplication.getMusicPlayer().invokePausePlay();
            } else {
                playQueue(music);
            }
        }

        private void playQueue(Music music) {
            // Builds the queue from the Music items alone, in list order. For example, [A, Ad3, B]
            // becomes [A, B], and the tapped song is passed as the starting item.
            if (getItemCount() > 0) {
                List<Music> musicList = new ArrayList<>();
                for (Data data : items) {
                    if (data instanceof Music) {
                        musicList.add((Music) data);
                    }
                }
                DorbeRixApplication.getMusicPlayer().loadPlaylist(musicList, music);
            }
        }
    }
}
