/*
 * Static setters that write the dashboard activity's package-private fields.
 * DashboardComponentImpl calls them after the base ActivityInjector setters, and the activity's
 * fields stay null until that happens.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.utils.RxBus;

public final class DashboardActivityInjector {
  public static void injectPresenter(DashboardMusicActivity instance,
      DashboardPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPreferences(DashboardMusicActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectEventBus(DashboardMusicActivity instance, RxBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMediaRepository(DashboardMusicActivity instance, MediaRepository mediaRepository) {
    instance.mediaRepository = mediaRepository;
  }
}
