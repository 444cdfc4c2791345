/*
 * Maps RecentlyListened objects to rows of the RECENTLY_LISTENED table for greenDAO. Six columns
 * are stored, and type and itemId sit in columns named SKIP_COUNT and SORT_ORDER. bindValues
 * writes an entity into a statement, converting the Date to a long, and readKey and the readEntity
 * methods rebuild it from a cursor at an offset. Properties ordinals, column order and bind
 * indexes must stay in step. updateKeyAfterInsert stores the generated id.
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

import java.util.Date;

/**
 * DAO for the search history, kept as {@link RecentlyListened} rows: name holds the query or the
 * opened playlist's name ({@link Properties#historyName}), date when it was made.
 */
public class SearchHistoryDao extends AbstractDao<RecentlyListened, Long> {

    public static final String TABLENAME = "RECENTLY_LISTENED";

    /**
     * Properties of entity RecentlyListened; each names the column that holds the entity field.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The constant is historyName but the property name given to greenDAO is "name", and the
         * column is NAME.
         */
        public static final Property historyName = new Property(1, String.class, "name", false, "NAME");
        /**
         * Declared as Date but stored as an INTEGER holding milliseconds, converted in bindValues
         * and readEntity.
         */
        public static final Property date = new Property(2, Date.class, "date", false, "DATE");
        public static final Property playCount = new Property(3, int.class, "playCount", false, "PLAY_COUNT");
        /**
         * The field type is kept in the column SKIP_COUNT, and itemId below in SORT_ORDER.
         */
        public static final Property type = new Property(4, int.class, "type", false, "SKIP_COUNT");
        public static final Property itemId = new Property(5, int.class, "itemId", false, "SORT_ORDER");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The last three columns are NOT NULL, matching the int fields that bindValues always
        // binds.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTLY_LISTENED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT ," +
                "\"DATE\" INTEGER ," +
                "\"PLAY_COUNT\" INTEGER NOT NULL ," +
                "\"SKIP_COUNT\" INTEGER NOT NULL ," +
                "\"SORT_ORDER\" INTEGER NOT NULL);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENTLY_LISTENED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentlyListened entity) {
        // Clears old bindings so that a null id, name or date is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Date date = entity.getDate();
        if (date != null) {
            // Stores the date as epoch milliseconds, so a Date whose getTime is 1000 is written as
            // 1000.
            stmt.bindLong(3, date.getTime());
        }
        // playCount, type and itemId are ints and are bound without null checks. A value never set
        // is written as 0.
        stmt.bindLong(4, entity.getPlayCount());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getItemId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentlyListened entity) {
        // Delegates through a wrapper so both statement kinds use one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecentlyListened readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+5 in Properties order. A DATE value is turned back
        // into a Date from its milliseconds, and NULL there gives a null date.
        RecentlyListened entity = new RecentlyListened(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
                cursor.getInt(offset + 3), // playCount
                cursor.getInt(offset + 4), // type
                cursor.getInt(offset + 5) // itemId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentlyListened entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A DATE read of 1000 gives new Date(1000), the inverse of the getTime call in bindValues.
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setPlayCount(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        // Read with getInt and no null check, relying on the NOT NULL column.
        entity.setItemId(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RecentlyListened entity, long rowId) {
        // The insert's row id is the AUTOINCREMENT _id, so the entity now holds its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecentlyListened entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentlyListened entity) {
        // Calls getId directly, so a null entity must not be passed, whereas getKey returns null
        // for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
