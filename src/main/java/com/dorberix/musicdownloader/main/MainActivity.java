/*
 * Hosts the two-tab main screen (search and my music) in a ViewPager, plus a mini player bar that
 * mirrors the application-wide music player. The views are built first; then a MainPresenter is
 * created and started. The presenter receives tab changes, clicks and permission results, and
 * drives the screen back through the MainView callbacks that set fragments and select tabs. While
 * resumed, the activity is registered as playlist and progress listener on the shared player. On
 * resume it replays the player's current item, state and progress, so the bar catches up on
 * changes missed while paused. Item and playback-state changes also refresh both tab fragments.
 */
package com.dorberix.musicdownloader.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseFragment;
import com.dorberix.musicdownloader.common.RefreshTokenAndUpgradeActivity;
import com.dorberix.musicdownloader.common.util.DensityUtil;
import com.dorberix.musicdownloader.common.util.FormatUtil;
import com.dorberix.musicdownloader.main.adapter.MainPagerAdapter;
import com.dorberix.musicdownloader.main.presenter.MainPresenter;
import com.dorberix.musicdownloader.music.MyMusicFragment;
import com.dorberix.musicdownloader.play.item.PlayableMusic;
import com.dorberix.musicdownloader.search.SearchFragment;
import com.dorberix.musicdownloader.util.CollectionUtils;

import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.List;

public class MainActivity extends RefreshTokenAndUpgradeActivity implements MainView, PlaylistListener<PlayableMusic>, ProgressListener {

    /**
     * Mini player bar, visible only while the player reports a non-null current item.
     */
    private LinearLayout playLayout;
    private ImageView previewView;
    private TextView durationView;
    private ImageView playView, pauseView;
    /**
     * Endless spin of the preview artwork; started, paused and resumed by updatePlayPauseButtons
     * and showLoadingState, and cancelled in onDestroy.
     */
    private ObjectAnimator rotateAnimator;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private ImageView searchIconView;
    private TextView searchNameView;

    private ImageView myMusicIconView;
    private TextView myMusicNameView;

    /**
     * Created only after initViews, yet the page and click listeners dereference it, so they rely
     * on no event arriving before initPresenter runs.
     */
    private MainPresenter presenter;

