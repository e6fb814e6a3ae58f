/*
 * Downloads the sq1 track found by "river". A progress dialog must be showing right after the
 * click. Once the track lands in My Music's list, the single saved file must carry the sq1/seg0,
 * sq1/seg1 and sq1/seg2 texts in that order. By then the dialog must be closed, the success toast
 * shown and the quota lowered by one.
 */
package com.dorberix.musicdownloader.download;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.util.DownloadPaths;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.music.bean.Music;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A SoundCloud result's download button joins the track's HLS segments, in order, into one file. */
@RunWith(RobolectricTestRunner.class)
public class SqDownloadTest {

    @Test
    public void savesHlsTrackAsOneFile() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = DownloadSteps.openAndSearch("river");
            int quota = SettingsStore.getInstance().getDownloadQuota();

            DownloadSteps.clickDownload(activity, "Midnight River");
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            TestSupport.waitFor(() -> DownloadSteps.saved("sq1") != null);

            Music saved = DownloadSteps.saved("sq1");
            File file = new File(saved.getFilePath());
            assertEquals(DownloadPaths.getDownloadDir(), file.getParent());
            // ISO-8859-1 maps every byte to one char, so any bytes decode and string indices equal
            // byte offsets.
            String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            // The first "sq1/" in the file must begin "sq1/seg0"; if there is none, indexOf gives
            // -1 and startsWith is false.
            assertTrue(bytes.startsWith("sq1/seg0", bytes.indexOf("sq1/")));
            // The last seg0 mark comes before the first seg1 mark, so no part of a later segment
            // sits ahead of an earlier one.
            assertTrue(bytes.lastIndexOf("sq1/seg0") < bytes.indexOf("sq1/seg1"));
            assertTrue(bytes.lastIndexOf("sq1/seg1") < bytes.indexOf("sq1/seg2"));
            assertFalse(progress.isShowing());
            assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
            assertEquals(quota - 1, SettingsStore.getInstance().getDownloadQuota());
        } finally {
            server.stop();
        }
    }
}
