/*
 * Checks the stub API server's search endpoint directly over HTTP, with no app code involved. A
 * server is started from the stubs directory, and each call sends a keyword and a source. The
 * tracks' ids in the answer are joined into a string that covers name and artist matches, case,
 * spaces, no match, an empty keyword and an unknown source.
 */
package com.dorberix.musicdownloader.search;

import com.example.apiserver.ApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The API server's search rules: a track matches by its source and by keyword in name or artist. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerRulesTest {

    /**
     * Kept in a field so the search helper can build URLs from the running server's base URL.
     */
    private ApiServer server;

    @Test
    public void searchMatchesKeywordWithinSource() throws Exception {
        // The path is relative, so the test must run with the project directory as its working
        // directory.
        server = ApiServer.start(new File("stubs/apiserver"));
        try {
            assertEquals("[sq1]", search("river", "sq"));           // name
            assertEquals("[]", search("river", "apple"));           // other sources only
            assertEquals("[apple2]", search("harbor", "apple"));    // artist
            // KIP solano checks that matching ignores case and that a keyword containing a space
            // matches as a whole.
            assertEquals("[jam3]", search("KIP solano", "jam"));    // any case, with a space
            assertEquals("[]", search("zzz", "sq"));                // no match
            assertEquals("[]", search("", "jam"));                  // empty keyword
            assertEquals("[]", search("river", "other"));           // unknown source
        } finally {
            server.stop();
        }
    }

    /** Ids of the tracks answered for keyword and source; the answer's result must be 0. */
    private String search(String keyword, String source) throws Exception {
        // The keyword is URL-encoded, so a space is sent as a plus sign; the source is appended as
        // given.
        URL url = new URL(server.baseUrl() + "/api/v3/tracks/search?keyword="
                + URLEncoder.encode(keyword, "UTF-8") + "&source=" + source);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The header names the app's package, the one the stub data lists as known, so the request
        // is not refused for its package.
        connection.setRequestProperty("x-package-name", "com.dorberix.musicdownloader");
        // Every case, including no match and an unknown source, must still answer with HTTP 200.
        assertEquals(200, connection.getResponseCode());
        JsonObject answer;
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            answer = new Gson().fromJson(reader, JsonObject.class);
        }
        assertEquals(0, answer.get("result").getAsInt());
        List<String> ids = new ArrayList<>();
        // Ids are collected in the order the server lists them.
        for (JsonElement track : answer.getAsJsonArray("tracks")) {
            ids.add(track.getAsJsonObject().get("id").getAsString());
        }
        // List.toString gives forms such as [sq1] or [] for an empty answer, which the assertions
        // compare directly.
        return ids.toString();
    }
}
