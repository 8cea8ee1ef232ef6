/*
 * Stores CacheRecord objects in the locationcache table, where LOCINFO and LOC hold raw byte
 * arrays as BLOBs, and ITS, UTS and TYPE hold integers. Schema methods run on a database passed in
 * during create or upgrade; insert, query and delete open one through the LocationDbHelper
 * themselves. All three data methods return quietly on a null helper and catch SQLiteException,
 * logging it under one tag, so failures show up as -1, an empty or shortened list, or an unchanged
 * table.
 */
package app.location.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.location.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class LocationCacheDb implements Dao {

    /**
     * With ifNotExists false, the CREATE fails if locationcache already exists.
     */
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "locationcache (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "KEY TEXT,";
	sql += "LOCINFO BLOB,";
	sql += "LOC BLOB,";
	sql += "ITS INTEGER,";
	sql += "UTS INTEGER,";
	sql += "TYPE INTEGER,";
	sql += "SPARE1 TEXT,";
	sql += "SPARE2 TEXT,";
	sql += "SPARE3 TEXT,";
	sql += "SPARE4 TEXT";
	sql += ");";
	db.execSQL(sql);
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
		+ "locationcache";
	db.execSQL(sql);
    }

    public long insert(LocationDbHelper helper, Object eObj) {
	if (helper == null || eObj == null) {
	    return -1;
	}

	try {
	    // The cast sits outside the caught exception type, so a wrong object type propagates
	    // ClassCastException to the caller.
	    CacheRecord entity = (CacheRecord) eObj;
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    ContentValues cv = new ContentValues();

	    cv.put("_id", entity.getId());
	    cv.put("KEY", entity.getKey());
	    // The byte arrays go in as BLOB values; a null array stores NULL.
	    cv.put("LOCINFO", entity.getLocinfo());
	    cv.put("LOC", entity.getLoc());
	    cv.put("ITS", entity.getIts());
	    cv.put("UTS", entity.getUts());
	    cv.put("TYPE", entity.getType());
	    cv.put("SPARE1", entity.getSpare1());
	    cv.put("SPARE2", entity.getSpare2());
	    cv.put("SPARE3", entity.getSpare3());
	    cv.put("SPARE4", entity.getSpare4());

	    // SQLiteDatabase.insert returns the new row id, or -1 on failure such as a duplicate _id.
	    long iRet = sdb.insert("locationcache", null, cv);
	    return iRet;
	} catch (SQLiteException ex) {
	    AppLog.error("LocationCacheEntryDB", "db i ex:" + ex.toString());
	}
	return -1;
    }

    public List<CacheRecord> query(LocationDbHelper helper,
	    String[] columns, String selection, String[] selectionArgs,
	    String groupBy, String having, String orderBy, String limit) {
	CacheRecord entry;
	List<CacheRecord> entitys = new ArrayList<CacheRecord>();
	if (helper == null) {
	    return entitys;
	}

	Cursor cursor = null;
	try {
	    SQLiteDatabase sdb = helper.getReadableDatabase();

	    cursor = sdb.query("locationcache", columns, selection,
		    selectionArgs, groupBy, having, orderBy, limit);
	    if (cursor == null) {
		return entitys;
	    }

	    // Each index is -1 when its column is absent from the requested projection; a null columns
	    // array returns all of them.
	    int index_id = cursor.getColumnIndex("_id");
	    int index_key = cursor.getColumnIndex("KEY");
	    int index_locinfo = cursor.getColumnIndex("LOCINFO");
	    int index_loc = cursor.getColumnIndex("LOC");
	    int index_its = cursor.getColumnIndex("ITS");
	    int index_uts = cursor.getColumnIndex("UTS");
	    int index_type = cursor.getColumnIndex("TYPE");
	    int index_spare1 = cursor.getColumnIndex("SPARE1");
	    int index_spare2 = cursor.getColumnIndex("SPARE2");
	    int index_spare3 = cursor.getColumnIndex("SPARE3");
	    int index_spare4 = cursor.getColumnIndex("SPARE4");

	    while (cursor.moveToNext()) {
		long id = cursor.getLong(index_id);
		String key = cursor.getString(index_key);
		// getBlob returns the stored bytes of each BLOB column, which are passed straight into the
		// record.
		byte[] locinfo = cursor.getBlob(index_locinfo);
		byte[] loc = cursor.getBlob(index_loc);
		long its = cursor.getLong(index_its);
		long uts = cursor.getLong(index_uts);
		int type = cursor.getInt(index_type);
		String spare1 = cursor.getString(index_spare1);
		String spare2 = cursor.getString(index_spare2);
		String spare3 = cursor.getString(index_spare3);
		String spare4 = cursor.getString(index_spare4);

		entry = new CacheRecord(Long.valueOf(id), key, locinfo, loc, Long.valueOf(its), Long.valueOf(uts),
			Integer.valueOf(type), spare1, spare2, spare3, spare4);
		entitys.add(entry);
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("LocationCacheEntryDB", "db q ex:" + ex.toString());
	} finally {
	    // Closing here covers normal completion, the null-cursor return and the logged exception.
	    if (cursor != null) {
		cursor.close();
	    }
	}

	return entitys;
    }

    public void delete(LocationDbHelper helper, String selection,
	    String[] selectionArgs) {
	if (helper == null) {
	    return;
	}

	try {
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    // Passing a null selection clears the whole table.
	    sdb.delete("locationcache", selection, selectionArgs);
	} catch (SQLiteException e) {
	    AppLog.error("LocationCacheEntryDB", "db d ex:" + e.toString());
	}
    }

}
