/*
 * Runs one download against the local server: search "harbor", press the Desert Wind row's button,
 * and wait until My Music's list holds apple2. It then checks the saved file's folder, its bytes
 * against the served media file, the success toast and the quota.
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

/** A Apple Music result's download button saves its M4A (media) through Fetch. */
@RunWith(RobolectricTestRunner.class)
public class AppleDownloadTest {

    @Test
    public void savesM4a() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = DownloadSteps.openAndSearch("harbor");
            // Read after the search and before the click, so quota - 1 counts only this download.
            int quota = SettingsStore.getInstance().getDownloadQuota();

            DownloadSteps.clickDownload(activity, "Desert Wind");
            TestSupport.waitFor(() -> DownloadSteps.saved("apple2") != null);

            File file = new File(DownloadSteps.saved("apple2").getFilePath());
            // Compared as path strings, so the parent must match the download directory string
            // exactly.
            assertEquals(DownloadPaths.getDownloadDir(), file.getParent());
            // Byte-for-byte equal to the file the server serves.
            assertArrayEquals(Files.readAllBytes(new File("stubs/apiserver/media/apple/apple2.m4a").toPath()),
                    Files.readAllBytes(file.toPath()));
            assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
            assertEquals(quota - 1, SettingsStore.getInstance().getDownloadQuota());
        } finally {
            server.stop();
        }
    }
}
