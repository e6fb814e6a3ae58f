/*
 * Robolectric tests of the fallback path. In the first test AdCenter.showAd drives native loaders
 * whose empty unit ids get no fill, and the assertions check which network's view ends up in each
 * container. The second test drives the loaders directly: a MoPub loader moves to its second unit
 * id, an AdMob native loader fetches again after a failure, and the AdMob rewarded manager reloads
 * after a close. Both tests share the AdCenter singleton, so each calls init first.
 */
package adsdk.core.center.main;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.main.MainActivity;
import com.google.gson.Gson;
import com.vt.lib.adcenter.admob.NativeAdLoader;
import com.vt.lib.adcenter.admob.RewardedAdManager;
import com.vt.lib.adcenter.entity.AdCenterDataEntity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.mopub.MopubNativeAdLoader;
import com.vt.lib.adcenter.view.FacebookNativeAdView;
import com.vt.lib.adcenter.view.MopubNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adsdk.core.center.main.callback.RewardedCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AdCenter's fallback (a network with no fill hands the ad row to the next one), and loaders that load again. */
@RunWith(RobolectricTestRunner.class)
public class AdCenterFallbackTest {

    /** Test-only config: empty unit ids give no fill. */
    private static final String CONFIG = "{'nativead':["
            + "{'type':'SEARCH_3','list':[{'type':'admob','adId':''},{'type':'facebook','adId':'fb'},{'type':'mopub','adId':'mp'}]},"
            + "{'type':'SEARCH_7','list':[{'type':'admob','adId':''},{'type':'facebook','adId':''},{'type':'mopub','adId':'mp'}]}]}";

    @Test
    public void noFillFallsBackToTheNextNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdCenter center = AdCenter.getInstance();
        center.init("test", false, activity);
        // init has read the real asset; the config field is then swapped by reflection for the
        // test config, which the singleton keeps afterwards.
        Field config = AdCenter.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(center, new Gson().fromJson(CONFIG, AdCenterDataEntity.class));

        LinearLayout row3 = new LinearLayout(activity);
        LinearLayout row7 = new LinearLayout(activity);
        // Both rows start at index 0; each no-fill report moves its row to the next network of its
        // placement.
        center.showAd("SEARCH_3", row3);
        center.showAd("SEARCH_7", row7);
        // Runs the posted work so every load and every fallback completes before the checks.
        TestSupport.idle();

        // admob: no fill -> facebook fills SEARCH_3
        assertEquals(1, row3.getChildCount());
        // The title text proves the Facebook view was filled, not just added.
        FacebookNativeAdView facebook = (FacebookNativeAdView) row3.getChildAt(0);
        assertEquals("Test Ad", ((TextView) facebook.findViewById(R.id.nativeAdTitle)).getText().toString());
        // admob and facebook: no fill -> mopub fills SEARCH_7
        assertEquals(1, row7.getChildCount());
        // SEARCH_7 reaches index 2 only after both AdMob and Facebook have failed.
        assertTrue(row7.getChildAt(0) instanceof MopubNativeAdView);
        // The single child shows an ad was rendered into the MoPub view.
        assertEquals(1, ((MopubNativeAdView) row7.getChildAt(0)).getChildCount());
    }

    /** Loaders load again: a MoPub loader's second unit id, a failed AdMob native, an AdMob rewarded ad once closed. */
    @Test
    public void loadersLoadAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // debug is on here, and init reloads the asset config, which undoes the first test's swap.
        AdCenter.getInstance().init("test", true, activity);

        // MoPub: the first unit id has no fill, so the second one fills the view.
        MopubNativeAdLoader mopub = new MopubNativeAdLoader("", "mp");
        // The view is linked before load(), so it receives the ad from whichever unit id fills.
        MopubNativeAdView mopubView = new MopubNativeAdView(activity);
        mopubView.setMopubNativeAdLoader(mopub);
        mopub.load();
        TestSupport.idle();
        assertEquals(1, mopubView.getChildCount());

        // AdMob native with one unit id: after a failed load, the next fetch loads again.
        NativeAdLoader admob = new NativeAdLoader("");
        // The listener body is empty because only the log output is checked.
        admob.setNativeAdListener(nativeAd -> { });
        admob.fetchNativeAd();
        TestSupport.idle();
        admob.fetchNativeAd();
        TestSupport.idle();
        // Counts failure log lines: 2 shows the second fetch was really attempted after the first
        // failed.
        assertEquals(2, ShadowLog.getLogsForTag("adcenter-log").stream()
                .filter(item -> item.msg.startsWith("admob native onAdFailedToLoad")).count());

        // AdMob rewarded: shown and closed, it loads again from its unit id.
        List<String> heard = new ArrayList<>();
        // init and setAdId return the shared manager, so this chain configures the singleton.
        RewardedAdManager rewarded = RewardedAdManager.getInstance().init(activity.getApplication()).setAdId("admob-rewarded");
        rewarded.setRewardedListener(new RewardedCallback() {
            @Override public void onAdLoaded(AdEntity adEntity) { heard.add("loaded"); }
            @Override public void onAdClosed() { heard.add("closed"); }
            @Override public void onAdFailedToLoad() { heard.add("failed"); }
            @Override public void onAdLoading() { }
            @Override public void onEarnedReward() { heard.add("reward"); }
            @Override public void onAdShowFailed() { }
            @Override public void onAdStarted() { }
        });
        // The activity is built but never created; handing it over starts the first load, as the
        // first "loaded" shows.
        rewarded.onMainActivityReady(Robolectric.buildActivity(MainActivity.class).get());
        TestSupport.idle();
        rewarded.showRewardedAd();
        TestSupport.idle();
        // The second "loaded" after "closed" is the reload; onAdLoading records nothing, so it
        // does not appear.
        assertEquals(Arrays.asList("loaded", "reward", "closed", "loaded"), heard);
    }
}
