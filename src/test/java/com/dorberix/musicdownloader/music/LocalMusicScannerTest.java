/*
 * Feeds the scanner eight rows through MyMusicTest.Media and checks by name which rows survive.
 * The scanner must keep the four audio rows, in row order, and drop the others.
 */
package com.dorberix.musicdownloader.music;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.music.model.LocalMusicScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dorberix.musicdownloader.music.MyMusicTest.file;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicScannerTest {

    /** Rows whose file is missing or empty, or whose name is not mp3/mp4/m4a/aac, are left out. */
    @Test
    public void keepsOnlyPresentNonEmptyAudioFiles() throws Exception {
        // rows is a static list shared with MyMusicTest, so it is emptied first.
        MyMusicTest.Media.rows.clear();
        MyMusicTest.Media.add(1, "kept mp3", "a.MP3", file("a.mp3", 3).getPath());
        // No file exists at this path.
        MyMusicTest.Media.add(2, "missing", "gone.mp3", "/sdcard/Music/gone.mp3");
        MyMusicTest.Media.add(3, "empty", "empty.mp3", file("empty.mp3", 0).getPath());
        MyMusicTest.Media.add(4, "wav", "b.wav", file("b.wav", 3).getPath());
        // The name is just "mp3", with no dot before it.
        MyMusicTest.Media.add(5, "no dot", "mp3", file("mp3", 3).getPath());
        MyMusicTest.Media.add(6, "kept m4a", "c.m4a", file("c.m4a", 3).getPath());
        MyMusicTest.Media.add(7, "kept mp4", "d.mp4", file("d.mp4", 3).getPath());
        MyMusicTest.Media.add(8, "kept aac", "e.aac", file("e.aac", 3).getPath());
        // Registers Media under the "media" authority; query reads rows each time it is called.
        Robolectric.setupContentProvider(MyMusicTest.Media.class, "media");

        List<String> names = new ArrayList<>();
        for (Music music : new LocalMusicScanner().scanLocalMusic()) {
            names.add(music.getName());
        }
        // Exactly these four, in the order the rows were added.
        assertEquals(List.of("kept mp3", "kept m4a", "kept mp4", "kept aac"), names);
    }
}
