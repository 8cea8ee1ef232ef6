/*
 * Creates the lalertdata table, one row per package name with an integer ENABLE column; no drop or
 * row methods exist here.
 */
package app.location.db;

import android.database.sqlite.SQLiteDatabase;

public class LAlertDataDb implements Dao {

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "lalertdata (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "PKGNAME TEXT,";
	sql += "ENABLE INTEGER";
	sql += ");";
	db.execSQL(sql);
    }

}