    /**
     * Order matters: the MainView callbacks use pagerAdapter and the tab views, so initViews must
     * have set these before the presenter starts.
     */
    private void initAll() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new MainPresenter(this);
        presenter.start();
    }

    private void initViews() {
        setContentView(R.layout.activity_main);

        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(clickListener);
        previewView = findViewById(R.id.preview_view);
        // Both pivots sit at half of 28dp in pixels, so rotation turns around that point; this is
        // the view's center only if the view is laid out 28dp square.
        previewView.setPivotX(DensityUtil.dpToPx(28) / 2);
        previewView.setPivotY(DensityUtil.dpToPx(28) / 2);
        durationView = findViewById(R.id.duration_view);
        playView = findViewById(R.id.play_view);
        playView.setOnClickListener(clickListener);
        pauseView = findViewById(R.id.pause_view);
        pauseView.setOnClickListener(clickListener);
        // One turn every 10 seconds at constant speed, restarting from 0 forever.
        rotateAnimator = ObjectAnimator.ofFloat(previewView, "rotation", 0.0f, 359.0f);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        RelativeLayout adLayout = findViewById(R.id.ad_layout);

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive, so switching between the
        // two tabs does not tear down the other tab's fragment view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        findViewById(R.id.search_layout).setOnClickListener(clickListener);
        searchIconView = findViewById(R.id.search_icon_view);
        searchNameView = findViewById(R.id.search_name_view);

        findViewById(R.id.my_music_layout).setOnClickListener(clickListener);
        myMusicIconView = findViewById(R.id.my_music_icon_view);
        myMusicNameView = findViewById(R.id.my_music_name_view);
        // Shows the search tab as selected from the start; this uses only the views found above,
        // not the presenter, so it must stay after them.
        selectSearchTab();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reached by swipes and by the setCurrentItem calls in the tab-selection methods, so
            // the presenter hears of each page change.
            presenter.onTabChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After a click-tracking call, only the view id is passed on; the presenter decides
            // what the play bar, play, pause and both tab layouts do.
            com.bytedance.applog.tracker.Tracker.onClick(v);
            presenter.onViewClick(v.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so the shared player never calls into a
        // paused activity; restorePlaybackState then picks up anything that changed while
        // unregistered.
        DorbeRixApplication.getMusicPlayer().registerPlaylistListener(this);
        DorbeRixApplication.getMusicPlayer().registerProgressListener(this);
        restorePlaybackState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume registration; without it the application-wide player would keep
        // a reference to this activity.
        DorbeRixApplication.getMusicPlayer().unregisterPlaylistListener(this);
        DorbeRixApplication.getMusicPlayer().unregisterProgressListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The endless rotation would otherwise keep running and hold the view and this activity.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void setFragments(List<BaseFragment> fragments) {
        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void selectSearchTab() {
        // Highlights search (selected icon, white bold label), dims my music and shows page 0;
        // selectMyMusicTab mirrors this for page 1.
        searchIconView.setImageResource(R.drawable.main_search_selected);
        searchNameView.setTextColor(getResources().getColor(R.color.white_color));
        searchNameView.setTypeface(null, Typeface.BOLD);

        myMusicIconView.setImageResource(R.drawable.main_my_music_normal);
        myMusicNameView.setTextColor(getResources().getColor(R.color.black_6d_color));
        myMusicNameView.setTypeface(null, Typeface.NORMAL);

        viewPager.setCurrentItem(0);
    }

    @Override
    public void selectMyMusicTab() {
        searchIconView.setImageResource(R.drawable.main_search_normal);
        searchNameView.setTextColor(getResources().getColor(R.color.black_6d_color));
        searchNameView.setTypeface(null, Typeface.NORMAL);

        myMusicIconView.setImageResource(R.drawable.main_my_music_selected);
        myMusicNameView.setTextColor(getResources().getColor(R.color.white_color));
        myMusicNameView.setTypeface(null, Typeface.BOLD);

        viewPager.setCurrentItem(1);
    }

    private void updatePlayPauseButtons(boolean isPlaying) {
        // Re-enables the buttons that showLoadingState disabled.
        playView.setEnabled(true);
        pauseView.setEnabled(true);
        if (isPlaying) {
            pauseView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);

            if (rotateAnimator != null) {
                // A never-started or cancelled animator starts from 0 degrees; a paused one
                // resumes at its current angle, so the spin continues where it stopped; one
                // already running is left alone.
                if (!rotateAnimator.isStarted()) {
                    rotateAnimator.start();
                } else if (rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                }
            }
        } else {
            pauseView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            // Pausing instead of cancelling keeps the angle for a later resume.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
        }
    }

    private void restorePlaybackState() {
        // Replays the player's current state through the same callbacks that handle live events,
        // so the bar ends up as if it had received every event.
        PlaylistItemChange<PlayableMusic> current = DorbeRixApplication.getMusicPlayer().getCurrentItemChange();
        if (current != null) {
            onPlaylistItemChanged(current.getCurrentItem(), current.getHasNext(), current.getHasPrevious());
        }
        PlaybackState playbackState = DorbeRixApplication.getMusicPlayer().getCurrentPlaybackState();
        // A STOPPED state is not replayed, which also skips that call's refreshFragments; the item
        // change above has already refreshed them when an item exists.
        if (playbackState != PlaybackState.STOPPED)
            onPlaybackStateChanged(playbackState);
        MediaProgress info = DorbeRixApplication.getMusicPlayer().getCurrentProgress();
        if (info != null)
            onProgressUpdated(info);
    }

    public void refreshFragments() {
        // Pushes player changes into the pager adapter's fragments: search results are refreshed
        // and the my-music list is notified; a null or empty list does nothing.
        List<BaseFragment> fragments = pagerAdapter.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).refreshResults();
                }
                if (fragment instanceof MyMusicFragment) {
                    ((MyMusicFragment) fragment).notifyDataChanged();
                }
            }
        }
    }


    @Override
    public boolean onPlaylistItemChanged(PlayableMusic item, boolean hasNext, boolean hasPrevious) {
        // A non-null item shows the bar and loads the preview from the item's stream URL, with a
        // placeholder until it arrives; a null item hides the bar.
        if (item != null) {
            playLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getStreamUrl()).placeholder(R.drawable.music_preview).into(previewView);
        } else {
            playLayout.setVisibility(View.GONE);
        }
        refreshFragments();
        return true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress info) {
        // The total is shown only once duration is known and position has passed 0; for example,
        // duration 215000 at position 0 still shows formatDuration(0L).
        if (info.getDuration() > 0 && info.getPosition() > 0) {
            durationView.setText(FormatUtil.formatDuration(info.getDuration()));
        } else {
            durationView.setText(FormatUtil.formatDuration(0L));
        }
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState state) {
        // Retrieving, preparing and seeking count as loading, which disables both buttons and
        // pauses the spin; PLAYING and PAUSED swap the buttons; any other state, such as STOPPED,
        // leaves them as they were.
        switch (state) {
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                showLoadingState();
                break;
            case PLAYING:
                updatePlayPauseButtons(true);
                break;
            case PAUSED:
                updatePlayPauseButtons(false);
                break;
            default:
                break;
        }
        refreshFragments();
        return true;
    }

    public void showLoadingState() {
        // The buttons stay disabled until a PLAYING or PAUSED state reaches
        // updatePlayPauseButtons.
        playView.setEnabled(false);
        pauseView.setEnabled(false);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1 are forwarded, and only to MyMusicFragment
        // instances; other codes and cancelled results go no further than super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (pagerAdapter != null && !CollectionUtils.isEmpty(pagerAdapter.getFragments())) {
                    List<BaseFragment> fragments = pagerAdapter.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (BaseFragment fragment : fragments) {
                            if (fragment instanceof MyMusicFragment) {
                                ((MyMusicFragment) fragment).onActivityResult(requestCode, resultCode, data);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handled entirely by the presenter.
        presenter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Activity getActivity() {
        // Lets the presenter reach an Activity through the MainView contract.
        return this;
    }

    /**
     * Required by MainView; this screen takes no action.
     */
    @Override
    public void onEmpty() {

    }
}
