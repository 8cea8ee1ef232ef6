/*
 * Stores and reads upload-queue rows the same way SecondaryDao does for its own table. Each
 * SQLiteException is logged and turned into the null-helper result, and query rebuilds each row
 * with the column mapping that insert writes.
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
 * DAO for table "m2mlocation": collected scans waiting for upload (CollectRecord rows). With a
 * null helper every method returns -1, an empty list or nothing.
 */
public class TertiaryDao implements Dao {
    private static final String TABLE = "m2mlocation";

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	// FLAG holds the record's type; _id is assigned by SQLite.
	db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE + " ("
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,KEY TEXT,FLAG INTEGER,CTIME TEXT,JSON TEXT,SPARE TEXT,"
		+ "TRACK_ID INTEGER,SPARE3 TEXT);");
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLE);
    }

    public long insert(LocationDbHelper helper, Object eObj) {
	if (helper == null || eObj == null) {
	    return -1;
	}
	try {
	    // eObj must be a CollectRecord; only SQLiteException is caught.
	    CollectRecord entity = (CollectRecord) eObj;
	    ContentValues cv = new ContentValues();
	    cv.put("KEY", entity.getKey());
	    // getType and getTrackId unbox with defaults, so a record with a null type is stored with
	    // FLAG 0 and one with a null trackId with TRACK_ID -1.
	    cv.put("FLAG", entity.getType());
	    cv.put("CTIME", entity.getCtime());
	    cv.put("JSON", entity.getJson());
	    cv.put("SPARE", entity.getSpare());
	    cv.put("TRACK_ID", entity.getTrackId());
	    cv.put("SPARE3", entity.getSpare3());
	    // Returns the new row id, or -1 from SQLiteDatabase.insert itself when the row is not
	    // written.
	    return helper.getWritableDatabase().insert(TABLE, null, cv);
	} catch (SQLiteException ex) {
	    AppLog.error("TertiaryDao", "db i ex:" + ex.toString());
	}
	return -1;
    }

    public List<CollectRecord> query(LocationDbHelper helper, String[] columns, String selection,
	    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
	List<CollectRecord> entitys = new ArrayList<CollectRecord>();
	if (helper == null) {
	    return entitys;
	}
	Cursor cursor = null;
	try {
	    cursor = helper.getReadableDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, having,
		    orderBy, limit);
	    while (cursor.moveToNext()) {
		entitys.add(new CollectRecord(cursor.getLong(cursor.getColumnIndex("_id")),
			cursor.getString(cursor.getColumnIndex("KEY")), cursor.getInt(cursor.getColumnIndex("FLAG")),
			cursor.getString(cursor.getColumnIndex("CTIME")), cursor.getString(cursor.getColumnIndex("JSON")),
			cursor.getString(cursor.getColumnIndex("SPARE")), cursor.getLong(cursor.getColumnIndex("TRACK_ID")),
			cursor.getString(cursor.getColumnIndex("SPARE3"))));
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("TertiaryDao", "db q ex:" + ex.toString());
	} finally {
	    // Closed in finally so a failed read does not leak the cursor; rows read before the error
	    // are still returned.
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
	    // A null selection clears the whole queue.
	    helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	} catch (SQLiteException e) {
	    AppLog.error("TertiaryDao", "db d ex:" + e.toString());
	}
    }
}
