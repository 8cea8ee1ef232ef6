/*
 * Creates and drops the geofence table, whose coordinates, radius and frequency are stored as TEXT
 * and whose EXPIRATION is an INTEGER; it has no methods for reading or writing rows.
 */
package app.location.db;

import android.database.sqlite.SQLiteDatabase;

public class GeofenceDb implements Dao {

    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
	String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
		+ "geofence (";
	sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT ,";
	sql += "FENCE_ID TEXT,";
	sql += "LATITUDE TEXT,";
	sql += "LONGITUDE TEXT,";
	sql += "RADIUS TEXT,";
	sql += "WIFI_SSIDS TEXT,";
	sql += "WIFI_BSSIDS TEXT,";
	sql += "EXPIRATION INTEGER,";
	sql += "DESCRIPTION TEXT,";
	sql += "OWNER TEXT,";
	sql += "TYPE TEXT,";
	sql += "CELLS TEXT,";
	sql += "AVAILABLE_BSSIDS TEXT,";
	sql += "ENCODE_VERSION TEXT,";
	sql += "FREQUENCY TEXT";
	sql += ");";
	db.execSQL(sql);
    }

    public void dropTable(SQLiteDatabase db, boolean ifExists) {
	// ifExists adds IF EXISTS, so with false, dropping a missing table throws.
	String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "geofence";
	db.execSQL(sql);
    }

}
