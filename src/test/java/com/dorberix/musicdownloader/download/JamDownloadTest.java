/*
 * Same flow as the apple2 test for the jam1 track: search "river", download River Song, and wait
 * for jam1 in My Music's list. It then compares the folder, the bytes, the toast and the quota.
 */
package com.dorberix.musicdownloader.download;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A Jamendo result's download button saves its MP3 (downloadUrl) through Fetch. */
@RunWith(RobolectricTestRunner.class)
public class JamDownloadTest {

    @Test
    public void savesMp3() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = DownloadSteps.openAndSearch("river");
            // Taken just before the click; a successful download lowers it by exactly one.
            int quota = SettingsStore.getInstance().getDownloadQuota();

            DownloadSteps.clickDownload(activity, "River Song");
            // waitFor fails the test if jam1 never shows up within its sixty seconds.
            TestSupport.waitFor(() -> DownloadSteps.saved("jam1") != null);

            File file = new File(DownloadSteps.saved("jam1").getFilePath());
            assertEquals(DownloadPaths.getDownloadDir(), file.getParent());
            // The saved file must equal the served jam1.mp3 byte for byte, with nothing added.
            assertArrayEquals(Files.readAllBytes(new File("stubs/apiserver/media/jam/jam1.mp3").toPath()),
                    Files.readAllBytes(file.toPath()));
            // The latest toast, not just any toast, must be the success text.
            assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
            assertEquals(quota - 1, SettingsStore.getInstance().getDownloadQuota());
        } finally {
            server.stop();
        }
    }
}
