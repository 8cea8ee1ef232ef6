/*
 * Maps HistoryRecord objects to five columns of HISTORY_RECORD for greenDAO. The Property
 * ordinals, the column order in createTable, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal) all have to line up. A field that is null is left unbound on write and read
 * back as null. recordTime is stored as epoch milliseconds, and the id is the row's auto-assigned
 * key.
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
 * DAO for table "HISTORY_RECORD" (entity HistoryRecord), in the form greenDAO generates.
 */
public class HistoryRecordDao extends AbstractDao<HistoryRecord, Long> {

    public static final String TABLENAME = "HISTORY_RECORD";

    public static class Properties {
        /**
         * The ordinal is the column position: 0 is _id, through 4 for DIALOG_ID. Reordering these
         * means changing the binds and reads to match.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property recordTime = new Property(1, java.util.Date.class, "recordTime", false, "RECORD_TIME");
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property cardString = new Property(3, String.class, "cardString", false, "CARD_STRING");
        public final static Property dialogId = new Property(4, String.class, "dialogId", false, "DIALOG_ID");
    }

    public HistoryRecordDao(DaoConfig config) {
        super(config);
    }

    public HistoryRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid, and SQLite does not reuse ids of
        // deleted rows. TYPE is the only NOT NULL column, which matches its primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+ //
                "\"RECORD_TIME\" INTEGER,"+ //
                "\"TYPE\" INTEGER NOT NULL,"+ //
                "\"CARD_STRING\" TEXT,"+ //
                "\"DIALOG_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryRecord entity) {
        // Null fields are skipped below, so clearing first makes them bind as NULL instead of
        // keeping a value from the statement's previous use.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }
        java.util.Date recordTime = entity.getRecordTime();
        if (recordTime != null) {
            // Stores the Date as milliseconds since the epoch; readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(2, recordTime.getTime());
        }
        // Always bound because the column is NOT NULL and the getter returns a primitive.
        stmt.bindLong(3, entity.getType());
        String cardString = entity.getCardString();
        if (cardString != null) {
            stmt.bindString(4, cardString);
        }
        String dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindString(5, dialogId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryRecord entity) {
        // Must stay identical to the DatabaseStatement variant above; greenDAO uses whichever
        // statement type it holds.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        java.util.Date recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(2, recordTime.getTime());
        }
        stmt.bindLong(3, entity.getType());
        String cardString = entity.getCardString();
        if (cardString != null) {
            stmt.bindString(4, cardString);
        }
        String dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindString(5, dialogId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this run on a cursor whose columns start later, as in joined queries; offset
        // + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryRecord readEntity(Cursor cursor, int offset) {
        // Argument order follows the column order; a null RECORD_TIME gives a null Date rather
        // than the epoch.
        return new HistoryRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)),
            cursor.getInt(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, HistoryRecord entity, int offset) {
        // The in-place variant overwrites every field of an existing object, so no value from
        // earlier survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCardString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDialogId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryRecord entity, long rowId) {
        // The rowid returned by the insert is the new _id, so the entity gets its key right after
        // it is saved.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryRecord entity) {
        // Returns null for a null entity as well as for an entity not yet saved.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryRecord entity) {
        // Expects a non-null entity; a null id means the record has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO's update calls on this entity type; rows are matched by their key.
        return true;
    }
}
