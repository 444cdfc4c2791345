/*
 * Reads the device's external audio collection through the content resolver and turns its rows
 * into Song, Album and Playlist models for the dashboard. Every track query shares the WHERE
 * clause from buildSelection, so the scanAll preference decides for all of them which files count
 * as tracks. queryAllTracks feeds getGroupedTracks, which folds songs into per-folder entries with
 * track counts. searchTracks and searchPlaylists walk a cursor in the same way, using a bound LIKE
 * pattern. Loading and saving app playlists is handed to BaseSongLoader along with the greenDAO
 * session.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.PlaylistDao;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaRepository {

    private RxBus eventBus;
    private SharedPreferences preferences;
    private MusicPlayerApplication app;
    private DaoSession database;
    /**
     * External storage audio table that every track method here queries; it is public and static,
     * so it can be reached without an instance.
     */
    public static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private final int defaultCoverRes;


    public MediaRepository(MusicPlayerApplication context, DaoSession database, RxBus eventBus, SharedPreferences prefs) {
        app = context;
        this.database = database;
        this.eventBus = eventBus;
        preferences = prefs;
        defaultCoverRes = R.drawable.no_cover;
    }

    /**
     * Durations are in milliseconds, so both branches drop anything of 5 seconds or less; a 4000
     * ms clip is never returned. With scanAll off, rows must also be flagged as music and not as a
     * podcast, ringtone, notification or alarm.
     */
    public String buildSelection() {
        // The preference is read as false when it was never set, which selects the stricter
        // filter.
        if (preferences.getBoolean("scanAll", false)) {
            return MediaStore.Audio.AudioColumns.DURATION + ">5000";
        } else
            return MediaStore.Audio.AudioColumns.DURATION + ">5000"
                    + " and " + MediaStore.Audio.Media.IS_MUSIC + " = 1"
                    + " and " + MediaStore.Audio.AudioColumns.IS_PODCAST + " = 0"
                    + " and " + MediaStore.Audio.AudioColumns.IS_RINGTONE + " = 0"
                    + " and " + MediaStore.Audio.AudioColumns.IS_NOTIFICATION + " = 0"
                    + " and " + MediaStore.Audio.AudioColumns.IS_ALARM + "=0";
    }

    /**
     * Builds one entry per parent folder of each song, in first-seen order. Each song makes a
     * candidate with count 1, and contains and indexOf look for a match through Album equality. A
     * matched entry has its count raised by one, so an entry matched by a second song ends at 2.
     * The lookup scans the whole list for every song, so the time grows with songs times groups.
     */
    public List<Album> getGroupedTracks() {
        List<Song> list = queryAllTracks();

        List<Album> groupData = new ArrayList<>();

        for (Song data : list) {
            // Only the last path segment becomes the display name, while the full folder string is
            // kept too; for example, a folder of /music/rock gives the name rock.
            File f = new File(data.getFolder());
            Album groupData1 = new Album(f.getName(), data.getFolder(), 1);

            if (groupData.contains(groupData1)) {
                Album groupData2 = groupData.get(groupData.indexOf(groupData1));
                groupData2.setTrackCount(groupData2.getTrackCount() + 1);
            } else {
                groupData.add(groupData1);
            }
        }

        return groupData;
    }

    public List<Song> queryAllTracks() {
        List<Song> songList = new ArrayList<>();

        // The projection is fixed and rows are sorted by title with localized collation, so the
        // order follows the device language rather than raw character codes.
        Cursor cursor = app.getContentResolver().query(contentUri,
                new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.DATA}, buildSelection(), null, MediaStore.Audio.AudioColumns.TITLE + " COLLATE LOCALIZED");

        // Returns an empty list when the query fails or matches nothing; a cursor is closed either
        // way.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once before the loop because they are the same for
            // every row.
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
            int yearColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR);

            do {
                int columnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                String filepath = cursor.getString(columnIndex);
                long thisId = cursor.getLong(idColumn);
                String thisAlbum = cursor.getString(albumColumn);
                String thisTitle = cursor.getString(titleColumn);
                String thisArtist = cursor.getString(artistColumn);
                int thisDuration = cursor.getInt(durationColumn);
                int thisAlbumId = cursor.getInt(albumIdColumn);
                String thisYear = cursor.getString(yearColumn);


                // Values are stored as follows: the title goes into both setArtist and setTitle,
                // the artist into setAlbum, the album into setGenre, the album id into
                // setTrackNumber and the year into setCoverPath. Any code that reads these Songs
                // depends on this mapping.
                Song data = new Song();
                data.setArtist(thisTitle);
                // The literal <unknown> artist value is replaced with the localized unknown_artist
                // string.
                if (thisArtist.equals("<unknown>"))
                    data.setAlbum(app.getString(R.string.unknown_artist));
                else
                    data.setAlbum(thisArtist);
                data.setGenre(thisAlbum);
                data.setDuration(thisDuration);
                data.setTitle(thisTitle);
                // The long id is narrowed to int, so an id above Integer.MAX_VALUE would wrap.
                data.setId((int) thisId);
                data.setPath(filepath);
                data.setTrackNumber(thisAlbumId);
                data.setCoverPath(thisYear);
                songList.add(data);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return songList;
    }

    /**
     * Walks the rows the same way as queryAllTracks, but with all columns and plain title order.
     * The search text is passed as a bound argument wrapped in percent signs, so it matches
     * anywhere in the title and cannot alter the SQL. A % or _ typed by the user still acts as a
     * LIKE wildcard, and an empty query gives %%, which matches every track the selection allows.
     */
    public List<Song> searchTracks(String query) {
        List<Song> songList = new ArrayList<>();

        Cursor cursor = app.getContentResolver().query(contentUri, null, buildSelection() + " and " + MediaStore.Audio.AudioColumns.TITLE + " like ?", new String[]{"%" + query + "%"}, MediaStore.Audio.Media.TITLE);

        if (cursor != null && cursor.moveToFirst()) {
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
            int yearColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR);

            do {
                int columnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                String filepath = cursor.getString(columnIndex);
                long thisId = cursor.getLong(idColumn);
                String thisAlbum = cursor.getString(albumColumn);
                String thisTitle = cursor.getString(titleColumn);
                String thisArtist = cursor.getString(artistColumn);
                int thisDuration = cursor.getInt(durationColumn);
                int thisAlbumId = cursor.getInt(albumIdColumn);
                String thisYear = cursor.getString(yearColumn);

                // Uses the same field mapping and <unknown> artist substitution as queryAllTracks.
                Song data = new Song();
                data.setArtist(thisTitle);
                if (thisArtist.equals("<unknown>"))
                    data.setAlbum(app.getString(R.string.unknown_artist));
                else
                    data.setAlbum(thisArtist);
                data.setGenre(thisAlbum);
                data.setDuration(thisDuration);
                data.setTitle(thisTitle);
                data.setId((int) thisId);
                data.setPath(filepath);
                data.setTrackNumber(thisAlbumId);
                data.setCoverPath(thisYear);
                songList.add(data);

            } while (cursor.moveToNext());
        }
        // Closing sits outside the row check, so a cursor with no matching rows is still released;
        // a null cursor yields an empty list.
        if (cursor != null) {
            cursor.close();
        }

        return songList;
    }

    /**
     * Counts the rows that pass the same selection as the track lists, so the result matches the
     * size of queryAllTracks; a null cursor gives 0. The null projection requests all columns only
     * to read the row count.
     */
    public int countTracks() {
        int trackCount = 0;

        Cursor cursor = app.getContentResolver().query(contentUri, null, buildSelection(), null, null);

        if (cursor != null) {
            trackCount = cursor.getCount();
            cursor.close();
        }

        return trackCount;
    }

    /**
     * Delegates to BaseSongLoader, passing the resolver, the base context and this repository's
     * DAO session along with the given playlist DAO.
     */
    public List<Playlist> getPlaylists(PlaylistDao playlistDao) {
        return BaseSongLoader.getPlaylists(app.getContentResolver(), playlistDao, app.getBaseContext(), database);
    }

    public List<Playlist> searchPlaylists(String query) {
        List<Playlist> list = new ArrayList<>();

        // Playlist names are matched by substring through a bound LIKE argument, as in
        // searchTracks, but without the track selection.
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.PlaylistsColumns.NAME + " like ?", new String[]{"%" + query + "%"}, MediaStore.Audio.PlaylistsColumns.NAME);

        if (cursor != null && cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns._ID);
            do {
                int thisId = cursor.getInt(idColumn);
                String thisName = cursor.getString(nameColumn);

                // Each match becomes a Playlist with its MediaStore id and name, and the third
                // constructor argument is always false here.
                Playlist data = new Playlist(thisId, thisName, false);

                list.add(data);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Passes the arguments on to BaseSongLoader.updatePlaylist, where the uri comes before the id,
     * the reverse of this method's order.
     */
    public void savePlaylist(PlaylistDao playlistDao, String id, Uri uri, int isFavorite) {
        BaseSongLoader.updatePlaylist(app.getContentResolver(), playlistDao, uri, id, isFavorite);

    }


    }
