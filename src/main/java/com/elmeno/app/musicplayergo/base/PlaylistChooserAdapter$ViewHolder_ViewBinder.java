/*
 * Gives ButterKnife the binder for PlaylistChooserAdapter.ViewHolder: each bind call wraps target,
 * finder and source in a new PlaylistChooserHolderBinding, returned as the Unbinder.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaylistChooserAdapter$ViewHolder_ViewBinder implements ViewBinder<PlaylistChooserAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PlaylistChooserAdapter.ViewHolder target, Object source) {
    return new PlaylistChooserHolderBinding<>(target, finder, source);
  }
}
