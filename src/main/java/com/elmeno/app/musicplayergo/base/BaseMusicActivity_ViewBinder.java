/*
 * Gives ButterKnife the binder for BaseMusicActivity: each bind call wraps the target, finder and
 * source in a new BaseMusicActivityBinding and returns it as the Unbinder.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseMusicActivity_ViewBinder implements ViewBinder<BaseMusicActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseMusicActivity target, Object source) {
    return new BaseMusicActivityBinding<>(target, finder, source);
  }
}
