/*
 * Writes injected dependencies straight into BaseMusicActivity's fields, one method per
 * dependency. The field names differ from the types they receive: the manager goes into
 * isBottomSheetVisible, the preferences into closeDrawer and the MediaRepository into
 * dashboardPresenter.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class ActivityInjector {
  public static void injectComponent(BaseMusicActivity instance, MusicPlaybackManager component) {
    instance.isBottomSheetVisible = component;
  }

  public static void injectBus(BaseMusicActivity instance, RxBus bus) {
    instance.eventBus = bus;
  }

  public static void injectPreferences(BaseMusicActivity instance, SharedPreferences preferences) {
    instance.closeDrawer = preferences;
  }

  public static void injectModule(BaseMusicActivity instance, MediaRepository dashboard) {
    instance.dashboardPresenter = dashboard;
  }
}
