/*
 * ButterKnife view binder: bind creates a ListMusicActivityBinding for the activity from the
 * finder and source, and returns it as the Unbinder.
 */
package com.elmeno.app.musicplayergo.list;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListMusicActivity_ViewBinder implements ViewBinder<ListMusicActivity> {
  @Override
  public Unbinder bind(Finder finder, ListMusicActivity target, Object source) {
    return new ListMusicActivityBinding<>(target, finder, source);
  }
}
