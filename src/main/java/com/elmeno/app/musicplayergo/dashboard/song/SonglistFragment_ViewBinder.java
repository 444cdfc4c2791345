/*
 * ButterKnife's entry point for binding SonglistFragment: bind passes its finder, fragment and
 * source straight to a new SonglistFragmentUnbinder and returns it for later unbinding.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SonglistFragment_ViewBinder implements ViewBinder<com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment> {
  @Override public Unbinder bind(Finder finder,
      com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment target, Object source) {
    return new SonglistFragmentUnbinder<>(target, finder, source);
  }
}
