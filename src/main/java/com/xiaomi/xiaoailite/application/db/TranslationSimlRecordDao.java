/*
 * Maps TranslationRecord objects to rows of the TRANSLATION_SIML_RECORD table for greenDAO. Column
 * position is the shared key across the whole class: property ordinal n is table column n,
 * statement parameter n+1 in bindValues, and cursor column offset+n in the read methods. Adding or
 * reordering a field therefore means changing all of these places together. Only id, timestamp and
 * city are nullable; the other columns are NOT NULL and are read without null checks.
 */
package com.xiaomi.xiaoailite.application.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TranslationSimlRecordDao extends AbstractDao<TranslationRecord, Long> {

    public static final String TABLENAME = "TRANSLATION_SIML_RECORD";

    /**
     * Properties of entity TranslationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, stored in the column _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property date = new Property(2, Long.class, "date", false, "DATE");
        public final static Property sessionId = new Property(3, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property srcLang = new Property(4, String.class, "srcLang", false, "SRC_LANG");
        public final static Property srcText = new Property(5, String.class, "srcText", false, "SRC_TEXT");
        public final static Property destLang = new Property(6, String.class, "destLang", false, "DEST_LANG");
        public final static Property translationText = new Property(7, String.class, "translationText", false, "TRANSLATION_TEXT");
        public final static Property city = new Property(8, String.class, "city", false, "CITY");
        public final static Property isSelected = new Property(9, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public TranslationSimlRecordDao(DaoConfig config) {
        super(config);
    }

    public TranslationSimlRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // _id is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it in when id is left
        // unbound, and its value equals the row id returned on insert.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_SIML_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER," + // 1: timestamp
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 3: sessionId
                "\"SRC_LANG\" TEXT NOT NULL ," + // 4: srcLang
                "\"SRC_TEXT\" TEXT NOT NULL ," + // 5: srcText
                "\"DEST_LANG\" TEXT NOT NULL ," + // 6: destLang
                "\"TRANSLATION_TEXT\" TEXT NOT NULL ," + // 7: translationText
                "\"CITY\" TEXT," + // 8: city
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 9: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_SIML_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationRecord entity) {
        // Statements are reused across entities, so the old bindings are cleared first. A null id,
        // timestamp or city is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getSessionId());
        // srcLang, srcText, destLang and translationText must be non-null. Android's bindString
        // rejects null with IllegalArgumentException, and these columns are NOT NULL in any case.
        stmt.bindString(5, entity.getSrcLang());
        stmt.bindString(6, entity.getSrcText());
        stmt.bindString(7, entity.getDestLang());
        stmt.bindString(8, entity.getTranslationText());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationRecord entity) {
        // Binds exactly as the DatabaseStatement overload does, for callers that hold a raw
        // SQLiteStatement, so the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getSessionId());
        stmt.bindString(5, entity.getSrcLang());
        stmt.bindString(6, entity.getSrcText());
        stmt.bindString(7, entity.getDestLang());
        stmt.bindString(8, entity.getTranslationText());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
        stmt.bindLong(10, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TranslationRecord readEntity(Cursor cursor, int offset) {
        // offset lets this code read rows whose columns follow others in the cursor. For example,
        // with offset 10, city comes from cursor column 18 and isSelected from column 19.
        TranslationRecord entity = new TranslationRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
            cursor.getLong(offset + 2), // date
            cursor.getLong(offset + 3), // sessionId
            cursor.getString(offset + 4), // srcLang
            cursor.getString(offset + 5), // srcText
            cursor.getString(offset + 6), // destLang
            cursor.getString(offset + 7), // translationText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.getShort(offset + 9) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TranslationRecord entity, int offset) {
        // Refreshes an existing object in place, using the same column mapping as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
        entity.setSessionId(cursor.getLong(offset + 3));
        entity.setSrcLang(cursor.getString(offset + 4));
        entity.setSrcText(cursor.getString(offset + 5));
        entity.setDestLang(cursor.getString(offset + 6));
        entity.setTranslationText(cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsSelected(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TranslationRecord entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite row id is the key itself. It is
        // written back to the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TranslationRecord entity) {
        // Accepts a null entity and returns null. hasKey below instead requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TranslationRecord entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
