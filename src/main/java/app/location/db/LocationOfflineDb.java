/*
 * Reads and writes LocationOfflineEntry objects in the locationoffline table, storing each Date as
 * its millisecond value in DATE and the location bytes in LOC. createTable and dropTable run on a
 * database passed in by the open helper; insert, query, update, delete and updateAll get theirs
 * from a LocationDbHelper. Every data method is a no-op or returns an empty result on a null
 * helper, and logs SQLiteException through AppLog instead of throwing.
 */
package app.location.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.location.log.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationOfflineDb implements Dao {

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "locationoffline (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "KEY TEXT,";
	sql += "LOC BLOB,";
	sql += "DATE INTEGER,";
	sql += "TYPE INTEGER,";
	sql += "REF_COUNT INTEGER";
	sql += ");";
	db.execSQL(sql);
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
		+ "locationoffline";
	db.execSQL(sql);
    }

    public long insert(LocationDbHelper helper, Object eObj) {
	if (helper == null || eObj == null) {
	    return -1;
	}

	try {
	    // A non-LocationOfflineEntry argument throws ClassCastException, which is not caught here.
	    LocationOfflineEntry entity = (LocationOfflineEntry) eObj;
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    ContentValues cv = new ContentValues();

	    // When the entity's id is null, SQLite assigns the next AUTOINCREMENT id to the new row.
	    cv.put("_id", entity.getId());
	    cv.put("KEY", entity.getKey());
	    cv.put("LOC", entity.getLoc());
	    // getDate must be non-null: getTime on a null date throws NullPointerException, which the
	    // SQLiteException handler does not catch.
	    cv.put("DATE", entity.getDate().getTime());
	    // REF_COUNT is not put, so the inserted row's REF_COUNT is NULL until update or updateAll
	    // writes it.
	    cv.put("TYPE", entity.getType());

	    // Returns the new row id, or -1 if SQLite rejects the row.
	    long iRet = sdb.insert("locationoffline", null, cv);
	    return iRet;
	} catch (SQLiteException ex) {
	    AppLog.error("LocationOfflineEntryDB", "db i ex:" + ex.toString());
	}
	return -1;
    }

    public List<LocationOfflineEntry> query(LocationDbHelper helper,
	    String[] columns, String selection, String[] selectionArgs,
	    String groupBy, String having, String orderBy, String limit) {
	LocationOfflineEntry entry;
	List<LocationOfflineEntry> entitys = new ArrayList<LocationOfflineEntry>();
	if (helper == null) {
	    return entitys;
	}

	Cursor cursor = null;
	try {
	    SQLiteDatabase sdb = helper.getReadableDatabase();

	    cursor = sdb.query("locationoffline", columns, selection,
		    selectionArgs, groupBy, having, orderBy, limit);
	    if (cursor == null) {
		return entitys;
	    }

	    // A column missing from the projection gives index -1; a null columns array selects every
	    // column read below.
	    int index_id = cursor.getColumnIndex("_id");
	    int index_key = cursor.getColumnIndex("KEY");
	    int index_loc = cursor.getColumnIndex("LOC");
	    int index_date = cursor.getColumnIndex("DATE");
	    int index_type = cursor.getColumnIndex("TYPE");
	    int index_refCount = cursor.getColumnIndex("REF_COUNT");

	    while (cursor.moveToNext()) {
		long id = cursor.getLong(index_id);
		String key = cursor.getString(index_key);
		byte[] loc = cursor.getBlob(index_loc);
		long datevalue = cursor.getLong(index_date);
		// DATE holds epoch milliseconds, turned back into a Date here; for example 1000 becomes
		// one second after the epoch.
		Date date = new Date(datevalue);
		int type = cursor.getInt(index_type);
		int refCount = cursor.getInt(index_refCount);

		entry = new LocationOfflineEntry(
			Long.valueOf(id), key, loc, date,
			Integer.valueOf(type), Integer.valueOf(refCount));
		entitys.add(entry);
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("LocationOfflineEntryDB", "db q ex:" + ex.toString());
	} finally {
	    // The finally block closes the cursor after a full read, an early return or a logged
	    // exception.
	    if (cursor != null) {
		cursor.close();
	    }
	}

	return entitys;
    }

    public void update(LocationDbHelper helper, Object eObj,
	    String whereClause, String[] whereArgs) {
	if (helper == null || eObj == null) {
	    return;
	}

	try {
	    LocationOfflineEntry entity = (LocationOfflineEntry) eObj;
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    ContentValues cv = new ContentValues();

	    // Writes the same columns as insert, including _id, and REF_COUNT.
	    cv.put("_id", entity.getId());
	    cv.put("KEY", entity.getKey());
	    cv.put("LOC", entity.getLoc());
	    cv.put("DATE", entity.getDate().getTime());
	    cv.put("TYPE", entity.getType());
	    cv.put("REF_COUNT", entity.getRefCount());

	    // The row count returned by update is discarded; a null whereClause matches every row.
	    sdb.update("locationoffline", cv, whereClause, whereArgs);
	} catch (SQLiteException ex) {
	    AppLog.error("LocationOfflineEntryDB", "db u ex:" + ex.toString());
	}
    }

    public void delete(LocationDbHelper helper, String selection,
	    String[] selectionArgs) {
	if (helper == null) {
	    return;
	}

	try {
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    // A null selection deletes all rows.
	    sdb.delete("locationoffline", selection, selectionArgs);
	} catch (SQLiteException e) {
	    AppLog.error("LocationOfflineEntryDB", "db d ex:" + e.toString());
	}
    }

    /**
     * Every item uses the same whereClause and whereArgs; a null whereClause updates each item's own
     * row. No transaction is opened here, so an exception stops the loop and
     * earlier updates are kept.
     */
    public void updateAll(LocationDbHelper helper, List<?> iItemList,
	    String whereClause, String[] whereArgs) {
	if (helper == null || iItemList == null || iItemList.isEmpty()) {
	    return;
	}

	try {
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    for (int i = 0; i < iItemList.size(); i++) {
		LocationOfflineEntry entity = (LocationOfflineEntry) iItemList
			.get(i);
		ContentValues cv = new ContentValues();

		cv.put("_id", entity.getId());
		cv.put("KEY", entity.getKey());
		cv.put("LOC", entity.getLoc());
		cv.put("DATE", entity.getDate().getTime());
		cv.put("TYPE", entity.getType());
		cv.put("REF_COUNT", entity.getRefCount());

		// Example: with a null whereClause and items with ids 3 and 5, the loop updates WHERE
		// _id=3 and then WHERE _id=5; with a shared whereClause every item writes the same
		// matching rows, so the last item's values remain.
		sdb.update("locationoffline", cv, whereClause != null ? whereClause : "_id=?",
			whereClause != null ? whereArgs : new String[]{String.valueOf(entity.getId())});
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("LocationOfflineEntryDB", "db ul ex:" + ex.toString());
	}
    }

}
