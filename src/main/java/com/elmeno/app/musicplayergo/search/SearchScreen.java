/*
 * Declares the callbacks a search view implements: showing results, history or an empty state,
 * sharing a song, choosing a playlist for songs, and saving the query before finishing.
 */
package com.elmeno.app.musicplayergo.search;

import com.elmeno.app.musicplayergo.db.RecentlyListened;
import com.elmeno.app.musicplayergo.model.Library;
import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

/**
 * Screen interface which will update views
 *
 */

public interface SearchScreen {
    void saveQueryAndFinish();

    void showEmptyState( int stringRes);

    void showSearchResults(Library searchResults);

    void shareSong(Song song);

    void showHistory(List<RecentlyListened> history);

    void updateHistory(List<RecentlyListened> newHistory);

    void showPlaylistChooser(List<Song> songs);
}
