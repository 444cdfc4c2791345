/*
 * Stores the play queue as MusicPlayer rows through SongQueueDao, marks which queued song is
 * playing, and reads one song's fields from MediaStore. saveSongQueue and saveSongAsQueue each
 * clear the table first, so the stored queue is replaced rather than extended, while refreshQueue
 * only clears it. setCurrentSong can only flag a row whose songId is already in the table, so the
 * queue has to be saved before it.
 */
package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.db.SongQueueDao;
import com.elmeno.app.musicplayergo.model.Song;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SongQueueHelper {
    public static void saveSongQueue(final SongQueueDao dao, final List<Song> songList) {
        // Runs on the main thread (subscribeOn); only its notifications go to the io scheduler.
        // Errors are passed to onError and also logged, and the caller gets no result back.
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            try {
                dao.deleteAll();
                List<MusicPlayer> saveList = new ArrayList<>();
                // Each row holds only the song id, and rows are inserted in list order.
                for (Song s : songList) {
                    MusicPlayer songQueue = new MusicPlayer();
                    songQueue.setSongId(s.getId());
                    saveList.add(songQueue);
                }

                // insertInTx writes all rows in one transaction, but deleteAll has already run
                // outside it, so a failure here can leave the table empty.
                dao.insertInTx(saveList);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
                Timber.e(e);
            }
        })
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Does the same work synchronously for a single song. Errors are only logged, so the caller
     * cannot tell whether the table was left empty.
     */
    public static void saveSongAsQueue(final SongQueueDao dao, final Song s) {
        try {
            dao.deleteAll();
            List<MusicPlayer> saveList = new ArrayList<>();
            MusicPlayer songQueue = new MusicPlayer();
            songQueue.setSongId(s.getId());
            saveList.add(songQueue);
            dao.insertInTx(saveList);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Removes every queued row on the calling thread.
     */
    public static void refreshQueue(final SongQueueDao dao) {
        dao.deleteAll();
    }

    public static void setCurrentSong(final SongQueueDao dao, final int songId) {
        // Moves the playing flag to the row for songId, scheduled like saveSongQueue, with no
        // subscriber callbacks.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            List<MusicPlayer> currentSongList = dao.queryBuilder()
                    .where(SongQueueDao.Properties.isPlaying.eq(true), new WhereCondition[0]).list();

            if (currentSongList != null && !currentSongList.isEmpty()) {
                for (MusicPlayer musicPlayer : currentSongList) {
                    // Each currently playing row is deleted. The first row is then changed and
                    // inserted again.
                    dao.delete(musicPlayer);
                }
                currentSongList.get(0).setPlaying(false);
                dao.insert(currentSongList.get(0));
            }


            // limit(1) makes unique() return only the first row with this songId, so a song queued
            // twice gets one flag. An id that is not queued leaves no row marked as playing.
            MusicPlayer newMusicPlayer = dao.queryBuilder()
                    .where(SongQueueDao.Properties.songId.eq(songId), new WhereCondition[0]).limit(1).unique();
            if (newMusicPlayer != null) {
                newMusicPlayer.setPlaying(true);
                dao.update(newMusicPlayer);
            }

        }).observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Looks up the row whose _ID equals songId and copies its columns into a new Song. It returns
     * null when no row matches or the query returns null.
     */
    public static Song getSongById(int songId, Context context) {
        Song song = null;
        Cursor cursor = context.getContentResolver()
                .query(MediaRepository.contentUri, null, MediaStore.Audio.Media._ID + " = " + songId, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

            long thisId = cursor.getLong(idColumn);
            String thisAlbum = cursor.getString(albumColumn);
            String thisTitle = cursor.getString(titleColumn);
            String thisArtist = cursor.getString(artistColumn);
            int thisDuration = cursor.getInt(durationColumn);
            int thisAlbumId = cursor.getInt(albumIdColumn);

            song = new Song();
            song.setArtist(thisTitle);
            song.setAlbum(thisArtist);
            song.setGenre(thisAlbum);
            song.setDuration(thisDuration);
            song.setTitle(thisTitle);
            song.setId((int) thisId);
            song.setPath(filePath);
            song.setTrackNumber(thisAlbumId);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null)
            cursor.close();

        return song;
    }
}
