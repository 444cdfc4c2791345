/*
 * Sets the injected DAO session on a SplashActivity, which works because the field is
 * package-visible and this class is in the same package.
 */
package com.elmeno.app.musicplayergo;

import com.elmeno.app.musicplayergo.db.DaoSession;

public final class SplashActivityInjector {
  public static void setDaoSession(SplashActivity activity, DaoSession daoSession) {
    activity.daoSession = daoSession;
  }
}
