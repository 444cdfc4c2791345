package com.elmeno.app.musicplayergo.db;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point to the app database: knows its six tables and registers the six DAO classes, whose
 * configs each DaoSession then clones.
 */
public class MusicPlayerDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the six tables; with ifNotExists, tables already there are kept.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SongBitratesDao.createTable(db, ifNotExists);
        RecentlyListenedDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        MusicPlayerDao.createTable(db, ifNotExists);
        SongQueueDao.createTable(db, ifNotExists);
    }

    public MusicPlayerDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SongBitratesDao.class);
        registerDaoClass(RecentlyListenedDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(MusicPlayerDao.class);
        registerDaoClass(SongQueueDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
