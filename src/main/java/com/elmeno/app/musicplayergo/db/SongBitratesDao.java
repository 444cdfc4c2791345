/*
 * Maps SongBitrates entities to rows of the SONG_BITRATES table for greenDAO, with three columns
 * in a fixed order: _id, SONG_ID and BITRATE. bindValues writes an entity's fields to statement
 * parameters 1 to 3, and the readEntity methods read them back from cursor columns offset+0 to
 * offset+2. The Properties ordinals, the column order in createTable and these indexes must all
 * stay in step. On insert, a null id is left unbound, so SQLite picks the key, and
 * updateKeyAfterInsert then writes that key back into the entity.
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
 * DAO for the {@link SongBitrates} rows, one bitrate text per song id.
 */
public class SongBitratesDao extends AbstractDao<SongBitrates, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SONG_BITRATES";

    /**
     * Properties of entity SongBitrates; each names the column that holds the entity field.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset used in readEntity and is one less than the bind
         * index; true marks the primary key.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property songId = new Property(1, Long.class, "songId", false, "SONG_ID");
        public static final Property bitrate = new Property(2, String.class, "bitrate", false, "BITRATE");
    }

    public SongBitratesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_BITRATES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SONG_ID\" INTEGER ," +
                "\"BITRATE\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_BITRATES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongBitrates entity) {
        // The statement is reused across entities, so without this a null field would keep the
        // previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which makes it NULL, so on insert SQLite assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long songId = entity.getSongId();
        // A null song id is stored as NULL.
        if (songId != null) {
            stmt.bindLong(2, songId);
        }

        String bitrate = entity.getBitrate();
        if (bitrate != null) {
            stmt.bindString(3, bitrate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongBitrates entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; a NULL key gives null
        // rather than a number read from NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SongBitrates readEntity(Cursor cursor, int offset) {
        // Builds a new entity in which each NULL column becomes a null field.
        SongBitrates entity = new SongBitrates(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // songId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // bitrate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongBitrates entity, int offset) {
        // Refills an existing entity in place, reading the same columns in the same order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBitrate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongBitrates entity, long rowId) {
        // Stores the row id that the insert produced, so the entity can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongBitrates entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongBitrates entity) {
        // False until the first insert has assigned an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
