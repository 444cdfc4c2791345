/*
 * Writes injected dependencies straight into BaseMusicActivity's fields, one method per
 * dependency: the manager goes into playbackManager, the preferences into preferences and the
 * MediaRepository into dashboardPresenter.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class ActivityInjector {
  public static void injectComponent(BaseMusicActivity instance, MusicPlaybackManager component) {
    instance.playbackManager = component;
  }

  public static void injectBus(BaseMusicActivity instance, RxBus bus) {
    instance.eventBus = bus;
  }

  public static void injectPreferences(BaseMusicActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectModule(BaseMusicActivity instance, MediaRepository dashboard) {
    instance.dashboardPresenter = dashboard;
  }
}
