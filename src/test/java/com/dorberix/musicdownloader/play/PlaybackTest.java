/*
 * Drives playback end to end under Robolectric. A search for a two-track result list is made, a
 * row is played, and the play bar, player screen, next, pause and play-mode controls are checked.
 * Robolectric records started services instead of running them, so waitPlaying feeds each recorded
 * intent to a single MediaService instance and steps the paused main looper one frame at a time.
 * The second test marks one track as a downloaded file and skips to it while the other's stream is
 * still being looked up. It then checks that the file's duration, not the stream's, is what ends
 * up shown.
 */
package com.dorberix.musicdownloader.play;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.play.service.MediaService;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.search.adapter.ResultRecyclerAdapter;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays a two-track search result list, then drives it from the play bar and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The Robolectric application whose shadow records started services, started activities and
     * granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first intent arrives; afterwards every intent goes to this same controller,
     * so MediaService keeps its state across commands as a real started service would.
     */
    private ServiceController<MediaService> service;

    /** Waits while the intents the app sends to MediaService reach one service, as Android does. */
    private void waitPlaying(BooleanSupplier condition) {
        // Each poll first drains all recorded service starts, then advances the looper, then tests
        // the condition. Intents the app sent during the previous frame are therefore handled
        // before the next check.
        TestSupport.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // The first intent creates the service; later ones are attached with withIntent so
                // the same instance receives them.
                service = service == null ? Robolectric.buildService(MediaService.class, intent).create()
                        : service.withIntent(intent);
                // startCommand passes flags 0 and start id 1 to onStartCommand for the intent just
                // attached.
                service.startCommand(0, 1);
            }
            // With the Choreographer paused, each poll moves the fake clock by only 16 ms, about
            // one frame, so playback time advances slowly and predictably.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * The cast throws ClassCastException if the view is not a TextView, which fails the test at
     * that point.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void playsAListAndControlsIt() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            // Storage permissions are granted before the main screen opens, so nothing in the flow
            // stops at a permission request.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity main = TestSupport.openMain(true).get();
            // The keyword er occurs in both Midnight River and Summer Lights, which gives the
            // two-row list the wait below expects.
            TestSupport.search(main, "er");
            RecyclerView results = main.findViewById(R.id.result_recycler_view);
            // Waiting for a bound view holder at position 0, not just the item count, ensures the
            // row to be clicked exists.
            TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 2
                    && results.findViewHolderForAdapterPosition(0) != null);
            ResultRecyclerAdapter adapter = (ResultRecyclerAdapter) results.getAdapter();
            // From here the fake clock moves only a frame per wait (animations would run it, and the tracks, on).
            ShadowChoreographer.setPaused(true);

            results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
            // Playing is judged by a visible, enabled pause button and the duration text 00:03,
            // the length of the stub stream in mm:ss.
            waitPlaying(() -> main.findViewById(R.id.pause_view).getVisibility() == View.VISIBLE
                    && main.findViewById(R.id.pause_view).isEnabled()
                    && "00:03".equals(text(main.findViewById(R.id.duration_view))));
            assertEquals(View.VISIBLE, main.findViewById(R.id.play_layout).getVisibility());
            assertTrue(((Music) adapter.getItem(0)).isPlaying());

            // The click only records the start of PlayActivity, so the activity is built from that
            // recorded intent and taken through its lifecycle by setup.
            main.findViewById(R.id.play_layout).performClick();
            PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("Midnight River", text(play.findViewById(R.id.name_view)));
            assertEquals("Nora Vale", text(play.findViewById(R.id.artist_view)));

            play.findViewById(R.id.next_view).performClick();
            // Next moves to the second result. The loading view must also be gone, otherwise the
            // name could already have changed before the track is ready.
            waitPlaying(() -> "Summer Lights".equals(text(play.findViewById(R.id.name_view)))
                    && play.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
            assertEquals("The Harbor Band", text(play.findViewById(R.id.artist_view)));
            assertEquals(View.VISIBLE, play.findViewById(R.id.pause_view).getVisibility());

            play.findViewById(R.id.pause_view).performClick();
            waitPlaying(() -> play.findViewById(R.id.play_view).getVisibility() == View.VISIBLE);

            ImageView mode = play.findViewById(R.id.mode_view);
            // Two clicks from the starting mode must end on mode 2, checked both in SettingsStore
            // and by the icon's resource id.
            mode.performClick();
            mode.performClick();
            assertEquals(2, SettingsStore.getInstance().getPlayMode());
            assertEquals(R.drawable.play_mode_repeat, shadowOf(mode.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void skipWhileAStreamIsLookedUpPlaysTheNextTrack() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Summer Lights is downloaded (a 4 s file); Midnight River's stream needs a lookup.
            File file = new File(app.getFilesDir(), "summer.m4a");
            Files.copy(Paths.get("stubs/apiserver/media/apple/apple1.m4a"), file.toPath());
            Music summer = new Music();
            summer.setId("sq2");
            summer.source = "sq";
            summer.setFilePath(file.getPath());
            // markDownloaded makes the player treat Summer Lights as a local track, so only
            // Midnight River needs a network lookup.
            PlayerManager.getInstance().getLocalMusicController().markDownloaded(summer);
            MainActivity main = TestSupport.openMain(true).get();
            TestSupport.search(main, "er");
            RecyclerView results = main.findViewById(R.id.result_recycler_view);
            TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 2
                    && results.findViewHolderForAdapterPosition(0) != null);
            ShadowChoreographer.setPaused(true);

            results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
            // invokeNext is called before any looper idle, so the play request and the skip are
            // both queued before the lookup for Midnight River can answer.
            DorbeRixApplication.getMusicPlayer().invokeNext();
            // Both reach the player before the lookup can answer; then the answer has time to come.
            waitPlaying(() -> true);
            // Fifty rounds of 20 ms sleep and idle give about a second of real time, enough for
            // the late lookup answer to arrive and be processed on the main thread.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                TestSupport.idle();
            }
            // The file goes on playing: the late answer did not replace it.
            waitPlaying(() -> main.findViewById(R.id.pause_view).getVisibility() == View.VISIBLE
                    && !"00:00".equals(text(main.findViewById(R.id.duration_view))));
            // 00:04 is the local file's length, against 00:03 for the stub stream, so this shows
            // the stream answer did not take over.
            assertEquals("00:04", text(main.findViewById(R.id.duration_view)));
        } finally {
            server.stop();
        }
    }
}
