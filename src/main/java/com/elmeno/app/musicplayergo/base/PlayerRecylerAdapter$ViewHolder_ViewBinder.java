/*
 * Gives ButterKnife the binder for PlayerRecylerAdapter.ViewHolder: each bind call wraps target,
 * finder and source in a new PlayerAdapterHolderBinding, returned as the Unbinder.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerRecylerAdapter$ViewHolder_ViewBinder implements ViewBinder<PlayerRecylerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PlayerRecylerAdapter.ViewHolder target, Object source) {
    return new PlayerAdapterHolderBinding<>(target, finder, source);
  }
}
