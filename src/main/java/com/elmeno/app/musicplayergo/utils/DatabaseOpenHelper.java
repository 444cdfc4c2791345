package com.elmeno.app.musicplayergo.utils;

import android.content.Context;

import com.elmeno.app.musicplayergo.db.MusicPlayerDaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database by name and creates its tables the first time.
 */
public class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name, MusicPlayerDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        MusicPlayerDaoMaster.createAllTables(db, false);
    }
}
