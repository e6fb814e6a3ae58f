/*
 * Sets the quota to 0 after the search, then presses River Song's download twice. The first offer
 * is cancelled, and no other dialog, list entry or file may follow. The second offer is confirmed;
 * the rewarded ad then fails to load, and the download completes without the quota moving below 0.
 */
package com.dorberix.musicdownloader.download;

import android.app.Dialog;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.util.DownloadPaths;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.example.apiserver.ApiServer;
import com.vt.lib.adcenter.mopub.MopubRewardedLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** At quota 0 the download offers a rewarded ad: "later" saves nothing, an ad that fails to load lets it go ahead. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQuotaTest {

    @Test
    public void offersRewardAtZeroQuota() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = DownloadSteps.openAndSearch("river");
            SettingsStore.getInstance().setDownloadQuota(0);
            // No fill: the stand-in answers an empty rewarded unit id with a load failure.
            MopubRewardedLoader.getInstance().setAdId("");

            DownloadSteps.clickDownload(activity, "River Song");
            // Read right after the click: with quota 0 the click shows the offer instead of
            // starting a download.
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof CommonDialog && offer.isShowing());
            assertEquals(activity.getString(R.string.reward_message),
                    ((TextView) offer.findViewById(R.id.message_view)).getText().toString());
            offer.findViewById(R.id.cancel_view).performClick();
            TestSupport.idle();
            assertFalse(offer.isShowing());
            assertSame(offer, ShadowDialog.getLatestDialog()); // no download progress dialog opened
            // Neither the downloaded list nor the download directory gains anything from the
            // cancelled offer.
            assertNull(DownloadSteps.saved("jam1"));
            assertEquals(0, new File(DownloadPaths.getDownloadDir()).list().length);

            DownloadSteps.clickDownload(activity, "River Song");
            // The second click shows a new offer, which is now the latest dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_view).performClick();
            // Moving the looper clock one second runs the delayed tasks that follow the confirm.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TestSupport.waitFor(() -> DownloadSteps.saved("jam1") != null);
            assertTrue(new File(DownloadSteps.saved("jam1").getFilePath()).isFile());
            // The quota is still 0 after a download that went ahead on the failed ad.
            assertEquals(0, SettingsStore.getInstance().getDownloadQuota());
        } finally {
            server.stop();
        }
    }
}
