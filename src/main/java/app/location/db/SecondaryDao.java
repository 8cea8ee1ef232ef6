/*
 * Each database call is wrapped in a try block that logs SQLiteException and falls back to the
 * null-helper result, so callers see -1, an empty or partial list, or a silent no-op instead of an
 * exception. Writes go through the helper's writable database and reads through its readable one.
 * query turns each row back into a PackageSettingEntry using the same column mapping that values
 * writes.
 */
package app.location.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.location.log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "offlinestrategy": the access points worth fetching for the offline cache, as
 * PackageSettingEntry rows (CACHE_ID the encrypted BSSID, COUNT how often it was seen, TS, FLAG
 * the strategy kind). With a null helper every method returns -1, an empty list or nothing.
 */
public class SecondaryDao implements Dao {
    private static final String TABLE = "offlinestrategy";

    public String getTableName() {
	return TABLE;
    }

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	// With ifNotExists false the statement fails if the table is already there.
	db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE + " ("
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,CACHE_ID TEXT,COUNT INTEGER,TS INTEGER,FLAG INTEGER);");
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLE);
    }

    /**
     * _id is left out, so SQLite assigns it on insert; CACHE_ID comes from getPkgName and COUNT
     * from getEnable.
     */
    private static ContentValues values(PackageSettingEntry entity) {
	ContentValues cv = new ContentValues();
	cv.put("CACHE_ID", entity.getPkgName());
	cv.put("COUNT", entity.getEnable());
	cv.put("TS", entity.getTimestamp());
	cv.put("FLAG", entity.getFlag());
	return cv;
    }

    /**
     * eObj must be a PackageSettingEntry, since only SQLiteException is caught; the result is the
     * new row id from SQLiteDatabase.insert.
     */
    public long insert(LocationDbHelper helper, Object eObj) {
	if (helper == null || eObj == null) {
	    return -1;
	}
	try {
	    return helper.getWritableDatabase().insert(TABLE, null, values((PackageSettingEntry) eObj));
	} catch (SQLiteException ex) {
	    AppLog.error("SecondaryDao", "db i ex:" + ex.toString());
	}
	return -1;
    }

    /**
     * Updates the entry's own row.
     */
    public void update(LocationDbHelper helper, Object eObj, String whereClause, String[] whereArgs) {
	if (helper == null || eObj == null) {
	    return;
	}
	try {
	    PackageSettingEntry entity = (PackageSettingEntry) eObj;
	    helper.getWritableDatabase().update(TABLE, values(entity), "_id=?", new String[]{String.valueOf(entity.getId())});
	} catch (SQLiteException ex) {
	    AppLog.error("SecondaryDao", "db u ex:" + ex.toString());
	}
    }

    public List<PackageSettingEntry> query(LocationDbHelper helper, String[] columns, String selection,
	    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
	List<PackageSettingEntry> entitys = new ArrayList<PackageSettingEntry>();
	if (helper == null) {
	    return entitys;
	}
	Cursor cursor = null;
	try {
	    // The row reader needs all five columns, so columns should be null or list each of them.
	    cursor = helper.getReadableDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, having,
		    orderBy, limit);
	    while (cursor.moveToNext()) {
		entitys.add(new PackageSettingEntry(cursor.getLong(cursor.getColumnIndex("_id")),
			cursor.getString(cursor.getColumnIndex("CACHE_ID")), cursor.getInt(cursor.getColumnIndex("COUNT")),
			cursor.getLong(cursor.getColumnIndex("TS")), cursor.getInt(cursor.getColumnIndex("FLAG"))));
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("SecondaryDao", "db q ex:" + ex.toString());
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return entitys;
    }

    public void delete(LocationDbHelper helper, String selection, String[] selectionArgs) {
	if (helper == null) {
	    return;
	}
	try {
	    // A null selection deletes every row of the table.
	    helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	} catch (SQLiteException e) {
	    AppLog.error("SecondaryDao", "db d ex:" + e.toString());
	}
    }
}
