/*
 * Checks PlayQueue's navigation, editing and copying on plain Song objects that carry only an id.
 * Each queue is built by setting the repeat mode before the items and the start index. A queue is
 * then checked by the ids it holds, by its current song, and by what next, previous and canAdvance
 * return.
 */
package com.elmeno.app.musicplayergo.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PlayQueueTest {

    /**
     * Repeat mode values passed straight to setRepeatMode.
     */
    private static final int REPEAT_LIST = 0;
    private static final int PLAY_ONCE = 1;
    private static final int REPEAT_SONG = 2;

    private static List<Song> songs(int... ids) {
        List<Song> songs = new ArrayList<>();
        for (int id : ids) {
            Song song = new Song();
            song.setId(id);
            songs.add(song);
        }
        return songs;
    }

    private static PlayQueue queue(int repeatMode, int index, int... ids) {
        PlayQueue queue = new PlayQueue();
        queue.setRepeatMode(repeatMode);
        // The repeat mode is set before the items and index.
        queue.setItemsAndIndex(songs(ids), index);
        return queue;
    }

    private static List<Integer> ids(PlayQueue queue) {
        List<Integer> ids = new ArrayList<>();
        for (Song song : queue.getItems()) {
            ids.add(song.getId());
        }
        return ids;
    }

    @Test
    public void nextAtTheLastSong() {
        PlayQueue list = queue(REPEAT_LIST, 2, 1, 2, 3);
        assertTrue(list.canAdvance(true));
        // With the whole list repeating, next at the last song (index 2) wraps to the first, id 1.
        assertEquals(1, list.next().getId());

        PlayQueue once = queue(PLAY_ONCE, 1, 1, 2, 3);
        assertTrue(once.canAdvance(true));
        // In play-once mode next moves from index 1 to the last song, id 3. From there canAdvance
        // is false whichever flag is passed.
        assertEquals(3, once.next().getId());
        assertFalse(once.canAdvance(true));
        assertFalse(once.canAdvance(false));

        PlayQueue song = queue(REPEAT_SONG, 2, 1, 2, 3);
        // In song-repeat mode at the last song, canAdvance is false with the flag set and true
        // without it, and next still wraps to id 1.
        assertFalse(song.canAdvance(true));
        assertTrue(song.canAdvance(false));
        assertEquals(1, song.next().getId());

        // An empty queue can never advance.
        assertFalse(new PlayQueue().canAdvance(false));
    }

    @Test
    public void previousAtTheFirstSong() {
        // Only repeat-list wraps previous from the first song to the last, id 3. Play-once and
        // repeat-song stay on id 1.
        assertEquals(3, queue(REPEAT_LIST, 0, 1, 2, 3).previous().getId());
        assertEquals(1, queue(PLAY_ONCE, 0, 1, 2, 3).previous().getId());
        assertEquals(1, queue(REPEAT_SONG, 0, 1, 2, 3).previous().getId());
        // Away from the start, previous simply steps back one, from id 3 to id 2.
        assertEquals(2, queue(PLAY_ONCE, 2, 1, 2, 3).previous().getId());
    }

    @Test
    public void shuffleMovesToAnotherSongEvenAfterTheLast() {
        PlayQueue shuffled = queue(PLAY_ONCE, 2, 1, 2, 3);
        shuffled.setShuffle(true);
        // With shuffle on, a play-once queue at its last song can still advance.
        assertTrue(shuffled.canAdvance(false));
        for (int i = 0; i < 50; i++) {
            int before = shuffled.getCurrentSong().getId();
            // Across 50 draws, next never returns the song that was current.
            assertNotEquals(before, shuffled.next().getId());
        }
        PlayQueue single = queue(REPEAT_LIST, 0, 1);
        single.setShuffle(true);
        // With one song there is nothing else to move to, so shuffle cannot advance.
        assertFalse(single.canAdvance(false));
    }

    @Test
    public void songsAddedAroundTheCurrentOneLeaveItPlaying() {
        PlayQueue queue = queue(REPEAT_LIST, 1, 1, 2, 3);
        // From index 1, enqueueNext puts the song right after the current one, at index 2, so the
        // next call to next plays it.
        queue.enqueueNext(songs(9).get(0));
        assertEquals(Arrays.asList(1, 2, 9, 3), ids(queue));
        assertEquals(9, queue.next().getId());

        // Inserting two songs at the front shifts the current index from 2 to 4, so id 9 stays
        // current.
        queue.insertSongs(songs(7, 8), 0);
        assertEquals(Arrays.asList(7, 8, 1, 2, 9, 3), ids(queue));
        assertEquals(9, queue.getCurrentSong().getId());

        // getItems is the live backing list: adding to it raises getCount from 6 to 7.
        queue.getItems().add(songs(5).get(0));
        assertEquals(7, queue.getCount());

        PlayQueue empty = new PlayQueue();
        // Enqueueing into an empty queue makes that song the current one.
        empty.enqueueNext(songs(4).get(0));
        assertEquals(4, empty.getCurrentSong().getId());
    }

    @Test
    public void removeSongsNotCurrentKeepsThePlayingSong() {
        PlayQueue queue = queue(REPEAT_LIST, 1, 1, 2, 3);
        // With id 2 current, only id 2 remains and it stays current.
        queue.removeSongsNotCurrent();
        assertEquals(Arrays.asList(2), ids(queue));
        assertEquals(2, queue.getCurrentSong().getId());
    }

    @Test
    public void aQueueKeepsItsOwnCopyOfTheGivenList() {
        List<Song> shown = songs(1, 2, 3);
        PlayQueue queue = new PlayQueue();
        queue.setItemsAndIndex(shown, 0);
        // Clearing the caller's list afterwards leaves the queue's three ids in place.
        shown.clear();
        assertEquals(Arrays.asList(1, 2, 3), ids(queue));
    }
}
