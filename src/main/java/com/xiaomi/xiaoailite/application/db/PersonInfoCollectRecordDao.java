/*
 * Maps KeyNumberRecord entities to PERSON_INFO_COLLECT_RECORD rows through greenDAO's AbstractDao.
 * createTable and dropTable shape the table. The two bindValues overloads write an entity into a
 * statement, and readKey and the readEntity pair read a cursor row back. One column order holds
 * everywhere: Properties ordinals 0-3, bind slots 1-4 and cursor offsets offset+0 to offset+3.
 * After an insert, updateKeyAfterInsert writes the new row id into the entity.
 */
package com.xiaomi.xiaoailite.application.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PERSON_INFO_COLLECT_RECORD" (entity KeyNumberRecord), in the form greenDAO generates.
 */
public class PersonInfoCollectRecordDao extends AbstractDao<KeyNumberRecord, Long> {

    public static final String TABLENAME = "PERSON_INFO_COLLECT_RECORD";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id, held as a nullable Long so that a new entity can have
         * no id yet.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        /**
         * number and timestamp are primitive longs, so their columns are NOT NULL and they are
         * bound and read without null checks.
         */
        public final static Property number = new Property(2, long.class, "number", false, "NUMBER");
        public final static Property timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }

    public PersonInfoCollectRecordDao(DaoConfig config) {
        super(config);
    }

    public PersonInfoCollectRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true this builds CREATE TABLE IF NOT EXISTS, which does nothing on an existing
        // table; with false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_INFO_COLLECT_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+ //
                "\"KEY\" TEXT,"+ //
                "\"NUMBER\" INTEGER NOT NULL,"+ //
                "\"TIMESTAMP\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_INFO_COLLECT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyNumberRecord entity) {
        // The statement is reused, so bindings are cleared first. A null id or key then leaves its
        // slot NULL instead of keeping the previous entity's value. A NULL id lets SQLite assign
        // the next AUTOINCREMENT id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Bind slots are 1-based, so Properties ordinal n goes to slot n + 1.
        stmt.bindLong(3, entity.getNumber());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyNumberRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getNumber());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 5 the id is read
        // from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeyNumberRecord readEntity(Cursor cursor, int offset) {
        return new KeyNumberRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, KeyNumberRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(KeyNumberRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the insert's row id is the _id value itself, so the
        // entity gets its key right after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeyNumberRecord entity) {
        // A null entity yields a null key rather than an exception; hasKey below dereferences its
        // argument and so needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(KeyNumberRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
