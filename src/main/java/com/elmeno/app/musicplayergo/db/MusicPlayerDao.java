/*
 * Maps SearchHistory objects to rows of the SEARCH_HISTORY table for greenDAO. createTable and
 * dropTable manage the table. bindValues writes an entity's fields into a statement in column
 * order, and readKey and the two readEntity methods turn a cursor row back into fields. The
 * Properties ordinals, the CREATE TABLE column order and the bind indexes must stay in step. After
 * an insert, updateKeyAfterInsert stores the new row id in the entity.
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
 * DAO for the launch days, kept as {@link SearchHistory} rows: query holds the day as "dd.MM.yyyy"
 * and timestamp the number of launches on that day.
 */
public class MusicPlayerDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory; each names the column that holds the entity field.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a row: bindValues binds at position plus
         * one and readEntity reads at offset plus position. The boolean marks the primary key, and
         * the last string is the SQL column name.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Query = new Property(1, String.class, "query", false, "QUERY");
        public static final Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public MusicPlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "SEARCH_HISTORY", so an
        // existing table and its rows are kept.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"QUERY\" TEXT ," +
                "\"TIMESTAMP\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Resets every parameter to NULL, so a field skipped below because it is null is stored as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite then picks a new key for the insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(2, query);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+2. With offset 0 these are _id, QUERY and TIMESTAMP,
        // and each NULL becomes a null field.
        SearchHistory entity = new SearchHistory(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // query
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // For an AUTOINCREMENT INTEGER PRIMARY KEY the row id is the _id itself, so the entity now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // Dereferences the entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
