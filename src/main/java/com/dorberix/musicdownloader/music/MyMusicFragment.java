/*
 * Shows the user's music in a RecyclerView and acts as the MusicView that MusicOperator drives
 * through the loading, empty and list states. After the activity is created, it binds its views,
 * then creates the operator and has it check storage permission. While its view exists, it listens
 * on the event bus and reloads when a download completes or storage permission is granted. Each
 * row's more button opens MusicMoreDialog, whose ringtone and delete actions go back to the
 * operator. Activity results and permission results are forwarded to the operator too.
 */
package com.dorberix.musicdownloader.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseFragment;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.common.eventbus.EventBusHelper;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.download.event.DownloadCompleteEvent;
import com.dorberix.musicdownloader.main.event.StoragePermissionEvent;
import com.dorberix.musicdownloader.music.adapter.MusicAdapter;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.music.presenter.MusicOperator;
import com.dorberix.musicdownloader.music.view.MusicMoreDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMusicFragment extends BaseFragment implements MusicView {
    private RecyclerView recyclerView;
    private MusicAdapter musicAdapter;

    /**
     * Created in initPresenter during onActivityCreated. onActivityResult,
     * onRequestPermissionsResult and refreshMusic use it without a null check, so they depend on
     * that step having run.
     */
    private MusicOperator musicPresenter;
    private RelativeLayout emptyLayout;
    private CircularProgressBar loadingView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }//end method

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode is passed on; resultCode and data are not used.
        musicPresenter.handleActivityResult(requestCode);
    }//end method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered when the view is created and unregistered in onDestroyView. The subscriber methods below
        // only receive events while registered.
        EventBusHelper.register(this);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_music, container, false);
    }//end method

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }//end method

    private void initView() {
        // bindViews runs first, so the fields used by the show methods are set before the
        // operator, which receives this fragment as its MusicView, runs checkStoragePermission.
        bindViews();
        initPresenter();
    }//end method

    private void initPresenter() {
        musicPresenter = new MusicOperator(this);
        musicPresenter.checkStoragePermission();
    }//end method

    private void bindViews() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        recyclerView = getView().findViewById(R.id.my_music_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        musicAdapter = new MusicAdapter(getHostActivity());
        musicAdapter.setOnMoreClickListener(moreClickListener);
        recyclerView.setAdapter(musicAdapter);
        emptyLayout = getView().findViewById(R.id.empty_layout);
        loadingView = getView().findViewById(R.id.loading_view);
    }//end method

    public static MyMusicFragment newInstance() {
        return new MyMusicFragment();
    }//end method

    /**
     * moreDialogListener is declared below this field but is read only when a click happens, after
     * both fields are set. Any exception while building or showing the dialog is reported to
     * CrashReporter instead of propagating. iconLocation is passed unchanged to updatePadding.
     */
    private MusicAdapter.OnMoreClickListener moreClickListener = new MusicAdapter.OnMoreClickListener() {
        @Override
        public void onMoreClick(Music music, int[] iconLocation) {
            try {
                MusicMoreDialog dialog = new MusicMoreDialog(getHostActivity());
                dialog.setMusic(music);
                dialog.updatePadding(iconLocation);
                dialog.setListener(moreDialogListener);
                dialog.show();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }//end try catch
        }//end method
    };

    /**
     * Both actions are handed to the operator, which is read at click time, so this is the
     * instance created in initPresenter.
     */
    private MusicMoreDialog.MoreActionListener moreDialogListener = new MusicMoreDialog.MoreActionListener() {
        @Override
        public void onRingtone(Music music) {
            musicPresenter.showRingtoneDialog(music);
        }//end method

        @Override
        public void onDelete(Music music) {
            musicPresenter.deleteMusic(music);
        }//end method
    };

    @Override
    public void showLoading() {
        // Each show method makes exactly one of the three views visible. INVISIBLE hides the other
        // two but keeps their layout space.
        recyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }//end method

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }//end method

    @Override
    public void showData(List<Data> data) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        musicAdapter.setData(data);
    }//end method

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onActivityResult, the permission result is forwarded with all its arguments.
        musicPresenter.handlePermissionResult(requestCode, permissions, grantResults);
    }//end method

    /**
     * ThreadMode.MAIN delivers this event and the permission event on the main thread, so both
     * handlers can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadSuccessEvent(DownloadCompleteEvent event) {
        refreshData();
    }//end method

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoragePermissionGrantedEvent(StoragePermissionEvent event) {
        refreshData();
    }//end method

    @Override
    public Activity getHostActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }//end method

    @Override
    public void refreshData() {
        refreshMusic();
    }//end method

    private void refreshMusic() {
        // The list is reloaded through the operator, then the adapter refreshes which row shows as
        // playing. The adapter check covers calls made before bindViews.
        musicPresenter.startLoading();
        if (musicAdapter != null) {
            musicAdapter.updatePlayingState();
        }//end if
    }//end method

    /**
     * Unlike refreshData, this only refreshes the playing state and does not reload the list.
     */
    public void notifyDataChanged() {
        if(musicAdapter != null) {
            musicAdapter.updatePlayingState();
        }//end if
    }//end method
}//end class
