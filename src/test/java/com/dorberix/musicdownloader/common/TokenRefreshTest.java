/*
 * Rewrites the empty issuedTokens map so the server treats "old" as an issued token, and stores
 * "old" as the app's token. It then searches from a first launch and waits until the stored token
 * changes; the new token must be non-empty.
 */
package com.dorberix.musicdownloader.common;

import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** 401: a search with an expired token makes the main screen refresh it; the new token is stored. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    @Test
    public void expiredTokenIsRefreshedAndStored() throws Exception {
        // The swap only happens if catalogue.json contains that exact text, with one space after
        // the colon.
        ApiServer server = TestSupport.startServer(TestSupport.serverData("\"issuedTokens\": {}", "\"issuedTokens\": {\"old\": 1}"));
        try {
            SettingsStore.getInstance().setAccessToken("old");
            TestSupport.search(TestSupport.openMain(false).get(), "river");
            TestSupport.waitFor(() -> !SettingsStore.getInstance().getAccessToken().equals("old"));
            assertFalse(SettingsStore.getInstance().getAccessToken().isEmpty());
        } finally {
            server.stop();
        }
    }
}
