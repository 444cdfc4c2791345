/*
 * ButterKnife's ViewBinder for the song row holder: bind passes the finder, holder and source to a
 * new ViewHolderUnbinder, which does the lookups and later clears them.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MusicListAdapter$ViewHolder_ViewBinder implements ViewBinder<com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder,
      com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter.ViewHolder target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }
}
