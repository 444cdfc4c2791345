package com.elmeno.app.musicplayergo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.PlaylistDao;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Static helpers over the MediaStore audio tables plus the local playlist DAO. None of the methods
 * close a cursor on an exception path, and several leave a cursor open on the empty path.
 */
public class BaseSongLoader {

    public static final Uri EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


    /**
     * Add a single song track to an existing or new playlist.
     *
     * @param resolver   The {@link android.content.ContentResolver} to use for the content operations.
     * @param songId     The identifier of the song track to add.
     * @param toPlaylist The identifier of the playlist to add the song track to.
     */
    public static void addSongToPlaylist(final ContentResolver resolver, final int songId,
                                         final int toPlaylist) {
        // Counting the current members gives the base for the new member's play order.
        final String[] projection = new String[]{"count(*)"};
        final Uri externPlaylistUri = MediaStore.Audio.Playlists.Members.getContentUri("external",
                toPlaylist);

        final Cursor cursor = resolver.query(externPlaylistUri, projection, null, null, null);
        // The cursor is used without a null check, so a null from the provider throws a
        // NullPointerException here.
        cursor.moveToFirst();
        final int base = cursor.getInt(0);
        cursor.close();

        final ContentValues values = new ContentValues();
        // The member count is the new member's position, so orders follow insertion order.
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        resolver.insert(externPlaylistUri, values);

    }

