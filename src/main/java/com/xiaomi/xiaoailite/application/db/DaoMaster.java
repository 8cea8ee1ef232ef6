/*
 * Describes the five-table schema at version 5 and connects it to greenDAO. The static helpers
 * create or drop every table. The open-helper classes pass SCHEMA_VERSION to the framework, which
 * compares it with the version stored in the file to choose between onCreate and onUpgrade. A
 * DaoMaster instance registers each DAO class and hands the resulting configuration map to every
 * DaoSession it creates.
 */
package com.xiaomi.xiaoailite.application.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The framework stores this version in the database file. Opening a file that has a lower
     * stored version calls onUpgrade on the helper.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HistoryRecordDao.createTable(db, ifNotExists);
        PersonInfoCollectRecordDao.createTable(db, ifNotExists);
        RequestRecordDao.createTable(db, ifNotExists);
        TranslationChatRecordDao.createTable(db, ifNotExists);
        TranslationSimlRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryRecordDao.dropTable(db, ifExists);
        PersonInfoCollectRecordDao.dropTable(db, ifExists);
        RequestRecordDao.dropTable(db, ifExists);
        TranslationChatRecordDao.dropTable(db, ifExists);
        TranslationSimlRecordDao.dropTable(db, ifExists);
    }

    /** Opens a session on a database that drops all tables on upgrade. */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Creates the tables with ifNotExists false, so this expects a fresh file that holds
            // none of the five tables.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so that a missing table does not fail the upgrade. It then
            // rebuilds the version 5 schema through onCreate.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up exactly
        // these five, so a DAO left out here makes session construction fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryRecordDao.class);
        registerDaoClass(PersonInfoCollectRecordDao.class);
        registerDaoClass(RequestRecordDao.class);
        registerDaoClass(TranslationChatRecordDao.class);
        registerDaoClass(TranslationSimlRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
