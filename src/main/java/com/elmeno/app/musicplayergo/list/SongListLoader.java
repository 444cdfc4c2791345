/*
 * Builds lists of Song objects for three cases: the top-level tracks of one folder, the members of
 * a media store playlist, and two built-in lists, recently listened (read from the app database)
 * and recently added. Every media store query here keeps only tracks longer than 5000 ms, and each
 * cursor row is copied into a new Song with the same field mapping in all three readers. The
 * queries run synchronously, and the presenter calls them on the io scheduler.
 */
package com.elmeno.app.musicplayergo.list;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.RecentlyListenedDao;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;

import java.util.ArrayList;
import java.util.List;

public class SongListLoader extends BaseSongLoader {
    /**
     * The application supplies the content resolver and localized strings; databaseManager is only
     * read for the recently listened list.
     */
    private MusicPlayerApplication application;
    private DaoSession databaseManager;

    public SongListLoader(MusicPlayerApplication musicPlayerApplication, DaoSession databaseManager) {
        application = musicPlayerApplication;
        this.databaseManager = databaseManager;
    }


    /**
     * Returns the songs directly inside the folder at path key, sorted by title; subfolders are
     * not included.
     */
    public List<Song> getSongsInFolder(String key) {
        List<Song> songs = new ArrayList<>();
        ContentResolver musicResolver = application.getContentResolver();

        // Only music entries (IS_MUSIC = 1) longer than 5000 ms whose file path matches the bound
        // pattern pass.
        String selection = MediaStore.Audio.Media.DURATION +
                ">5000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1 and _data like ?";
        // The trailing % makes this a prefix match, so files in nested folders come back too and
        // are filtered out in the loop; the key is bound as an argument, not joined into the SQL.
        String[] selectionArgs = {key + "%"};

        Cursor songCursor = musicResolver.query(EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        try {
            // A null cursor or one with no rows leaves the list empty.
            if (songCursor != null && songCursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, except the path column, which
                // is looked up on each row.
                int titleColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idColumn = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                do {
                    String location = songCursor.getString(songCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long thisId = songCursor.getLong(idColumn);
                    String thisAlbum = songCursor.getString(albumColumn);
                    String thisTitle = songCursor.getString(titleColumn);
                    String thisArtist = songCursor.getString(artistColumn);
                    int thisDuration = songCursor.getInt(durationColumn);
                    int trackNumber = songCursor.getInt(albumIdColumn);

                    Song song = new Song();
                    song.setArtist(thisTitle);
                    // The media store placeholder "<unknown>" is replaced with the app's localized
                    // unknown_artist string before it is stored.
                    if (thisArtist.equals("<unknown>")) {
                        song.setAlbum(application.getString(R.string.unknown_artist));
                    } else {
                        song.setAlbum(thisArtist);
                    }
                    song.setGenre(thisAlbum);
                    song.setDuration(thisDuration);
                    song.setTitle(thisTitle);
                    song.setId((int) (thisId));
                    song.setPath(location);
                    song.setTrackNumber(trackNumber);

                /* to ensure that only top level songs will be added */
                    String pathNoRoot = location.replace(key + "/", "");
                    // With key "/music": "/music/a.mp3" becomes "a.mp3" and is kept,
                    // "/music/live/b.mp3" becomes "live/b.mp3" and is skipped, and a sibling such
                    // as "/musicx/c.mp3" matches the prefix but keeps its slashes, so it is
                    // skipped too.
                    if (!pathNoRoot.contains("/")) {
                        songs.add(song);
                    }
                } while (songCursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (songCursor != null) {
                songCursor.close();
            }
        }
        return songs;
    }

    /**
     * Picks the source by playlist id: the recently listened and recently added ids get their own
     * readers, any other special id yields an empty list, and every other id is read as a media
     * store playlist.
     */
    public List<Song> getSongsForList(Playlist playlist) {
        int key = playlist.getId();
        List<Song> songs = new ArrayList<>();
        if (isSpecialList(key)) {
            if (key == R.string.recently_listened) {
                // Recently listened entries are ordered by id, and repeated songs are kept only
                // once.
                List<SongQueue> result = databaseManager.getRecentlyListenedDao().queryBuilder().orderDesc(RecentlyListenedDao.Properties.id).build().list();
                for (SongQueue songQueue : result) {
                    // Each stored song id is looked up again through SongQueueHelper; ids that
                    // give null are left out.
                    Song song = SongQueueHelper.getSongById(songQueue.getSongId(), application);
                    if (song != null && !songs.contains(song)) {
                        songs.add(song);
                    }
                }
            } else if (key == R.string.recently_added) {
                songs = getRecentlyAddedSongs();
            }
        } else {
            ContentResolver musicResolver = application.getContentResolver();
            // Members come from the external volume's member table for playlist key, in the
            // provider's default order since no sort is given.
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", key);
            String selection = MediaStore.Audio.Media.DURATION + " > 5000";
            Cursor songCursor = musicResolver.query(uri, null, selection, null, null);
            if (songCursor != null && songCursor.moveToFirst()) {
                int titleColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                // AUDIO_ID holds the track's media id, unlike the member row's own _ID, so the
                // Song gets the track's id rather than the playlist row's.
                int idColumn = songCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                int artistColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                do {
                    String location = songCursor.getString(songCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long thisId = songCursor.getLong(idColumn);
                    String thisAlbum = songCursor.getString(albumColumn);
                    String thisTitle = songCursor.getString(titleColumn);
                    String thisArtist = songCursor.getString(artistColumn);
                    int thisDuration = songCursor.getInt(durationColumn);
                    int trackNumber = songCursor.getInt(albumIdColumn);

                    Song song = new Song();
                    song.setArtist(thisTitle);
                    if (thisArtist.equals("<unknown>")) {
                        song.setAlbum(application.getString(R.string.unknown_artist));
                    } else {
                        song.setAlbum(thisArtist);
                    }
                    song.setGenre(thisAlbum);
                    song.setDuration(thisDuration);
                    song.setTitle(thisTitle);
                    song.setId((int) (thisId));
                    song.setPath(location);
                    song.setTrackNumber(trackNumber);

                    // No top-level filter here: each member row that passes the duration check is
                    // added, including a track listed twice in the playlist.
                    songs.add(song);

                } while (songCursor.moveToNext());

            }
            if (songCursor != null) {
                songCursor.close();
            }
        }
        return songs;
    }


    /**
     * A playlist id counts as special if it is -1903 or one of the four string resource ids used
     * as built-in list ids.
     */
    private boolean isSpecialList(int key) {
        return key == -1903 || key == R.string.recently_added || key == R.string.recently_listened || key == R.string.favorites || key == R.string.most_listened;
    }

    /**
     * Same query and mapping as getSongsInFolder, but without the path filter, so every matching
     * track can qualify before the limit.
     */
    public List<Song> getRecentlyAddedSongs() {
        List<Song> songs = new ArrayList<>();
        ContentResolver musicResolver = application.getContentResolver();

        String selection = MediaStore.Audio.Media.DURATION +
                ">5000 and " + MediaStore.Audio.Media.IS_MUSIC + " = 1";

        // Sorting by DATE_ADDED newest first, with the limit carried in the sort clause, returns
        // at most the 50 latest tracks.
        String orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC limit 50";


        Cursor songCursor = musicResolver.query(EXTERNAL_CONTENT_URI, null, selection, null, orderBy);
        try {
            if (songCursor != null && songCursor.moveToFirst()) {
                int titleColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idColumn = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                do {
                    String location = songCursor.getString(songCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long thisId = songCursor.getLong(idColumn);
                    String thisAlbum = songCursor.getString(albumColumn);
                    String thisTitle = songCursor.getString(titleColumn);
                    String thisArtist = songCursor.getString(artistColumn);
                    int thisDuration = songCursor.getInt(durationColumn);
                    int trackNumber = songCursor.getInt(albumIdColumn);

                    Song song = new Song();
                    song.setArtist(thisTitle);
                    if (thisArtist.equals("<unknown>")) {
                        song.setAlbum(application.getString(R.string.unknown_artist));
                    } else {
                        song.setAlbum(thisArtist);
                    }
                    song.setGenre(thisAlbum);
                    song.setDuration(thisDuration);
                    song.setTitle(thisTitle);
                    song.setId((int) (thisId));
                    song.setPath(location);
                    song.setTrackNumber(trackNumber);
                    songs.add(song);
                } while (songCursor.moveToNext());
            }
        } finally {
            if (songCursor != null) {
                songCursor.close();
            }
        }
        return songs;
    }
}
