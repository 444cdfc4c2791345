/*
 * Each static method sets one injected field on a SonglistFragment. Sharing the fragment's package
 * is what gives them access, and none of them checks its argument for null.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Writes the injected presenter, bus and database straight into the fragment's package-visible
 * fields.
 */
public final class SonglistFragmentSetters {
  public static void injectPresenter(SonglistFragment instance, DashboardPresenter arg) {
    instance.presenter = arg;
  }
  public static void injectBus(SonglistFragment instance, RxBus arg) {
    instance.bus = arg;
  }
  public static void injectDatabase(SonglistFragment instance, DaoSession arg) {
    instance.database = arg;
  }
}
