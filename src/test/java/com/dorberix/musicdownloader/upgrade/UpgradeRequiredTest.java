/*
 * Checks the dialog the app shows when the stub server's minimum version is above the app's.
 * minVersion is raised to 2 and a search is run. The test requires exactly one non-cancelable
 * CommonDialog with the server's texts. Confirm must open the app's own market page while the
 * dialog stays shown, and the recorded events must report an api error and no network error.
 */
package com.dorberix.musicdownloader.upgrade;

import android.app.Application;
import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** -10001 (app version below the server's minimum): one fixed dialog with the answer's texts; confirm opens the market page. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRequiredTest {
    @Test
    public void belowMinVersionShowsUpgradeDialog() throws Exception {
        // The first fragment sets minVersion 0 and the second sets 2, so the app's version falls
        // below the minimum.
        ApiServer server = TestSupport.startServer(TestSupport.serverData("\"minVersion\": 0", "\"minVersion\": 2"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestSupport.search(TestSupport.openMain(false).get(), "river");
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
            CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("This version is no longer supported. Please update to continue.",
                    ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
            assertEquals("Quit", ((TextView) dialog.findViewById(R.id.cancel_view)).getText().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // Counting every CommonDialog shown during the run checks that the answer produced one
            // dialog, not one per request.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonDialog).count());
            TextView confirm = dialog.findViewById(R.id.confirm_view);
            assertEquals("Update", confirm.getText().toString());
            confirm.performClick();
            // The market link names the app's own package, unlike the moved-package case.
            assertEquals("market://details?id=com.dorberix.musicdownloader", shadowOf(app).getNextStartedActivity().getDataString());
            // The dialog is still showing after confirm, so returning from the store finds it in
            // place.
            assertTrue(dialog.isShowing());

            // the search's answer is tracked as an api failure, and not also as a network one
            String events = TestSupport.events().toString();
            assertTrue(events, events.contains("\"error\":\"api\""));
            assertFalse(events, events.contains("\"error\":\"network\""));
        } finally {
            server.stop();
        }
    }
}
