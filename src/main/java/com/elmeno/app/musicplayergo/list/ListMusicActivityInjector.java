/*
 * Static setters that put dependencies straight into the package-visible fields of a
 * ListMusicActivity, one field per method; the method names differ from the fields they fill, for
 * example injectDatabaseManager sets daoSession and injectDashboardController sets
 * mediaRepository.
 */
package com.elmeno.app.musicplayergo.list;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class ListMusicActivityInjector {
    /**
     * No checks are made; whatever instance is passed is stored as is.
     */
    public static void injectPresenter(ListMusicActivity listMusicActivity, ListMusicPresenter instance) {
        listMusicActivity.presenter = instance;
    }

    public static void injectEventBus(ListMusicActivity listMusicActivity, RxBus instance) {
        listMusicActivity.eventBus = instance;
    }

    public static void injectDatabaseManager(ListMusicActivity listMusicActivity, DaoSession instance) {
        listMusicActivity.daoSession = instance;
    }

    public static void injectDashboardController(ListMusicActivity listMusicActivity, MediaRepository instance) {
        listMusicActivity.mediaRepository = instance;
    }

}
