// Stand-in for the device's media provider, which Robolectric lacks: audio media, playlists and playlist members over in-memory SQLite.
package com.elmeno.standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the "media" authority for tests and runs, which register it with
 * {@code Robolectric.setupContentProvider(MediaStoreStandIn.class, "media")}. A member query joins
 * each member row with its audio row, as the device's provider does.
 */
public class MediaStoreStandIn extends ContentProvider {

    // Odd codes name a whole table, even codes one row of it.
    private static final int MEDIA = 1, MEDIA_ID = 2, PLAYLISTS = 3, PLAYLIST_ID = 4, MEMBERS = 5, MEMBER_ID = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/playlists/#/members/#", MEMBER_ID);
    }

    private static final String AUDIO_COLUMNS = "_data, _display_name, title, artist, album, album_id, duration,"
            + " year, mime_type, date_added, is_music, is_podcast, is_ringtone, is_notification, is_alarm";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, artist TEXT DEFAULT '<unknown>', album TEXT DEFAULT '<unknown>',"
                + " album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, year INTEGER, mime_type TEXT,"
                + " date_added INTEGER DEFAULT (strftime('%s', 'now')), is_music INTEGER DEFAULT 1,"
                + " is_podcast INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " _data TEXT, date_added INTEGER DEFAULT (strftime('%s', 'now')), date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlist_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, play_order INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW audio_members AS SELECT m._id AS _id, playlist_id, audio_id, play_order, "
                + AUDIO_COLUMNS + " FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /** The table a uri names, and the selection narrowed to the playlist and row its path names. */
    private static final class Rows {
        final String table;
        final String where;
        final String[] args;

        Rows(Uri uri, String selection, String[] selectionArgs, boolean read) {
            int match = MATCHER.match(uri);
            if (match == UriMatcher.NO_MATCH) {
                throw new IllegalArgumentException("Unknown uri " + uri);
            }
            table = match <= MEDIA_ID ? "audio" : match <= PLAYLIST_ID ? "audio_playlists"
                    : read ? "audio_members" : "audio_playlists_map";
            List<String> conditions = new ArrayList<>();
            List<String> values = new ArrayList<>();
            if (selection != null && !selection.isEmpty()) {
                conditions.add("(" + selection + ")");
                if (selectionArgs != null) {
                    values.addAll(Arrays.asList(selectionArgs));
                }
            }
            if (match >= MEMBERS) {
                conditions.add("playlist_id = ?");
                values.add(uri.getPathSegments().get(3));
            }
            if (match % 2 == 0) {
                conditions.add("_id = ?");
                values.add(uri.getLastPathSegment());
            }
            where = conditions.isEmpty() ? null : String.join(" AND ", conditions);
            args = values.toArray(new String[0]);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Rows rows = new Rows(uri, selection, selectionArgs, true);
        return db.query(rows.table, projection, rows.where, rows.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Rows rows = new Rows(uri, null, null, false);
        ContentValues row = new ContentValues(values);
        if (rows.table.equals("audio_playlists_map")) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        }
        // Nothing here calls notifyChange, after an insert or after the update and delete below,
        // so content observers registered on these uris are never told of a change, unlike the
        // device's media provider, which notifies them.
        long id = db.insert(rows.table, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Rows rows = new Rows(uri, selection, selectionArgs, false);
        return db.update(rows.table, values, rows.where, rows.args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Rows rows = new Rows(uri, selection, selectionArgs, false);
        return db.delete(rows.table, rows.where, rows.args);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri has no MIME type in this stub, unlike the device's media provider, which
        // reports directory and item types for audio media and playlists.
        return null;
    }
}
