/*
 * Opens the app's database named music-db for writing through DatabaseOpenHelper, wraps it in a
 * MusicPlayerDaoMaster and returns a new DAO session. Every call opens a new helper and session,
 * so sharing one session relies on the component's cached provider.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.MusicPlayerDaoMaster;
import com.elmeno.app.musicplayergo.utils.DatabaseOpenHelper;

import org.greenrobot.greendao.database.Database;

/**
 * Module which provides all required dependencies about database
 */
public class DatabaseModule {

    DaoSession provideDatabase(MusicPlayerApplication application) {
        Database db = new DatabaseOpenHelper(application, "music-db").getWritableDb();
        MusicPlayerDaoMaster daoMaster = new MusicPlayerDaoMaster(db);
        return daoMaster.newSession();
    }
}
