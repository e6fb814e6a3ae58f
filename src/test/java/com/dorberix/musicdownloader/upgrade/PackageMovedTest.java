/*
 * Checks the dialog the app shows when the stub server reports that the app's package has moved.
 * The movedPackages map is filled with an entry for the app's package before a search is run. The
 * test requires a non-cancelable CommonDialog with the server's texts, and a confirm button that
 * dismisses it and opens the market page of the new package.
 */
package com.dorberix.musicdownloader.upgrade;

import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

/** -10003 (package moved): the answer's texts; confirm closes it and opens the new package's store page. */
@RunWith(RobolectricTestRunner.class)
public class PackageMovedTest {
    @Test
    public void movedPackageShowsInstallDialog() throws Exception {
        // The first fragment is an empty map; the second maps the app's package to
        // com.dorberix.newapp.
        ApiServer server = TestSupport.startServer(TestSupport.serverData("\"movedPackages\": {}",
                "\"movedPackages\": {\"com.dorberix.musicdownloader\": \"com.dorberix.newapp\"}"));
        try {
            TestSupport.search(TestSupport.openMain(false).get(), "river");
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
            CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("This app has moved. Please install the new app to continue.",
                    ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
            assertEquals("Quit", ((TextView) dialog.findViewById(R.id.cancel_view)).getText().toString());
            // The dialog is not cancelable, so back or an outside touch cannot dismiss it; only
            // its buttons can.
            assertFalse(shadowOf(dialog).isCancelable());
            TextView confirm = dialog.findViewById(R.id.confirm_view);
            assertEquals("Install", confirm.getText().toString());
            confirm.performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The store link carries the package named in the server's mapping, not the app's own.
            assertEquals("market://details?id=com.dorberix.newapp", intent.getDataString());
            // Unlike the upgrade dialog, this one is dismissed once confirm is clicked.
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
