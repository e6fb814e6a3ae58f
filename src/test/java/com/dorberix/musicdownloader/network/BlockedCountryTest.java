/*
 * Checks the app's reaction when the stub API server blocks the device's country. The server is
 * started from data built with two blockedCountries fragments, the second listing us. A search is
 * then run on the main screen, and the test requires a toast with a fixed English text followed by
 * a time.
 */
package com.dorberix.musicdownloader.network;

import com.dorberix.musicdownloader.TestSupport;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** 412 (blocked country; the device's is "us"): a toast with network_blocked and the time. */
@RunWith(RobolectricTestRunner.class)
public class BlockedCountryTest {
    @Test
    public void blockedCountryShowsToast() throws Exception {
        // The server is started before the screen opens, so the first request of the search
        // already meets the blocked-country data.
        ApiServer server = TestSupport.startServer(TestSupport.serverData("\"blockedCountries\": [\"kp\"]", "\"blockedCountries\": [\"us\"]"));
        try {
            TestSupport.search(TestSupport.openMain(false).get(), "river");
            // getTextOfLatestToast stays null until the app shows a toast, so the poll ends on the
            // first toast of any text.
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            String toast = ShadowToast.getTextOfLatestToast();
            // The pattern needs a four-digit year and two-digit month, day, hour and minute.
            // Passing the toast as the message makes a failure print the text actually shown.
            assertTrue(toast, toast.matches("Too many requests\\. Please try again after \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        } finally {
            server.stop();
        }
    }
}
