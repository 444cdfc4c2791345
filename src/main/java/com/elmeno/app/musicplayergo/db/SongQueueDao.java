/*
 * Stores the play queue for greenDAO as MUSIC_PLAYER rows, one per MusicPlayer entity, each with a
 * generated _id, an int song id and a playing flag. bindValues writes these to parameters 1 to 3,
 * and the readEntity methods read them back from cursor columns offset+0 to offset+2. The song id
 * and the flag are primitives, so their columns are NOT NULL and are bound on every write without
 * null checks. Only the key may be null; updateKeyAfterInsert fills it in after an insert.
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
 * DAO for the saved play queue, kept as {@link MusicPlayer} rows, one per queued song: its id
 * ({@link Properties#songId}) and whether it is the song playing ({@link Properties#isPlaying}).
 */
public class SongQueueDao extends AbstractDao<MusicPlayer, Long> {

    public static final String TABLENAME = "MUSIC_PLAYER";

    /**
     * Properties of entity MusicPlayer; each names the column that holds the entity field.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int song id is kept in the second column.
         */
        public static final Property songId = new Property(1, int.class, "songId", false, "PLAYBACK_POSITION");
        /**
         * The boolean is kept in the third column as INTEGER 1 or 0.
         */
        public static final Property isPlaying = new Property(2, boolean.class, "playing", false, "SHUFFLE");
    }

    public SongQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL on both data columns matches their primitive fields, which cannot hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_PLAYER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PLAYBACK_POSITION\" INTEGER NOT NULL ," +
                "\"SHUFFLE\" INTEGER NOT NULL);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_PLAYER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPlayer entity) {
        // Clears the previous entity's bindings, because the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
        // Always bound, since a primitive int has no null case.
        stmt.bindLong(2, entity.getSongId());
        // true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.isPlaying() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPlayer entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MusicPlayer readEntity(Cursor cursor, int offset) {
        // Reads the flag with getShort, so any nonzero stored value counts as playing.
        MusicPlayer entity = new MusicPlayer(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // songId
                cursor.getShort(offset + 2) != 0 // playing
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlayer entity, int offset) {
        // Refills an existing entity in place from the same columns as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getInt(offset + 1));
        entity.setPlaying(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicPlayer entity, long rowId) {
        // Writes the generated row id into the entity so later updates find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicPlayer entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPlayer entity) {
        // False before the entity has been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
