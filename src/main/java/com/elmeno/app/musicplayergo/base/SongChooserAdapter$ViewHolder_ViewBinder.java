/*
 * Gives ButterKnife the binder for SongChooserAdapter.ViewHolder: each bind call wraps target,
 * finder and source in a new SongChooserHolderBinding, returned as the Unbinder.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SongChooserAdapter$ViewHolder_ViewBinder implements ViewBinder<SongChooserAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SongChooserAdapter.ViewHolder target, Object source) {
    return new SongChooserHolderBinding<>(target, finder, source);
  }
}
