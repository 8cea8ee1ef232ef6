/*
 * Creates the lsuggestdata table with the same three columns as lalertdata: an autoincrement id,
 * PKGNAME and integer ENABLE.
 */
package app.location.db;

import android.database.sqlite.SQLiteDatabase;

public class LSuggestDataDb implements Dao {

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "lsuggestdata (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "PKGNAME TEXT,";
	sql += "ENABLE INTEGER";
	sql += ");";
	db.execSQL(sql);
    }

}
