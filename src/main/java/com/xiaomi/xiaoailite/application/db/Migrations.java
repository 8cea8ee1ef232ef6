/*
 * migrate works in three fixed steps that share one list of saved table names. First each listed
 * table that exists is copied into a twin named with TEMP_SUFFIX. Then the callbacks drop and
 * recreate the tables. Last, each saved table is refilled from its twin and the twin is dropped.
 * tableExists and columns are the two lookups those steps rely on.
 */
package com.xiaomi.xiaoailite.application.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the database schema without losing rows: the listed tables are copied aside, all
 * tables are dropped and created again, and the columns the old and new tables share are copied
 * back.
 */
final class Migrations {
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    interface MigrationCallbacks {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private Migrations() {
    }

    @SafeVarargs
    static void migrate(Database db, MigrationCallbacks callbacks, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                // A leftover twin is dropped first, because CREATE TABLE ... AS fails when the
                // name is already taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
                saved.add(table);
            }
        }
        // Dropping must come before creating: with ifNotExists false, creating a table that still
        // exists fails.
        callbacks.onDropAllTables(db, true);
        callbacks.onCreateAllTables(db, false);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            if (!saved.contains(table)) {
                continue;
            }
            // Old columns come from the twin and new ones from the DAO, and only names in both are
            // copied. For example, old _id, KEY against new _id, KEY, NUMBER gives the list
            // "_id","KEY".
            List<String> oldColumns = columns(db, table + TEMP_SUFFIX);
            List<String> shared = new ArrayList<>();
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            // With no shared column no rows are copied back, but the twin is still dropped below.
            if (!shared.isEmpty()) {
                String list = String.join(",", shared);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + TEMP_SUFFIX + "\"");
            }
            db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, yet the cursor still reports the table's column names.
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(c.getColumnNames()));
        }
    }
}
