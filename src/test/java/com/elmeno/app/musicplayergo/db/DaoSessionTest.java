/*
 * Opens the app database through DatabaseOpenHelper and a DaoSession and checks which entity class
 * each DAO getter is registered for. It then writes, queries, updates and deletes rows through the
 * DAOs. The pairing does not follow the names: the recently-listened DAO stores SongQueue, the
 * song-queue DAO stores MusicPlayer, the music-player DAO stores SearchHistory and the
 * search-history DAO stores RecentlyListened.
 */
package com.elmeno.app.musicplayergo.db;

import android.app.Application;

import com.elmeno.app.musicplayergo.utils.DatabaseOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app database as DatabaseModule opens it: each DAO stores the entity that DaoSession pairs it
 * with, and rows go in, are found by the properties the callers query, change and go away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {

    private DaoSession session;

    @Before
    public void setUp() {
        // The session comes from the master over a writable connection, so the tests can insert,
        // update and delete.
        session = new MusicPlayerDaoMaster(
                new DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "music-db").getWritableDb())
                .newSession();
    }

    @Test
    public void eachDaoHoldsTheEntityItIsRegisteredFor() {
        // getDao looks up by entity class, so each pair must be the very same DAO instance.
        assertSame(session.getRecentlyListenedDao(), session.getDao(SongQueue.class));
        assertSame(session.getSongQueueDao(), session.getDao(MusicPlayer.class));
        assertSame(session.getMusicPlayerDao(), session.getDao(SearchHistory.class));
        assertSame(session.getSearchHistoryDao(), session.getDao(RecentlyListened.class));
        assertSame(session.getPlaylistDao(), session.getDao(Playlist.class));
        // For SongBitrates only the DAO's type is checked.
        assertTrue(session.getDao(SongBitrates.class) instanceof SongBitratesDao);
    }

    @Test
    public void songQueueRowsRoundTrip() {
        SongQueueDao dao = session.getSongQueueDao();
        // A null id lets the DAO assign the key on insert; the two rows differ only in song id.
        dao.insert(new MusicPlayer(null, 41, false));
        dao.insert(new MusicPlayer(null, 42, false));

        MusicPlayer row = dao.queryBuilder().where(SongQueueDao.Properties.songId.eq(42)).unique();
        assertEquals(42, row.getSongId());
        row.setPlaying(true);
        // update writes back by the row's assigned id.
        dao.update(row);

        List<MusicPlayer> playing = dao.queryBuilder().where(SongQueueDao.Properties.isPlaying.eq(true)).list();
        assertEquals(1, playing.size());
        // Only the updated row matches isPlaying true.
        assertEquals(row.getId(), playing.get(0).getId());

        dao.delete(row);
        assertNull(dao.queryBuilder().where(SongQueueDao.Properties.songId.eq(42)).unique());
        // Deleting the 42 row leaves the 41 row, so the count is 1.
        assertEquals(1, dao.count());
    }

    @Test
    public void historyRowsAreFoundByNameAndNewestFirst() {
        SearchHistoryDao dao = session.getSearchHistoryDao();
        // The last two arguments read back as type and item id, and the Date is kept as given.
        dao.insert(new RecentlyListened(null, "rock", new Date(1000L), 0, 3, 7));
        dao.insert(new RecentlyListened(null, "jazz", new Date(2000L), 0, 1, 2));

        RecentlyListened rock = dao.queryBuilder().where(SearchHistoryDao.Properties.historyName.eq("rock")).unique();
        assertEquals(new Date(1000L), rock.getDate());
        assertEquals(3, rock.getType());
        assertEquals(7, rock.getItemId());
        // Ids rise with insertion, so ordering by id descending and taking one gives the newest
        // row, jazz.
        assertEquals("jazz", dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.id).limit(1).unique().getName());

        dao.deleteByKey(rock.getId());
        assertFalse(dao.loadAll().contains(rock));

        MusicPlayerDao days = session.getMusicPlayerDao();
        // The music-player DAO stores SearchHistory rows, found by their Query property and
        // carrying a Long timestamp.
        days.insert(new SearchHistory(null, "01.02.2024", 1L));
        SearchHistory day = days.queryBuilder().where(MusicPlayerDao.Properties.Query.eq("01.02.2024")).unique();
        assertEquals(Long.valueOf(1L), day.getTimestamp());
    }
}
