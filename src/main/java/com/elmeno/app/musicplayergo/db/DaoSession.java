/*
 * Holds one greenDAO session over a Database. The constructor copies six shared DAO configs from
 * the map and gives each copy an identity scope of the requested type. It then builds one DAO per
 * copy, bound to this session, and registers each DAO under an entity class. Every config must be
 * in the map before construction, because each lookup is dereferenced at once. After that the DAOs
 * are fixed final fields handed out by getters.
 */
package com.elmeno.app.musicplayergo.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, each with the identity scope set up in the constructor, so the
     * scope set here leaves the map's shared configs untouched.
     */
    private final DaoConfig songBitratesConfig;
    private final DaoConfig recentlyListenedConfig;
    private final DaoConfig playlistConfig;
    private final DaoConfig searchHistoryConfig;
    private final DaoConfig musicPlayerConfig;
    private final DaoConfig songQueueConfig;

    private final SongBitratesDao songBitratesDao;
    private final RecentlyListenedDao recentlyListenedDao;
    private final PlaylistDao playlistDao;
    private final SearchHistoryDao searchHistoryDao;
    private final MusicPlayerDao musicPlayerDao;
    private final SongQueueDao songQueueDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A missing map entry makes get return null, and this line throws NullPointerException;
        // the clone, not the shared entry, receives the identity scope below.
        songBitratesConfig = daoConfigMap.get(SongBitratesDao.class).clone();
        songBitratesConfig.initIdentityScope(identityScopeType);

        recentlyListenedConfig = daoConfigMap.get(RecentlyListenedDao.class).clone();
        recentlyListenedConfig.initIdentityScope(identityScopeType);

        playlistConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistConfig.initIdentityScope(identityScopeType);

        searchHistoryConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryConfig.initIdentityScope(identityScopeType);

        musicPlayerConfig = daoConfigMap.get(MusicPlayerDao.class).clone();
        musicPlayerConfig.initIdentityScope(identityScopeType);

        songQueueConfig = daoConfigMap.get(SongQueueDao.class).clone();
        songQueueConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after every config has its identity scope, and each is tied to this
        // session.
        songBitratesDao = new SongBitratesDao(songBitratesConfig, this);
        recentlyListenedDao = new RecentlyListenedDao(recentlyListenedConfig, this);
        playlistDao = new PlaylistDao(playlistConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryConfig, this);
        musicPlayerDao = new MusicPlayerDao(musicPlayerConfig, this);
        songQueueDao = new SongQueueDao(songQueueConfig, this);

        // registerDao keys the session's generic entity operations, such as insert and load, by
        // entity class, so each of those calls goes to the DAO paired with that class on these
        // lines.
        registerDao(SongBitrates.class, songBitratesDao);
        registerDao(SongQueue.class, recentlyListenedDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(RecentlyListened.class, searchHistoryDao);
        registerDao(SearchHistory.class, musicPlayerDao);
        registerDao(MusicPlayer.class, songQueueDao);
    }

    public RecentlyListenedDao getRecentlyListenedDao() {
        return recentlyListenedDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public MusicPlayerDao getMusicPlayerDao() {
        return musicPlayerDao;
    }

    public SongQueueDao getSongQueueDao() {
        return songQueueDao;
    }
}
