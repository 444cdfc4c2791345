/*
 * Maps Playlist objects to rows of the PLAYLIST table for greenDAO. The field artworkUri lives in
 * a column named PATH. bindValues fills a statement's three parameters from an entity, and readKey
 * and the readEntity methods read them back from a cursor at a given offset. Column order,
 * Properties ordinals and bind indexes must agree. After an insert, updateKeyAfterInsert copies
 * the row id into the entity.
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
 * DAO for the app's own playlist rows ({@link Playlist}), keyed by the media store playlist id;
 * artworkUri holds the uri of the playlist's custom artwork.
 */
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";

    /**
     * Properties of entity Playlist; each names the column that holds the entity field.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property name = new Property(1, String.class, "name", false, "NAME");
        /**
         * The field name is artworkUri but the column is PATH, so queries built from this property
         * target PATH.
         */
        public static final Property artworkUri = new Property(2, String.class, "artworkUri", false, "PATH");
    }

    public PlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table name here is typed out rather than taken from TABLENAME, so a rename must
        // change both.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT ," +
                "\"PATH\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        // Clears earlier bindings so that any null field below ends up NULL in the row.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is set, that value becomes _id. When it is null, SQLite assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String artworkUri = entity.getArtworkUri();
        if (artworkUri != null) {
            // The artwork uri goes to parameter 3, the PATH column.
            stmt.bindString(3, artworkUri);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        // Reuses the DatabaseStatement overload by wrapping the SQLiteStatement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Playlist readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, it reads columns 2, 3 and 4 as id, name and artworkUri. A
        // NULL column gives a null field.
        Playlist entity = new Playlist(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // artworkUri
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Playlist entity, int offset) {
        // Overwrites the fields of an existing instance using the same column mapping as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtworkUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // The rowId from the insert is the _id value, either the one bound or the one SQLite
        // chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playlist entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // Unlike getKey, this dereferences the entity, so callers pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
