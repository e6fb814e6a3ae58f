/*
 * Checks the ad flow against the local server. A search on a catalogue with extra copied tracks
 * must fill a native ad view in the results, and clicking its call-to-action must start
 * AdPreparingActivity. That activity must finish after one second of looper time, and the
 * analytics log must hold the show and click lines. The second test only builds the app's own
 * holder views and hands them loaders. riverCatalogue builds the server data, and findAd locates
 * the first filled ad view.
 */
package com.dorberix.musicdownloader.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.main.MainActivity;
import com.example.apiserver.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vt.lib.adcenter.admob.NativeAdLoader;
import com.vt.lib.adcenter.mopub.MopubNativeAdLoader;
import com.vt.lib.adcenter.ui.AdPreparingActivity;
import com.vt.lib.adcenter.view.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sq search past the first launch: a native ad in the result list's ad row, a tap on it, the interstitial, and their events. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void sqSearchShowsNativeAdAndInterstitial() throws Exception {
        ApiServer server = TestSupport.startServer(riverCatalogue());
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            MainActivity main = TestSupport.openMain(true).get();
            // The foreground main activity lets the interstitial loader preload after a second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            TestSupport.search(main, "river");

            View root = main.getWindow().getDecorView();
            // An ad view with no children counts as not yet filled, so this waits for the ad
            // content itself, not the empty slot.
            TestSupport.waitFor(() -> findAd(root) != null);
            TextView heading = findAd(root).findViewById(R.id.heading);
            assertEquals("Test Ad", heading.getText().toString());
            findAd(root).findViewById(R.id.callToAction).performClick();

            // Robolectric only records the started intent; the test builds the activity from it so
            // the activity gets the same extras.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AdPreparingActivity.class.getName(), intent.getComponent().getClassName());
            AdPreparingActivity preparing = Robolectric.buildActivity(AdPreparingActivity.class, intent).setup().get();
            // Right after setup the preparing screen is still up; one second of main looper time
            // later it has finished itself.
            assertFalse(preparing.isFinishing());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(preparing.isFinishing());

            // Joining with newlines and adding one at the end makes each expected string, which
            // ends in a newline, match a whole logged message, not just its start.
            String events = String.join("\n", TestSupport.events()) + "\n";
            // The whole log is the failure message, so a miss shows every event that was logged.
            assertTrue(events, events.contains("AdShow {\"type\":\"nativeAd\",\"id\":\"admob-native-search_3\",\"platform\":\"admob\"}\n"));
            assertTrue(events, events.contains("AdClick {\"type\":\"nativeAd\",\"id\":\"admob-native-search_3\",\"platform\":\"admob\"}\n"));
            assertTrue(events, events.contains("AdShow {\"type\":\"interstitial\",\"id\":\"admob-interstitial\",\"platform\":\"admob\"}\n"));
        } finally {
            server.stop();
        }
    }

    /** The app's own ad holder views take a loader, and detach from it, without failing. */
    @Test
    public void adHolderViewsTakeTheirLoader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.dorberix.musicdownloader.ad.view.NativeAdView admob = new com.dorberix.musicdownloader.ad.view.NativeAdView(activity);
        activity.setContentView(admob);
        // The loader is set while the view is in the activity's window; removing the view from its
        // parent then detaches it with the loader still set.
        admob.setNativeAdLoader(new NativeAdLoader("admob-native"));
        ((ViewGroup) admob.getParent()).removeView(admob);
        // This view is never added to a window.
        new com.dorberix.musicdownloader.ad.view.MopubNativeAdView(activity).setMopubNativeAdLoader(new MopubNativeAdLoader("mopub-native"));
    }

    /** The shipped catalogue plus three more sq tracks on "river", so the sq list has an ad row. */
    private static File riverCatalogue() throws Exception {
        JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/apiserver/catalogue.json")).getAsJsonObject();
        JsonArray tracks = catalogue.getAsJsonArray("tracks");
        // Adds ids sq1-2, sq1-3 and sq1-4, named Midnight River 2 to 4, each a copy of the first
        // track so it keeps that track's other fields.
        for (int i = 2; i <= 4; i++) {
            // Without deepCopy every addProperty would change the first track itself, and the same
            // object would be added three times.
            JsonObject track = tracks.get(0).getAsJsonObject().deepCopy();
            track.addProperty("id", "sq1-" + i);
            track.addProperty("name", "Midnight River " + i);
            tracks.add(track);
        }
        File dir = Files.createTempDirectory("api").toFile();
        // The directory is registered for deletion before the file, so on exit the file is deleted
        // first.
        dir.deleteOnExit();
        File file = new File(dir, "catalogue.json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
        return dir;
    }

    /**
     * Depth-first search in child order; returns the first NativeAdView that has children, or null
     * when there is none.
     */
    private static NativeAdView findAd(View view) {
        if (view instanceof NativeAdView && ((NativeAdView) view).getChildCount() > 0) {
            return (NativeAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NativeAdView found = findAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
