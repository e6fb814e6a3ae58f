/*
 * Shows the playback controller's queue as a list and marks the row whose music is playing with an
 * animated indicator instead of its artwork. reloadPlaylist takes the queue from the controller,
 * refreshPlayingState sets each row's playing flag from the player's state and current item, and
 * bind draws the rows. A tap on a row plays that music through the controller, moves the playlist
 * player to the same index, and refreshes the flags. A tap on the remove icon removes the music
 * from the controller's queue, reloads the list and tells the RemoveListener.
 */
package com.dorberix.musicdownloader.play.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.player.PlayerManager;

import java.util.List;

public class PlayRecyclerAdapter extends RecyclerView.Adapter<PlayRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The list returned by the controller's getQueue. It is replaced on reload and after a
     * removal, and a null list counts as empty.
     */
    private List<Music> musicList;
    private Context context;

    /**
     * Optional; when set, it is called after each removal made from a row.
     */
    private RemoveListener removeListener;

    public PlayRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The queue is loaded and the playing flags are set before the first layout, so the first
        // bind already shows the indicator.
        reloadPlaylist();
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * Returns null only when there is no list. A position outside the list throws from List.get.
     */
    public Music getMusic(int position) {
        return musicList == null ? null : musicList.get(position);
    }

    /**
     * In the ERROR, PAUSED and STOPPED states every flag is cleared. In any other state, only the
     * music whose id equals the current item's key is flagged. If there is no current item, the
     * flags stay as they were.
     */
    public void refreshPlayingState() {
        if (getItemCount() > 0) {
            switch (DorbeRixApplication.getMusicPlayer().getCurrentPlaybackState()) {
                case ERROR:
                case PAUSED:
                case STOPPED:
                    for (Music music : musicList) {
                        music.setPlaying(false);
                    }
                    break;
                default:
                    PlayableMusic currentMusic =
                            DorbeRixApplication.getMusicPlayer().getCurrentItem();
                    if (currentMusic != null) {
                        for (Music music : musicList) {
                            // An empty id never matches. For example, with ids "a" and "b" and
                            // current key "b", only the second row is flagged.
                            if (!TextUtils.isEmpty(music.getId()) && music.getId().equals(currentMusic.getKey())) {
                                music.setPlaying(true);
                            } else {
                                music.setPlaying(false);
                            }
                        }
                    }
                    break;
            }
        }

        // The whole list is rebound because any number of rows may have changed flag, and this
        // also runs when the list is empty.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.play_music_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView previewView;
        private ImageView playingView;

        private TextView nameView;
        private TextView artistView;
        private ImageView removeView;

        public ViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.preview_view);
            playingView = itemView.findViewById(R.id.playing_view);
            nameView = itemView.findViewById(R.id.name_view);
            artistView = itemView.findViewById(R.id.artist_view);
            removeView = itemView.findViewById(R.id.remove_view);
        }

        public void bind(int position) {
            Music music = getMusic(position);
            // For a null music the row keeps its old views, but its tag and listeners are still
            // reset below.
            if (music != null) {
                Glide.with(context)
                        .load(music.preview)
                        .placeholder(R.drawable.music_preview)
                        .into(previewView);

                nameView.setText(music.getName());
                artistView.setText(music.getArtistName());

                // The playing view's drawable is cast to AnimationDrawable, so the layout must
                // give it one or the cast throws ClassCastException.
                if (music.isPlaying()) {
                    previewView.setVisibility(View.INVISIBLE);
                    playingView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) playingView.getDrawable()).start();
                } else {
                    previewView.setVisibility(View.VISIBLE);
                    playingView.setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) playingView.getDrawable()).stop();
                }
            }

            // The position at bind time is stored as a tag because onClick reads it back from
            // whichever view was tapped; the holder is the one listener for both views.
            removeView.setTag(position);
            removeView.setOnClickListener(this);
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            com.bytedance.applog.tracker.Tracker.onClick(v);
            // Any click other than the remove icon is a row tap.
            if (v.getId() != R.id.remove_view) {
                int position = (int) v.getTag();
                // The controller chooses what plays first. Its current music is then looked up in
                // this adapter's list, and only if it is found is the playlist player moved to
                // that index and started from the beginning.
                PlayerManager.getInstance().getPlaybackController().play(getMusic(position));
                Music playing =
                        PlayerManager.getInstance().getPlaybackController().getCurrentMusic();
                int index = musicList.indexOf(playing);
                if (index >= 0) {
                    DorbeRixApplication.getMusicPlayer().setCurrentPosition(index);
                    DorbeRixApplication.getMusicPlayer().play(0, false);
                }
                refreshPlayingState();
            } else {
                int position = (int) v.getTag();
                PlayerManager.getInstance()
                        .getPlaybackController()
                        .removeFromQueue(getMusic(position));

                // The list is fetched again so that rows match the controller after removal, and
                // since later positions shift, a full rebind also renews every tag.
                musicList = PlayerManager.getInstance().getPlaybackController().getQueue();
                notifyDataSetChanged();
                if (removeListener != null) {
                    removeListener.onRemoved();
                }
            }
        }
    }

    /**
     * Also the public way to resync after the controller's queue changes elsewhere.
     */
    public void reloadPlaylist() {
        musicList =
                PlayerManager.getInstance().getPlaybackController().getQueue();

        refreshPlayingState();
    }

    /**
     * Lets the screen react to a removal, for example when the queue becomes empty.
     */
    public interface RemoveListener {
        void onRemoved();
    }
}
