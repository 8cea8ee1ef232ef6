/*
 * Maps FLocationEntry objects to rows of the flocation table and back. createTable and dropTable
 * run DDL on a database passed in by the open helper, while insert, query and delete get their own
 * database from a LocationDbHelper. Each data method gives a no-op result on a null helper and
 * logs SQLiteException through AppLog instead of throwing, so callers see -1, an empty or partial
 * list, or nothing.
 */
package app.location.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.location.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class FLocationDb implements Dao {

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	// ifNotExists adds IF NOT EXISTS, so with false execSQL throws when flocation already exists.
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "flocation (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "NNAME TEXT,";
	sql += "ERRORCODE TEXT,";
	sql += "TS INTEGER,";
	sql += "SPARE1 TEXT,";
	sql += "SPARE2 TEXT,";
	sql += "SPARE3 TEXT,";
	sql += "SPARE4 TEXT";
	sql += ");";
	db.execSQL(sql);
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
		+ "flocation";
	db.execSQL(sql);
    }

    public long insert(LocationDbHelper helper, Object eObj) {
	if (helper == null || eObj == null) {
	    return -1;
	}

	try {
	    // A non-FLocationEntry argument throws ClassCastException, which the SQLiteException
	    // handler does not catch.
	    FLocationEntry entity = (FLocationEntry) eObj;
	    SQLiteDatabase sdb = helper.getWritableDatabase();
	    ContentValues cv = new ContentValues();

	    // The entity's id goes into _id as given; SQLite assigns a new rowid when the value is
	    // NULL, and a duplicate id makes the insert fail.
	    cv.put("_id", entity.getId());
	    cv.put("NNAME", entity.getNname());
	    cv.put("ERRORCODE", entity.getErrorcode());
	    cv.put("TS", entity.getTs());
	    cv.put("SPARE1", entity.getSpare1());
	    cv.put("SPARE2", entity.getSpare2());
	    cv.put("SPARE3", entity.getSpare3());
	    cv.put("SPARE4", entity.getSpare4());

	    // SQLiteDatabase.insert returns the new row id, or -1 when SQLite reports an error.
	    long iRet = sdb.insert("flocation", null, cv);
	    return iRet;
	} catch (SQLiteException ex) {
	    AppLog.error("FLocationDB", "db i ex:" + ex.toString());
	}
	return -1;
    }

    public List<FLocationEntry> query(LocationDbHelper helper,
	    String[] columns, String selection, String[] selectionArgs,
	    String groupBy, String having, String orderBy, String limit) {
	FLocationEntry entry;
	List<FLocationEntry> entitys = new ArrayList<FLocationEntry>();
	if (helper == null) {
	    return entitys;
	}

	Cursor cursor = null;
	try {
	    SQLiteDatabase sdb = helper.getReadableDatabase();

	    cursor = sdb.query("flocation", columns, selection, selectionArgs,
		    groupBy, having, orderBy, limit);
	    if (cursor == null) {
		return entitys;
	    }

	    // getColumnIndex gives -1 for a column left out of the projection; passing null for
	    // columns selects every column read below.
	    int index_id = cursor.getColumnIndex("_id");
	    int index_nname = cursor.getColumnIndex("NNAME");
	    int index_errorcode = cursor.getColumnIndex("ERRORCODE");
	    int index_ts = cursor.getColumnIndex("TS");
	    int index_spare1 = cursor.getColumnIndex("SPARE1");
	    int index_spare2 = cursor.getColumnIndex("SPARE2");
	    int index_spare3 = cursor.getColumnIndex("SPARE3");
	    int index_spare4 = cursor.getColumnIndex("SPARE4");

	    // Rows are collected in cursor order; an exception mid-loop keeps the entries already
	    // added.
	    while (cursor.moveToNext()) {
		long id = cursor.getLong(index_id);
		String nname = cursor.getString(index_nname);
		String errorcode = cursor.getString(index_errorcode);
		Long ts = cursor.getLong(index_ts);
		String spare1 = cursor.getString(index_spare1);
		String spare2 = cursor.getString(index_spare2);
		String spare3 = cursor.getString(index_spare3);
		String spare4 = cursor.getString(index_spare4);

		entry = new FLocationEntry(Long.valueOf(id), nname, errorcode, ts.longValue(), spare1,
			spare2, spare3, spare4);
		entitys.add(entry);
	    }
	} catch (SQLiteException ex) {
	    AppLog.error("FLocationDB", "db q ex:" + ex.toString());
	} finally {
	    // Runs on the early return and on exceptions, so the cursor is closed on every path that
	    // opened one.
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
	    // A null selection deletes every row in flocation, and the count of removed rows is
	    // discarded.
	    sdb.delete("flocation", selection, selectionArgs);
	} catch (SQLiteException e) {
	    AppLog.error("FLocationDB", "db d ex:" + e.toString());
	}
    }

}
