package com.elmeno.app.musicplayergo;

import butterknife.Unbinder;
import butterknife.a.c_2;

/**
 * Connects PlayerActivity to its binding; each call creates a new Unbinder for the given source.
 */
public final class PlayerActivity_ViewBinder implements c_2<PlayerActivity> {
  @Override
  public Unbinder a(butterknife.a.b_2 finder, PlayerActivity target, Object source) {
    return new PlayerActivityBinding<>(target, finder, source);
  }
}
