package com.elmeno.app.musicplayergo.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The songs to play, the position of the one playing, and how playback moves on. setItems and
 * setItemsAndIndex copy the list they are given, so the queue and the caller's list (a screen's
 * song list, say) change apart; getItems returns the queue's own list, so callers that add to it
 * change the queue. Repeat modes: 0 repeats the list, 1 plays the list once, 2 repeats
 * the current song. With shuffle on, next picks a random other song.
 */
public class PlayQueue {

    private static final int REPEAT_LIST = 0;
    private static final int PLAY_ONCE = 1;
    private static final int REPEAT_SONG = 2;

    private final Random random = new Random();
    private List<Song> items = new ArrayList<>();
    private int currentIndex;
    private int repeatMode = REPEAT_LIST;
    private boolean shuffle;

    public List<Song> getItems() {
        return items;
    }

    /**
     * Replaces the songs; playback position goes back to the first one.
     */
    public void setItems(List<Song> items) {
        setItemsAndIndex(items, 0);
    }

    public void setItemsAndIndex(List<Song> items, int index) {
        this.items = new ArrayList<>(items);
        currentIndex = index;
    }

    public void addSong(Song song) {
        items.add(song);
    }

    /**
     * Inserts the songs at the given position; the playing song stays the current one.
     */
    public void insertSongs(List<Song> songs, int position) {
        boolean hadItems = !items.isEmpty();
        items.addAll(position, songs);
        if (hadItems && position <= currentIndex) {
            currentIndex += songs.size();
        }
    }

    /**
     * Puts the song right after the current one, so it plays next.
     */
    public void enqueueNext(Song song) {
        if (items.isEmpty()) {
            items.add(song);
            currentIndex = 0;
        } else {
            items.add(currentIndex + 1, song);
        }
    }

    /**
     * Empties the queue except for the current song, which becomes the only item.
     */
    public void removeSongsNotCurrent() {
        Song current = getCurrentSong();
        items.clear();
        if (current != null) {
            items.add(current);
        }
        currentIndex = 0;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * The number of songs, also after callers added to getItems.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * The count always follows the songs; a caller setting it to their number changes nothing.
     */
    public void setCount(int count) {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The song at the current position, or null when the position holds no song.
     */
    public Song getCurrentSong() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    /**
     * Moves the position to the song (matched by id); a song not in the queue leaves it as it is.
     */
    public void setCurrentSong(Song song) {
        int index = items.indexOf(song);
        if (index >= 0) {
            currentIndex = index;
        }
    }

    /**
     * The current song, without moving, so that it can be played again from the start.
     */
    public Song peekCurrent() {
        return getCurrentSong();
    }

    /**
     * Makes sure the position points at a song, going back to the first one when it does not.
     * False when the queue is empty.
     */
    public boolean prepareCurrent() {
        if (items.isEmpty()) {
            return false;
        }
        if (getCurrentSong() == null) {
            currentIndex = 0;
        }
        return true;
    }

    /**
     * Whether next has a song to move to. auto is true when the current song has just ended: in
     * repeat-song mode it then plays again instead. Playing the list once stops after the last
     * song; the other modes start the list over.
     */
    public boolean canAdvance(boolean auto) {
        if (items.isEmpty()) {
            return false;
        }
        if (auto && repeatMode == REPEAT_SONG) {
            return false;
        }
        if (shuffle) {
            return items.size() > 1;
        }
        return repeatMode != PLAY_ONCE || currentIndex < items.size() - 1;
    }

    /**
     * Moves to the next song, or to a random other one with shuffle on, and returns it. After the
     * last song the list starts over.
     */
    public Song next() {
        if (items.isEmpty()) {
            return null;
        }
        if (shuffle && items.size() > 1) {
            int index = random.nextInt(items.size() - 1);
            currentIndex = index >= currentIndex ? index + 1 : index;
        } else {
            currentIndex = currentIndex + 1 < items.size() ? currentIndex + 1 : 0;
        }
        return getCurrentSong();
    }

    /**
     * Moves back one song and returns it. At the first song, repeating the list goes round to the
     * last song; otherwise the first song stays current.
     */
    public Song previous() {
        if (items.isEmpty()) {
            return null;
        }
        if (currentIndex > 0) {
            currentIndex--;
        } else if (repeatMode == REPEAT_LIST) {
            currentIndex = items.size() - 1;
        }
        return getCurrentSong();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }
}
