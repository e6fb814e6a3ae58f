/*
 * Shared helpers for the Robolectric tests: starting the local ApiServer and publishing its
 * address, building temp copies of its data with text swapped in catalogue.json, launching
 * MainActivity, driving a search, reading analytics lines from the log, and running the main
 * looper. Tests call startServer before openMain, so the api.base.url property is already set when
 * the activity comes up. Results from other threads only reach the screen through tasks posted to
 * the main looper, which is why openMain and waitFor both drain it.
 */
package com.dorberix.musicdownloader;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.example.apiserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the local API server, opening the app, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API server on its shipped data (or on the given copy) and points the app at it. */
    public static ApiServer startServer(File dataDir) throws Exception {
        // The host's part: on Android the VM is Dalvik, which is how Retrofit finds the main
        // thread for its callbacks.
        System.setProperty("java.vm.name", "Dalvik");
        // The address is only known once the server is running, so it is read from the server
        // after start and published as api.base.url.
        ApiServer server = ApiServer.start(dataDir);
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    public static ApiServer startServer() throws Exception {
        return startServer(new File("stubs/apiserver"));
    }

    /** A temp copy of stubs/apiserver whose catalogue.json has each given text replaced by the next (a rule's value). */
    public static File serverData(String... replacements) throws Exception {
        Path src = Paths.get("stubs/apiserver"), dir = Files.createTempDirectory("apiserver");
        // Files.walk lists the source directory first and every parent before its children, so
        // each directory exists in the copy before files go into it; REPLACE_EXISTING lets that
        // first entry land on the temp directory already created.
        try (Stream<Path> paths = Files.walk(src)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, dir.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
                // Deletion on exit runs in reverse order of registration, so files are deleted
                // before the directories that hold them.
                dir.resolve(src.relativize(p).toString()).toFile().deleteOnExit();
            }
        }
        Path catalogue = dir.resolve("catalogue.json");
        String json = new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8);
        // Arguments are read in pairs, each pair replacing every occurrence, applied in order:
        // ("a", "b", "c") turns each a into b and ignores the unpaired c.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(catalogue, json.getBytes(StandardCharsets.UTF_8));
        return dir.toFile();
    }

    /** Opens MainActivity as the launcher would; past the first launch when asked (no privacy dialog). */
    public static ActivityController<MainActivity> openMain(boolean pastFirstLaunch) {
        // The flag is set before the activity is built, so its creation already sees a launch past
        // the first.
        if (pastFirstLaunch) {
            SettingsStore.getInstance().setFirstStartApp(false);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Types the keyword into the Search tab's input and sends the keyboard's search action. */
    public static void search(MainActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.input_view);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The analytics events logged so far: "name json" each. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsClient")) {
            events.add(item.msg);
        }
        return events;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Sixty-second wall-clock deadline; each pass drains the looper, then sleeps 10 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more drain after the condition holds runs UI work posted alongside the awaited
        // result before the caller asserts.
        idle();
    }
}
