/*
 * Drives the main screen. start builds the two tab pages, counts app opens, and then sets up the
 * push token, the first-start privacy dialog, remote config and the ad SDK, in that order. Clicks
 * and tab changes select tabs, request storage permission, open the play page or toggle the shared
 * player. A fully granted result for request code 8009 is published on the event bus as a
 * StoragePermissionEvent. As the ad analytics listener, it passes ad callbacks on to AdTracker.
 */
package com.dorberix.musicdownloader.main.presenter;

import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import adsdk.core.center.main.AdCenter;
import adsdk.core.center.main.analytics.AdAnalytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dorberix.musicdownloader.AppConstants;
import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseFragment;
import com.dorberix.musicdownloader.common.util.PermissionUtil;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.common.view.CommonSingleBtnDialog;
import com.dorberix.musicdownloader.main.MainView;
import com.dorberix.musicdownloader.main.event.StoragePermissionEvent;
import com.dorberix.musicdownloader.music.MyMusicFragment;
import com.dorberix.musicdownloader.play.PlayActivity;
import com.dorberix.musicdownloader.search.SearchFragment;
import com.dorberix.musicdownloader.event.AdTracker;
import com.dorberix.musicdownloader.event.PlayerTracker;
import com.dorberix.musicdownloader.webview.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements AdAnalytics.AdTrackListener {
    private MainView mainView;
    /**
     * Assigned in initRemoteConfig; the fetch callback reads the fetched values through this
     * field.
     */
    private FirebaseRemoteConfig remoteConfig;

    public MainPresenter(MainView mainView) {
        this.mainView = mainView;
        // The AdAnalytics singleton keeps this presenter as its track listener, so ad events it
        // reports reach AdTracker through the four track methods below.
        AdAnalytics.getInstance().setTrackListener(this);
    }//end constructor

    private void showPrivacyDialog() {
        // The first-start flag is cleared before the dialog is built, so the dialog appears on one
        // start only, even if the app closes before the user confirms. On that start ads are
        // switched off.
        if (SettingsStore.getInstance().isFirstStartApp()) {
            SettingsStore.getInstance().setFirstStartApp(false);
            AdCenter.getInstance().setAdsEnabled(false);

            SpannableString linkTip2 = new SpannableString(mainView.getActivity().getString(R.string.privacy_dialog_content_tip2));
            // The span runs from 0 to the full length of the string, so the whole tip2 segment is
            // clickable. EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the link.
            linkTip2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A click opens CommonWebViewActivity, passing the same string resource that
                    // forms the span's text.
                    CommonWebViewActivity.start(mainView.getActivity(), mainView.getActivity().getString(R.string.privacy_dialog_content_tip2));
                }//end method

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies ClickableSpan's default link styling, which sets the link
                    // colour and an underline. The colour is then replaced with the highlight
                    // colour, and the underline stays.
                    super.updateDrawState(ds);
                    ds.setColor(mainView.getActivity().getResources().getColor(R.color.privacy_dialog_link_highlight));
                }//end method
            }, 0, mainView.getActivity().getString(R.string.privacy_dialog_content_tip2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The tip4, tip6 and tip8 links repeat the tip2 pattern, each using its own string as
            // both the span text and the web page argument.
            SpannableString linkTip4 = new SpannableString(mainView.getActivity().getString(R.string.privacy_dialog_content_tip4));
            linkTip4.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonWebViewActivity.start(mainView.getActivity(), mainView.getActivity().getString(R.string.privacy_dialog_content_tip4));
                }//end method

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mainView.getActivity().getResources().getColor(R.color.privacy_dialog_link_highlight));
                }//end method
            }, 0, mainView.getActivity().getString(R.string.privacy_dialog_content_tip4).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString linkTip6 = new SpannableString(mainView.getActivity().getString(R.string.privacy_dialog_content_tip6));
            linkTip6.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonWebViewActivity.start(mainView.getActivity(), mainView.getActivity().getString(R.string.privacy_dialog_content_tip6));
                }//end method

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mainView.getActivity().getResources().getColor(R.color.privacy_dialog_link_highlight));
                }//end method
            }, 0, mainView.getActivity().getString(R.string.privacy_dialog_content_tip6).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString linkTip8 = new SpannableString(mainView.getActivity().getString(R.string.privacy_dialog_content_tip8));
            linkTip8.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonWebViewActivity.start(mainView.getActivity(), mainView.getActivity().getString(R.string.privacy_dialog_content_tip8));
                }//end method

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mainView.getActivity().getResources().getColor(R.color.privacy_dialog_link_highlight));
                }//end method
            }, 0, mainView.getActivity().getString(R.string.privacy_dialog_content_tip8).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CommonSingleBtnDialog dialog = new CommonSingleBtnDialog(mainView.getActivity());
            dialog.setTitleText(R.string.privacy_dialog_title);
            // Content is appended from tip1 to tip8, alternating plain strings at odd numbers with
            // clickable spans at even numbers, so the dialog reads as one passage with four links.
            dialog.appendContent(mainView.getActivity().getString(R.string.privacy_dialog_content_tip1));
            dialog.appendContent(linkTip2);
            dialog.appendContent(mainView.getActivity().getString(R.string.privacy_dialog_content_tip3));
            dialog.appendContent(linkTip4);
            dialog.appendContent(mainView.getActivity().getString(R.string.privacy_dialog_content_tip5));
            dialog.appendContent(linkTip6);
            dialog.appendContent(mainView.getActivity().getString(R.string.privacy_dialog_content_tip7));
            dialog.appendContent(linkTip8);
            dialog.enableLinkMovement();
            dialog.setConfirmText(R.string.privacy_dialog_btn_confirm);
            dialog.startCountDown(6);
            dialog.setDialogCancelable(false);
            // The dialog cannot be cancelled, and confirming only dismisses it. The first-start
            // flag was already saved above, so nothing else is recorded here.
            dialog.setConfirmListener(new CommonSingleBtnDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonSingleBtnDialog dialog) {
                    dialog.dismiss();
                }//end method
            });
            dialog.show();
        } else {
            // Ads are switched on for every later start; on the first start this method leaves
            // them off.
            AdCenter.getInstance().setAdsEnabled(true);
        }//end if else
    }//end method

    private void initPushMessaging() {
        // Only requests the token. The returned Task gets no listener, so the token value is not
        // read here.
        FirebaseMessaging.getInstance().getToken();
    }//end method

    private void initStatistics() {
        // init runs before start and receives the activity as its context.
        AdCenter.getInstance().init("YOUR_APP_ID", false, mainView.getActivity());
        AdCenter.getInstance().start();
    }//end method

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Fetched values are reused for at least CACHE_EXPIRE_SECONDS before a new fetch goes to
        // the server.
        builder.setMinimumFetchIntervalInSeconds(AppConstants.CACHE_EXPIRE_SECONDS.intValue());
        FirebaseRemoteConfigSettings config = builder.build();
        // The settings and defaults are applied asynchronously, and their Tasks are not awaited
        // before fetchAndActivate is chained below.
        remoteConfig.setConfigSettingsAsync(config);

        // These XML defaults are the values getBoolean returns for keys that have never been
        // fetched.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener is scoped to the activity, so Play services removes it when the activity
        // stops. A fetch that finishes after that does not update SettingsStore.
        remoteConfig.fetchAndActivate().addOnCompleteListener(mainView.getActivity(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // On success, the three search engine switches are copied into SettingsStore from
                // the active values. On failure, SettingsStore keeps its earlier values.
                if (task.isSuccessful()) {
                    SettingsStore.getInstance().setSearchEngineCore(remoteConfig.getBoolean("client_search_engine_core"));
                    SettingsStore.getInstance().setSearchEnginePlus(remoteConfig.getBoolean("client_search_engine_plus"));
                    SettingsStore.getInstance().setSearchEngine30s(remoteConfig.getBoolean("client_search_engine_30s"));
                }//end if
            }//end method
        });
    }//end method

    public void start() {
        List<BaseFragment> fragments = new ArrayList<>();
        // Position 0 is search and position 1 is my music; the cases in onTabChanged rely on this
        // order.
        fragments.add(SearchFragment.newInstance());
        fragments.add(MyMusicFragment.newInstance());
        mainView.setFragments(fragments);

        // The stored count rises by one per start until it reaches 6 and then stays there. A
        // stored 5 becomes 6; a stored 6 is left unchanged.
        int mainOpenCount = SettingsStore.getInstance().getMainOpenCount();
        if (mainOpenCount < 6) {
            SettingsStore.getInstance().setMainOpenCount(++mainOpenCount);
        }//end if

        mainView.onEmpty();

        // showPrivacyDialog sets AdCenter's ads switch before initStatistics calls init and start.
        // Remote config is fetched between those two steps.
        initPushMessaging();
        showPrivacyDialog();
        initRemoteConfig();
        initStatistics();
    }//end method

    public void onViewClick(int buttonId) {
        // Button ids with no matching case are ignored.
        switch (buttonId) {
            case R.id.search_layout:
                mainView.selectSearchTab();
                break;
            case R.id.my_music_layout:
                mainView.selectMyMusicTab();
                // Opening the tab by click checks write permission, while onTabChanged checks read
                // permission. A missing permission is requested through the activity.
                if (!PermissionUtil.hasWriteStoragePermission(mainView.getActivity())) {
                    PermissionUtil.requestWriteStoragePermission(mainView.getActivity());
                }//end if
                break;
            case R.id.play_layout:
                // The page visit is tracked before the play page opens.
                PlayerTracker.trackEnterPlayingPage();
                PlayActivity.start(mainView.getActivity());
                break;
            // Both pause_view and play_view call invokePausePlay, so the player's current state
            // decides the result, not the button.
            case R.id.pause_view:
                pauseMusic();
                break;
            case R.id.play_view:
                playMusic();
                break;
        }//end switch
    }//end method

    public void onPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled. The event is published only when every entry in
            // grantResults is PERMISSION_GRANTED, and MyMusicFragment reloads on it. An empty
            // array, from an interrupted request, grants nothing.
            case 8009:
                // Example: for {GRANTED, DENIED}, true && true stays true, then true && false
                // gives false, so no event is published.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    allGranted = allGranted && result == PackageManager.PERMISSION_GRANTED;
                }//end for each

                if (allGranted) {
                    // A new event object is published for each grant. MyMusicFragment receives it
                    // only while its view exists, because that is when it is registered on the
                    // bus.
                    new StoragePermissionEvent().publish();
                }//end if
                break;
        }//end switch
    }//end method

    /**
     * 播放
     */
    private void playMusic() {
        DorbeRixApplication.getMusicPlayer().invokePausePlay();
    }//end method

    /**
     * 暂停
     */
    private void pauseMusic() {
        DorbeRixApplication.getMusicPlayer().invokePausePlay();
    }//end method

    public void onTabChanged(int position) {
        switch (position) {
            // Positions follow the fragment order set in start; any other position is ignored.
            case 0:
                mainView.selectSearchTab();
                break;
            case 1:
                mainView.selectMyMusicTab();
                // Reaching the my music page this way requests read permission when it is missing.
                if (!PermissionUtil.hasReadStoragePermission(mainView.getActivity())) {
                    //请求读写权限
                    PermissionUtil.requestReadStoragePermission(mainView.getActivity());
                }//end if
                break;
        }//end switch
    }//end method

    /**
     * Each ad callback is passed unchanged to the matching static AdTracker method.
     */
    @Override
    public void trackAdLoadFailed(String format, String adId, String errorCode, String platform) {
        AdTracker.trackAdLoadFailed(format, adId, errorCode, platform);
    }//end method

    @Override
    public void trackAdClick(String format, String adId, String platform) {
        AdTracker.trackAdClick(format, adId, platform);
    }//end method

    @Override
    public void trackAdShow(String format, String adId, String platform) {
        AdTracker.trackAdShow(format, adId, platform);
    }//end method

    @Override
    public void trackAdTimeout(String format, String adId, String platform) {
        AdTracker.trackAdTimeout(format, adId, platform);
    }//end method
}//end class
