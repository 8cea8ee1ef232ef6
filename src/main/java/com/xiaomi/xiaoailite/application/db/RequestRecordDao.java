/*
 * Stores ScheduledInstruction entities as REQUEST_RECORD rows through greenDAO's AbstractDao.
 * createTable and dropTable manage the table. Each bindValues overload writes the entity's four
 * fields into statement slots 1-4, and readKey and both readEntity methods read them back from
 * offset+0 to offset+3. Every column except _id is nullable TEXT, so each field is null-checked on
 * the way in and out. updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "REQUEST_RECORD" (entity ScheduledInstruction), in the form greenDAO generates.
 */
public class RequestRecordDao extends AbstractDao<ScheduledInstruction, Long> {

    public static final String TABLENAME = "REQUEST_RECORD";

    public static class Properties {
        /**
         * _id is both the entity's id and SQLite's row id; a null id on insert lets AUTOINCREMENT
         * choose one.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property dialogId = new Property(1, String.class, "dialogId", false, "DIALOG_ID");
        /**
         * triggerTime is a String and is stored as TEXT exactly as given; nothing here parses it
         * as a time.
         */
        public final static Property triggerTime = new Property(2, String.class, "triggerTime", false, "TRIGGER_TIME");
        public final static Property instructions = new Property(3, String.class, "instructions", false, "INSTRUCTIONS");
    }

    public RequestRecordDao(DaoConfig config) {
        super(config);
    }

    public RequestRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so calling this on an existing table is not an error; with
        // false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"+ //
                "\"DIALOG_ID\" TEXT,"+ //
                "\"TRIGGER_TIME\" TEXT,"+ //
                "\"INSTRUCTIONS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // true adds IF EXISTS, so dropping a table that is missing is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduledInstruction entity) {
        // The statement is reused between entities. Clearing first makes every skipped null field
        // bind as NULL instead of the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindString(2, dialogId);
        }
        String triggerTime = entity.getTriggerTime();
        if (triggerTime != null) {
            stmt.bindString(3, triggerTime);
        }
        // For example, dialogId "d1", triggerTime null and instructions "x" bind slot 2 to "d1",
        // leave slot 3 NULL and bind slot 4 to "x".
        String instructions = entity.getInstructions();
        if (instructions != null) {
            stmt.bindString(4, instructions);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduledInstruction entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindString(2, dialogId);
        }
        String triggerTime = entity.getTriggerTime();
        if (triggerTime != null) {
            stmt.bindString(3, triggerTime);
        }
        String instructions = entity.getInstructions();
        if (instructions != null) {
            stmt.bindString(4, instructions);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row, so the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduledInstruction readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties ordinals: id, dialogId, triggerTime,
        // instructions. A NULL column becomes a null field.
        return new ScheduledInstruction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, ScheduledInstruction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDialogId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTriggerTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInstructions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ScheduledInstruction entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduledInstruction entity) {
        // A null entity gives a null key; hasKey below calls getId directly and so needs a
        // non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ScheduledInstruction entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
