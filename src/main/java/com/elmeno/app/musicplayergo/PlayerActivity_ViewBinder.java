/*
 * Entry point ButterKnife uses to bind PlayerActivity: bind creates a PlayerActivityBinding, which
 * looks up the views and serves as the returned Unbinder.
 */
package com.elmeno.app.musicplayergo;

import butterknife.Unbinder;
import butterknife.internal.ViewBinder;

public final class PlayerActivity_ViewBinder implements ViewBinder<PlayerActivity> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, PlayerActivity target, Object source) {
    return new PlayerActivityBinding<>(target, finder, source);
  }
}
