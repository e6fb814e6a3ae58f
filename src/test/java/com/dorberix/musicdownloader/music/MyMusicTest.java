/*
 * Builds My Music's data, then checks the screen. Two downloads are marked through the local music
 * controller, and one device row is served by Media, a ContentProvider under the "media" authority
 * that answers every query with its static rows. The test opens My Music and reads the visible
 * texts in layout order. It then deletes the older download through the row's menu, taps a song to
 * fill the playback queue, and tries setting a ringtone with no MediaStore row. file, song and
 * texts build the inputs and read the screen.
 */
package com.dorberix.musicdownloader.music;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.db.MusicDownloadStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.example.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1200dp-tall screen lets the list lay out more rows at once, so getChildAt reaches the rows
 * the test taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyMusicTest {

    /** The device's MediaStore (the host's part): answers every query with {@link #rows}. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives each provider instance and each test; every test clears it before
         * adding rows.
         */
        static final List<Object[]> rows = new ArrayList<>();

        /** A row: _id, title, display name, file path. */
        static void add(int id, String title, String displayName, String path) {
            // Artist and album_id are fixed; the values follow the column order of the cursor
            // built in query.
            rows.add(new Object[]{id, title, displayName, "Someone", 1, path});
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored: every query gets every
            // row, read at query time, so clearing rows later changes later answers.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_display_name", "artist", "album_id", "_data"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes size zero bytes to a file in the app's files directory, replacing any earlier one;
     * size 0 gives an empty file.
     */
    static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static Music song(String id, String name, File file) {
        Music music = new Music();
        music.setId(id);
        music.setName(name);
        music.source = "jam";
        music.setFilePath(file.getPath());
        return music;
    }

    /**
     * Depth-first, in child order, adds the text of every TextView that is shown, meaning it and
     * all its ancestors are visible.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void listsBothSectionsAndDeletesADownloadedSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Media.rows.clear();
        Media.add(7, "Device Song", "device.mp3", file("device.mp3", 3).getPath());
        Robolectric.setupContentProvider(Media.class, "media");
        File older = file("river.mp3", 3);
        PlayerManager.getInstance().getLocalMusicController().markDownloaded(song("jam1", "River Song", older));
        // the store keeps one song per download time
        long t = System.currentTimeMillis();
        // Spinning until the millisecond clock moves gives the second download a later time than
        // the first.
        while (System.currentTimeMillis() <= t) {
            Thread.onSpinWait();
        }
        PlayerManager.getInstance().getLocalMusicController().markDownloaded(song("jam2", "Morning Coffee", file("coffee.mp3", 3)));
        // reloading from the store keeps one entry per song
        PlayerManager.getInstance().getLocalMusicController().reload();

        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = TestSupport.openMain(true).get();
            activity.findViewById(R.id.my_music_layout).performClick();
            RecyclerView list = activity.findViewById(R.id.my_music_recycler_view);
            // The list fills from work posted back to the main looper, so the test waits for
            // items.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            List<String> shown = texts(list, new ArrayList<>());
            // Visible texts start with the app name and the download count, newest download first:
            // Morning Coffee at index 2, River Song at index 4.
            assertEquals(activity.getString(R.string.app_name), shown.get(0));
            assertEquals("2 songs", shown.get(1));
            assertEquals("Morning Coffee", shown.get(2));
            assertEquals("River Song", shown.get(4));
            // The device row's section appears further down with its own count.
            assertTrue(shown.contains("Local Music") && shown.contains("1 songs") && shown.contains("Device Song"));

            // the older downloaded song: more -> delete -> confirm
            View row = list.getChildAt(2);
            row.findViewById(R.id.iv_more).performClick();
            // Two dialogs in a row, the song menu and then the delete confirmation, each the
            // latest when its button is pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_view).performClick();
            TestSupport.waitFor(() -> !texts(list, new ArrayList<>()).contains("River Song"));
            shown = texts(list, new ArrayList<>());
            assertEquals("1 songs", shown.get(1));
            assertEquals("Morning Coffee", shown.get(2));
            assertTrue(shown.contains("Device Song"));
            // Deleting removes both the file on disk and the store entry.
            assertFalse(older.exists());
            assertEquals(1, MusicDownloadStore.getAllMusic().size());

            // a tapped song plays the list's songs, not its ad rows
            list.getChildAt(1).findViewById(R.id.root_layout).performClick();
            List<String> queue = new ArrayList<>();
            for (Music music : PlayerManager.getInstance().getPlaybackController().getQueue()) {
                queue.add(music.getName());
            }
            // The queue holds both sections' songs in list order, downloads first.
            assertEquals(Arrays.asList("Morning Coffee", "Device Song"), queue);

            // set as ringtone when the device's MediaStore makes no row for the song: no success shown
            Media.rows.clear();
            list.getChildAt(1).findViewById(R.id.iv_more).performClick();
            // The menu's ringtone item opens a second dialog, whose tv_ringtone choice applies it.
            ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ringtone).performClick();
            TestSupport.idle();
            // Only the success toast is ruled out; any other toast may have been shown.
            assertFalse(ShadowToast.showedToast(activity.getString(R.string.music_ringtoneset_set_success)));
        } finally {
            server.stop();
        }
    }
}
