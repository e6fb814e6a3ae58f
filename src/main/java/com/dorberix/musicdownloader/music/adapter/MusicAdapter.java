/*
 * Shows a mixed list of section headers, songs and ad slots in a RecyclerView, with one view type
 * and one view holder for each kind of row. setData keeps the caller's list and then runs
 * updatePlayingState. That pass reads the app player's state, sets each song's playing flag,
 * copies its file path from the downloaded-music list, and redraws every row. Tapping a song row
 * requires write-storage permission. A tap can load the non-ad songs as a playlist, toggle pause,
 * or pass the row and the icon's window position to the more-menu listener. An ad row asks the ad
 * center to fill its container only on its first bind.
 */
package com.dorberix.musicdownloader.music.adapter;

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
import com.dorberix.musicdownloader.ad.bean.AdMusic;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.common.util.PermissionUtil;
import com.dorberix.musicdownloader.music.bean.Header;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.player.PlayerManager;

import adsdk.core.center.main.AdCenter;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * This is the list passed to setData, kept as given rather than copied, and updatePlayingState
     * writes the playing flag and file path onto its Music items. While it is null the adapter
     * reports zero rows.
     */
    private List<Data> data;
    private OnMoreClickListener listener;

    public MusicAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The codes are 1 for a header, 2 for a song and 3 for an ad, and they must match the cases in
     * onCreateViewHolder. AdMusic is tested inside the Music branch because an ad row is also a
     * Music. Any other Data subclass throws.
     */
    @Override
    public int getItemViewType(int position) {
        Data item = getItem(position);

        if (item instanceof Header) {
            return 1;
        } else if (item instanceof Music) {
            if (item instanceof AdMusic) {
                return 3;
            } else {
                return 2;
            }
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * This returns null only when no list has been set. Otherwise an out-of-range position throws
     * from List.get.
     */
    public Data getItem(int position) {
        return data == null ? null : data.get(position);
    }

    /**
     * In the ERROR, PAUSED and STOPPED states every song is cleared. In any other state, the one
     * song whose id equals the current item's key is marked playing. When the player has no
     * current item, the flags are left as they were. notifyDataSetChanged runs even for an empty
     * list so that the view is redrawn anyway.
     */
    public void updatePlayingState() {
        if (getItemCount() > 0) {
            switch (DorbeRixApplication.getMusicPlayer().getCurrentPlaybackState()) {

                case ERROR:
                case PAUSED:
                case STOPPED:
                    for (Data data : this.data) {
                        if (data instanceof Music) {
                            Music music = (Music) data;
                            music.setPlaying(false);
                            syncFilePath(music);
                        }
                    }
                    break;

                default:
                    PlayableMusic playable = DorbeRixApplication.getMusicPlayer().getCurrentItem();
                    if (playable != null) {
                        for (Data data : this.data) {
                            if (data instanceof Music) {
                                Music music = (Music) data;
                                // A null or empty id never matches, so such a row is never marked
                                // playing. For example, an id of "42" with a player key of "42"
                                // sets the flag to true, while a key of "7" clears it.
                                if (!TextUtils.isEmpty(music.getId()) && music.getId().equals(playable.getKey())) {
                                    music.setPlaying(true);
                                } else {
                                    music.setPlaying(false);
                                }
                                syncFilePath(music);
                            }
                        }
                    }
                    break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the list also recomputes the playing flags and paths before redrawing, so callers
     * don't need to call notify themselves.
     */
    public void setData(List<Data> data) {
        this.data = data;
        updatePlayingState();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is chosen by class, which follows from the view type that onCreateViewHolder
        // built for this position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.my_music_recycler_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.my_music_recycler_music, parent, false);
            return new MusicViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.my_music_recycler_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * indexOf relies on Music.equals, which matches only objects of the same class with the same
     * id. The downloaded entry with this song's id therefore supplies its path. If there is no
     * match, or the downloaded list is empty, the song's path stays unchanged.
     */
    private void syncFilePath(Music music) {
        List<Music> downloadedList = PlayerManager.getInstance().getLocalMusicController().getMusicList();
        if (downloadedList != null && downloadedList.size() > 0) {
            int index = downloadedList.indexOf(music);
            if (index >= 0) {
                Music downloaded = downloadedList.get(index);
                music.setFilePath(downloaded.getFilePath());
            }
        }

    }

    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout rootLayout;
        private RoundedImageView previewView;
        private TextView nameView;
        private TextView artistView;
        private ImageView playView;
        private ImageView moreView;

        public MusicViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root_layout);
            previewView = view.findViewById(R.id.preview_view);
            nameView = view.findViewById(R.id.name_view);
            artistView = view.findViewById(R.id.artist_view);
            playView = view.findViewById(R.id.play_view);
            moreView = view.findViewById(R.id.iv_more);
        }

        /**
         * The location holds the tapped icon's x and y in window coordinates, so the listener can
         * place its menu there. Without a listener the tap does nothing.
         */
        private void showMoreMenu(Music music, View view) {
            if (listener != null) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                listener.onMoreClick(music, location);
            }
        }

        /**
         * The playing flag comes from the last updatePlayingState pass. A row marked playing only
         * toggles pause or resume, while any other row restarts playback from that song.
         */
        private void togglePlay(Music music) {
            if (music.isPlaying()) {
                DorbeRixApplication.getMusicPlayer().invokePausePlay();
            } else {
                playFromList(music);
            }
        }

        /**
         * The playlist holds every song row in display order, across both sections. AdMusic rows
         * are Music too, so they are left out by type.
         */
        private void playFromList(Music target) {
            // The playlist is rebuilt from the adapter's current rows on each tap, so its order
            // always matches the screen. The tapped song is passed as the starting item.
            if (getItemCount() > 0) {
                List<Music> playlist = new ArrayList<>();
                for (Data data : data) {
                    if (data instanceof Music && !(data instanceof AdMusic)) {
                        Music temp = (Music) data;
                        playlist.add(temp);
                    }
                }

                DorbeRixApplication.getMusicPlayer().loadPlaylist(playlist, target);
            }
        }

        /**
         * Each bind fully resets the row because holders are reused for other songs.
         */
        public void bind(Data data) {
            Music music = (Music) data;

            Glide.with(activity)
                    .load(music.preview)
                    .placeholder(R.drawable.music_preview)
                    .into(previewView);

            nameView.setText(music.name);
            artistView.setText(music.artistName);

            // This stops any animation left from an earlier bind of this recycled holder, so that
            // a row that is no longer playing does not keep animating.
            if (playView.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) playView.getDrawable();
                ad.stop();
            }

            if (music.isPlaying()) {
                playView.setImageResource(R.drawable.music_playing);
                playView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The cast requires R.drawable.music_playing to inflate as an AnimationDrawable.
                AnimationDrawable ad = (AnimationDrawable) playView.getDrawable();
                ad.start();
            } else {
                playView.setImageResource(R.drawable.music_play);
                playView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Each clickable view carries its own Music as a tag, so onClick can read the row
            // directly without looking up its position.
            rootLayout.setTag(music);
            rootLayout.setOnClickListener(this);
            playView.setTag(music);
            playView.setOnClickListener(this);
            moreView.setTag(music);
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            com.bytedance.applog.tracker.Tracker.onClick(v);

            // Without the permission, the tap only requests it, and the user has to tap again once
            // it is granted.
            if (PermissionUtil.hasWriteStoragePermission(activity)) {
                Music music = null;

                switch (v.getId()) {
                    case R.id.root_layout:
                        music = (Music) v.getTag();
                        playFromList(music);
                        break;

                    case R.id.play_view:
                        music = (Music) v.getTag();
                        togglePlay(music);
                        break;

                    case R.id.iv_more:
                        music = (Music) v.getTag();
                        showMoreMenu(music, v);
                        break;
                }

            } else {
                PermissionUtil.requestWriteStoragePermission(activity);
            }

        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.name_view);
            countView = view.findViewById(R.id.count_view);
        }

        /**
         * The header's name is a string resource id. The count is formatted into the
         * R.string.my_music_count pattern.
         */
        public void bind(Data data) {
            Header header = (Header) data;
            titleView.setText(header.getName());

            countView.setText(
                    String.format(
                            activity.getString(R.string.my_music_count),
                            header.getCount()
                    )
            );
        }
    }

    /**
     * The location array holds two values, the x and y position in window coordinates.
     */
    public interface OnMoreClickListener {
        void onMoreClick(Music music, final int[] location);
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            adContainer = itemView.findViewById(R.id.ll_ad);
        }

        public void bind(Data data) {
            // The tag is null until this container has shown an ad.
            String loadedType = (String) adContainer.getTag();
            AdMusic adMusic = (AdMusic) data;
            // the container's tag marks an ad that has already been loaded
            if (adMusic.getType().equals(activity.getResources().getString(R.string.app_name))) {
                if (!TextUtils.isEmpty(loadedType)) {
                    return;
                } else {
                    AdCenter.getInstance().showAd(AdPlaceType.MYMUSIC_3.getType(), adContainer);
                }
            } else {
                if (!TextUtils.isEmpty(loadedType)) {
                    return;
                } else {
                    AdCenter.getInstance().showAd(AdPlaceType.LOCALMUSIC_3.getType(), adContainer);
                }
            }
            // The tag is set only after showAd, so every later bind of this holder returns early
            // and no second ad is requested into the container.
            adContainer.setTag(adMusic.getType());

        }
    }

}
