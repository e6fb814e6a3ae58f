/*
 * Exercises the queue rules of the PlaybackController that PlayerManager builds, without any
 * player UI. One test walks a three-track queue through each repeat mode and then removes the
 * playing track. Because the controller comes from a singleton, playQueue is called first to
 * replace whatever queue it held.
 */
package com.dorberix.musicdownloader.player;

import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.player.base.PlaybackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The playback controller's queue rules, on the controller the app builds (PlayerManager). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackQueueRulesTest {

    /**
     * Only the id is set; the assertions compare these very instances.
     */
    private static Music music(String id) {
        Music music = new Music();
        music.setId(id);
        return music;
    }

    @Test
    public void queueRules() {
        PlaybackController controller = PlayerManager.getInstance().getPlaybackController();
        Music a = music("a");
        Music b = music("b");
        Music c = music("c");
        // The list has a twice and starts at b; the queue keeps a single a in first-seen order,
        // giving [a, b, c].
        controller.playQueue(Arrays.asList(a, b, c, a), b);
        assertEquals(Arrays.asList(a, b, c), controller.getQueue());
        assertEquals(b, controller.getCurrentMusic());

        // Loop mode: next wraps from the last track to the first, previous from the first to the last.
        controller.playNext();
        controller.playNext();
        assertEquals(a, controller.getCurrentMusic());
        controller.playPrevious();
        assertEquals(c, controller.getCurrentMusic());

        // Shuffle picks any track of the queue, never one outside it.
        controller.toggleRepeatMode();
        // Toggling steps through modes 0, 1, 2 and back to 0, as the three asserted values show.
        assertEquals(1, controller.getRepeatMode());
        // Shuffle picks are random, so a hundred rounds check only that every pick is in the
        // queue.
        for (int i = 0; i < 100; i++) {
            controller.playNext();
            controller.playPrevious();
            assertTrue(controller.getQueue().contains(controller.getCurrentMusic()));
        }

        // Repeat all: next and previous move on to the neighbouring track too.
        controller.toggleRepeatMode();
        assertEquals(2, controller.getRepeatMode());
        // Starting from c, next wraps to a and previous from a goes back to c, the same result as
        // in mode 0.
        controller.play(c);
        controller.playNext();
        assertEquals(a, controller.getCurrentMusic());
        controller.playPrevious();
        assertEquals(c, controller.getCurrentMusic());

        // Removing the playing track moves playback on to the next one first.
        controller.toggleRepeatMode();
        assertEquals(0, controller.getRepeatMode());
        controller.play(b);
        // b is flagged as playing by hand so the removal takes the path for the playing track.
        b.setPlaying(true);
        controller.removeFromQueue(b);
        assertEquals(Arrays.asList(a, c), controller.getQueue());
        // c is b's neighbour in [a, b, c], so it becomes current once b is gone.
        assertEquals(c, controller.getCurrentMusic());
        assertFalse(controller.getQueue().contains(b));
    }
}