    /**
     * Remove a single song track from an existing playlist.
     *
     * @param resolver     The {@link android.content.ContentResolver} to use for the content operations.
     * @param songId       The identifier of the song track to remove from the playlist.
     * @param fromPlaylist The identifier of the playlist to remove the song track from.
     */
    public static void removeSongFromPlaylist(final ContentResolver resolver, final int songId,
                                              final int fromPlaylist) {
        try {
            // Deletes every row of this song in the playlist. If the song was added twice, both
            // copies go.
            resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external",
                            fromPlaylist), MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                    new String[]{Long.toString(songId)});
        } catch (Exception e) {
            // Failures are logged through Timber and swallowed, so callers cannot tell whether the
            // delete happened.
            Timber.w(e);
        }
    }

    /**
     * @param resolver     The {@link android.content.ContentResolver} to use for the content operations.
     * @param playlistName playlist name to create
     * @param songs        songs to put inside playlist
     * @return a new playlist constructed from the given parameters.
     */
    public static Playlist createPlaylist(ContentResolver resolver, String playlistName, List<Song> songs) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);
        Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // Stays 0 when the insert returns null. The songs are then still added against playlist id
        // 0, and a Playlist with id 0 is returned.
        int mPlaylistId = 0;

        if (uri != null)
            mPlaylistId = Integer.parseInt(uri.getLastPathSegment());

        for (Song song : songs) {
            addSongToPlaylist(resolver, song.getId(), mPlaylistId);
        }

        return new Playlist(mPlaylistId, playlistName, false);
    }

    /**
     * @param resolver     The {@link android.content.ContentResolver} to use for the content operations.
     * @param playlistName Name of the playlist
     */
    public static void updatePlaylist(final ContentResolver resolver, final PlaylistDao mDao, Uri artworkUri, final String playlistName, final int playlistId) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);


        // Renames by id. A rename to a name already in use is not checked here.
        resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + " =? ", new String[]{Integer.toString(playlistId)});

        //save custom artwork
        com.elmeno.app.musicplayergo.db.Playlist mPlaylist =
                mDao.queryBuilder().where(PlaylistDao.Properties.id.eq(playlistId), new WhereCondition[0]).unique();
        // The local artwork row is keyed by the MediaStore playlist id. It is created on the first
        // update and changed after that. A null artworkUri stores a null path, which clears any
        // earlier artwork.
        if (mPlaylist == null) {
            mDao.insert(new com.elmeno.app.musicplayergo.db.Playlist((long) playlistId,
                    playlistName,
                    artworkUri == null ? null : artworkUri.toString()));
        } else {
            mPlaylist.setArtworkUri(artworkUri == null ? null : artworkUri.toString());
            mDao.update(mPlaylist);
        }

    }

    /**
     * @param resolver     The {@link android.content.ContentResolver} to use for the content operations.
     * @param playlistName Name of the playlist to delete
     */
    public static void deletePlaylist(final ContentResolver resolver, String playlistName) {
        try {

            // Deletes by name, so every playlist sharing that name is removed. The local artwork
            // rows are left in place.
            resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Playlists.NAME + " = ?", new String[]{playlistName});
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * @param resolver the {@link ContentResolver} to query
     * @return the smart playlists followed by all playlists in the system
     */
    public static List<Playlist> getPlaylists(ContentResolver resolver, PlaylistDao mDao, Context mContext, DaoSession mSession) {
        List<Playlist> playlistList = new ArrayList<>();

        //get counts for smart playlists
        int recentlyAddedCount = 0;
        // This counts all media longer than 5 seconds (DURATION is in milliseconds). The result is
        // passed on as the recently-added count, and getSmartPlaylists caps it at 50.
        Cursor recentlyAddedCursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.DURATION + ">5000",
                null,
                null);
        if (recentlyAddedCursor != null) {
            recentlyAddedCount = recentlyAddedCursor.getCount();
            recentlyAddedCursor.close();
        }

        // Smart playlists come first, and the MediaStore playlists follow in name order.
        playlistList.addAll(getSmartPlaylists(mContext, mSession, recentlyAddedCount));

        //get playlists from MediaStore and append to final list
        String selection = null;
        String orderBy = MediaStore.Audio.PlaylistsColumns.NAME;


        final Cursor playlistCursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null, selection, null, orderBy);
        if (null != playlistCursor && playlistCursor.moveToFirst()) {
            int nameIndex = playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
            int idIndex = playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
            do {
                int playlistId = playlistCursor.getInt(idIndex);
                String playlistName = playlistCursor.getString(nameIndex);
                Playlist playlist = new Playlist(playlistId, playlistName, false);

                // The same unique() query runs twice per playlist. unique() throws if more than
                // one row matches the id.
                if (mDao.queryBuilder().where(PlaylistDao.Properties.id.eq(playlist.getId()), new WhereCondition[0]).unique() != null) {
                    com.elmeno.app.musicplayergo.db.Playlist myPlaylist =
                            mDao.queryBuilder().where(PlaylistDao.Properties.id.eq(playlist.getId()), new WhereCondition[0]).unique();

                    //apply custom artworks if exists
                    if (myPlaylist != null) {
                        if (myPlaylist.getArtworkUri() != null) {
                            playlist.setArtwork(Uri.parse(myPlaylist.getArtworkUri()));
                        }
                    }
                }

                // One more provider query per playlist, so the cost grows with the number of
                // playlists.
                playlist.setCount(countPlaylistMembers(playlistId, resolver));
                playlistList.add(playlist);
            } while (playlistCursor.moveToNext());
            // The cursor is closed only when it had at least one row. An empty cursor is left
            // open.
            playlistCursor.close();
        }
        return playlistList;
    }

    /**
     * @param playlistId Playlist id to query
     * @param resolver   ContentResolver to query
     * @return items count of the playlist
     */
    private static int countPlaylistMembers(int playlistId, ContentResolver resolver) {
        int count = 0;
        Cursor cursor =
                resolver.query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId)
                        , null
                        , null
                        , null
                        , null);

        // getCount is read only after moveToFirst succeeds. An empty playlist returns 0 and its
        // cursor is never closed.
        if (null != cursor && cursor.moveToFirst()) {

            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * @param context         to provide strings
     * @param mSession        DaoSession to query
     * @param recentlyAddedCount count of the recently added playlist
     * @return list of the smart playlists
     */
    public static List<Playlist> getSmartPlaylists(Context context, DaoSession mSession, int recentlyAddedCount) {
        List<Playlist> smartPlaylists = new ArrayList<>();
        //Add default playlists at the top
        if (mSession == null) {

            Playlist favorite = new Playlist(R.string.favorites, context.getString(R.string.favorites), true);
            smartPlaylists.add(favorite);

            Playlist recentlyListened = new Playlist(R.string.recently_listened, context.getString(R.string.recently_listened), true);
            smartPlaylists.add(recentlyListened);

            Playlist recentlyAdded = new Playlist(R.string.recently_added, context.getString(R.string.recently_added), true);
            smartPlaylists.add(recentlyAdded);

            Playlist mostlyListened = new Playlist(R.string.most_listened, context.getString(R.string.most_listened), true);
            smartPlaylists.add(mostlyListened);

        } else {
            final ContentResolver mResolver = context.getContentResolver();

            int count = 0;
            List<Integer> idList = new ArrayList<>();

            List<SongQueue> recentlyListened = mSession.getRecentlyListenedDao().queryBuilder().build().list();

            //add song ids to integer list
            for (SongQueue songQueue : recentlyListened) {
                idList.add(songQueue.getSongId());
            }

            //count the songs of idList
            if (!idList.isEmpty()) {
                // The ids are joined straight into the selection. This is guarded by the non-empty
                // check, since idListToSql returns "" for an empty list, which would leave "_id
                // in" with nothing after it.
                Cursor recentlyListenedCursor = mResolver.query(EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Media.DURATION + ">5000 and is_music = 1 and _id in" + idListToSql(idList),
                        null,
                        null);
                if (recentlyListenedCursor != null) {
                    count = recentlyListenedCursor.getCount();
                    recentlyListenedCursor.close();
                }
            }

            // Each smart playlist is added only when it has at least one matching song.
            if (count > 0) {
                Playlist recentlyListenedSong = new Playlist(R.string.recently_listened, context.getString(R.string.recently_listened), true);
                recentlyListenedSong.setCount(count);
                smartPlaylists.add(recentlyListenedSong);
            }

            if (recentlyAddedCount > 0) {
                Playlist recentlyAddedSong = new Playlist(R.string.recently_added, context.getString(R.string.recently_added), true);
                // Shows at most 50. For example, 73 becomes 50 and 12 stays 12.
                recentlyAddedSong.setCount(recentlyAddedCount >= 50 ? 50 : recentlyAddedCount);
                smartPlaylists.add(recentlyAddedSong);
            }
        }

        return smartPlaylists;
    }

    /**
     * @param list integers
     * @return Integers list as a String IN clause.
     */
    static String idListToSql(List<Integer> list) {
        // An empty list gives "", which is not a valid IN clause, so callers must skip the query
        // in that case.
        if (list.size() < 1) {
            return "";
        }

        StringBuilder ret = new StringBuilder();

        ret.append("(");

        for (Integer i : list) {
            ret.append(i);
            ret.append(",");
        }

        // Removes the trailing comma. For example, [4,7] gives "(4,7)".
        ret.deleteCharAt(ret.lastIndexOf(","));
        ret.append(")");

        return ret.toString();
    }
}
