/*
 * Maps SongQueue objects to rows of the SONG_QUEUE table for greenDAO. songId is stored in
 * POSITION and songName in SONG_PATH. bindValues writes an entity into a statement, and readKey
 * and the readEntity methods read a cursor row starting at an offset. Properties ordinals, CREATE
 * TABLE order and bind indexes must stay aligned. updateKeyAfterInsert puts the new row id into
 * the entity.
 */
package com.elmeno.app.musicplayergo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the recently listened history, kept as {@link SongQueue} rows: the song's id and its
 * name, which callers match through {@link Properties#songName}.
 */
public class RecentlyListenedDao extends AbstractDao<SongQueue, Long> {

    public static final String TABLENAME = "SONG_QUEUE";

    /**
     * Properties of entity SongQueue; each names the column that holds the entity field.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * songId is a primitive int kept in the column POSITION, which the table declares NOT
         * NULL.
         */
        public static final Property songId = new Property(1, int.class, "songId", false, "POSITION");
        /**
         * Callers matching on song name filter the SONG_PATH column through this property.
         */
        public static final Property songName = new Property(2, String.class, "songName", false, "SONG_PATH");
    }

    public RecentlyListenedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // POSITION is NOT NULL, which fits the always-bound primitive songId.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_QUEUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"POSITION\" INTEGER NOT NULL ," +
                "\"SONG_PATH\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_QUEUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongQueue entity) {
        // Clearing first means a null id or songName is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because getSongId returns an int. An unset songId is stored
        // as 0.
        stmt.bindLong(2, entity.getSongId());

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(3, songName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongQueue entity) {
        // Wraps the platform statement so both bind paths share the code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SongQueue readEntity(Cursor cursor, int offset) {
        // songId is read with getInt and no null check, relying on the NOT NULL column. The other
        // two columns map NULL to null.
        SongQueue entity = new SongQueue(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // songId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // songName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongQueue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Same mapping as the constructor path, but it refreshes an instance that already exists.
        entity.setSongId(cursor.getInt(offset + 1));
        entity.setSongName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongQueue entity, long rowId) {
        // The returned row id is the AUTOINCREMENT _id, so the entity gains its key after an
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongQueue entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongQueue entity) {
        // Calls getId directly, so a null entity is not accepted, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
