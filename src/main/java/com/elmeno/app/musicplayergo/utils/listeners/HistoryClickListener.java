package com.elmeno.app.musicplayergo.utils.listeners;

/**
 * Told when a past search is tapped, with the text of that search.
 */
public interface HistoryClickListener {

    void onHistoryItemClick(String query);
}
