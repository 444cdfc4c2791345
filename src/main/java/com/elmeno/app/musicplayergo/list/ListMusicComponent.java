/*
 * Injection entry point that fills a ListMusicActivity's injected fields.
 */
package com.elmeno.app.musicplayergo.list;

public interface ListMusicComponent {
    void inject(ListMusicActivity listMusicActivity);
}
