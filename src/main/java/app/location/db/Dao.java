package app.location.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the location database; LocationDbHelper creates each one.
 */
public interface Dao {
    void createTable(SQLiteDatabase db, boolean ifNotExists);
}
