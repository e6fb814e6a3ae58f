/*
 * Checks the dialog the app shows when the stub server does not accept the app's package. The
 * server data's knownPackages list is swapped for an empty one. A search then makes the main
 * screen raise a CommonDialog, whose three texts are compared against the app's own string
 * resources. Clicking the cancel button must finish the activity.
 */
package com.dorberix.musicdownloader.network;

import android.widget.TextView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.dorberix.musicdownloader.main.MainActivity;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 403 (package the server does not know): the app's token_error dialog; cancel closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class NotGenuineTest {
    @Test
    public void unknownPackageShowsTokenErrorDialog() throws Exception {
        // The first fragment names the app's package and the second is an empty list, so every
        // request from the app comes from an unknown package.
        ApiServer server = TestSupport.startServer(TestSupport.serverData("\"knownPackages\": [\"com.dorberix.musicdownloader\"]", "\"knownPackages\": []"));
        try {
            MainActivity activity = TestSupport.openMain(false).get();
            TestSupport.search(activity, "river");
            // instanceof is false for null, so the poll waits both for any dialog and for it to be
            // the app's CommonDialog rather than some other dialog.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
            CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            // Expected texts are read from resources rather than written literally, so this test
            // follows whatever the token_error strings say.
            assertEquals(activity.getString(R.string.token_error_content), ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
            assertEquals(activity.getString(R.string.token_error_install), ((TextView) dialog.findViewById(R.id.confirm_view)).getText().toString());
            TextView cancel = dialog.findViewById(R.id.cancel_view);
            assertEquals(activity.getString(R.string.token_error_quit), cancel.getText().toString());
            // The click is synchronous in Robolectric, so isFinishing can be checked straight
            // after without idling.
            cancel.performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
