package adsdk.core.center.main;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.google.gson.Gson;
import com.vt.lib.adcenter.entity.AdCenterDataEntity;
import com.vt.lib.adcenter.view.FacebookNativeAdView;
import com.vt.lib.adcenter.view.MopubNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AdCenter's fallback: a network with no fill hands the ad row to the next one of the placement. */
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
        Field config = AdCenter.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(center, new Gson().fromJson(CONFIG, AdCenterDataEntity.class));

        LinearLayout row3 = new LinearLayout(activity);
        LinearLayout row7 = new LinearLayout(activity);
        center.showAd("SEARCH_3", row3);
        center.showAd("SEARCH_7", row7);
        TestSupport.idle();

        // admob: no fill -> facebook fills SEARCH_3
        assertEquals(1, row3.getChildCount());
        FacebookNativeAdView facebook = (FacebookNativeAdView) row3.getChildAt(0);
        assertEquals("Test Ad", ((TextView) facebook.findViewById(R.id.nativeAdTitle)).getText().toString());
        // admob and facebook: no fill -> mopub fills SEARCH_7
        assertEquals(1, row7.getChildCount());
        assertTrue(row7.getChildAt(0) instanceof MopubNativeAdView);
        assertEquals(1, ((MopubNativeAdView) row7.getChildAt(0)).getChildCount());
    }
}
