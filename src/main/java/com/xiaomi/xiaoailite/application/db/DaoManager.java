/*
 * Opens one history database for the whole process through greenDAO. The database file sits under
 * the app's external files directory, not the default database folder. The private constructor
 * wraps the application context so the open helper resolves the file through getDBPath, opens it
 * writable and starts a DaoSession from a DaoMaster. Schema changes go through the nested helper's
 * onUpgrade, and closeDataBase tears down the helper and the session together.
 */
package com.xiaomi.xiaoailite.application.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {
    private static final String TAG = "DaoManager";
    public static final String DB_NAME = "HistoryRecord.db";
    private DaoSession daoSession;
    private MigratingOpenHelper openHelper;

    /**
     * Runs once, when InstanceHolder is first initialised. If opening the database throws, the
     * error is only logged and daoSession stays null, so getDaoSession returns null for the life
     * of the process.
     */
    private DaoManager() {
        Context context = VAApplication.getContext();
        DbPathContext pathContext = new DbPathContext(context);
        openHelper = new MigratingOpenHelper(pathContext, DB_NAME);
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        } catch (Exception e) {
            Logger2.logError(TAG, "create db fail: " + e.toString());
        }

    }

    /**
     * Both flags are static on QueryBuilder, so this turns SQL and argument logging on or off for
     * every query builder in the process.
     */
    public void setDebug(boolean flag) {
        QueryBuilder.LOG_SQL = flag;
        QueryBuilder.LOG_VALUES = flag;
    }

    /**
     * Afterwards both fields are null. The singleton is never rebuilt, so every later
     * getDaoSession call returns null.
     */
    public void closeDataBase() {
        //helper是一个SQLiteOpenHelper
        if (null != openHelper) {
            openHelper.close();
            openHelper = null;
        }
        if (null != daoSession) {
            //清除所有的AbstractDao的内存，就是Map集合
            daoSession.clear();
            daoSession = null;
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static DaoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * With the holder idiom the JVM initialises this class, and so opens the database, on the
     * first getInstance call rather than when DaoManager loads.
     */
    private static final class InstanceHolder {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    /**
     * When getExternalFilesDir returns null, for example when shared storage is unavailable, this
     * falls back to a path built from the external storage root.
     */
    public static String getDBPath() {
        File dataPath = VAApplication.getContext().getExternalFilesDir("");
        if (dataPath == null) {
            return Environment.getExternalStorageDirectory() + "/Android/data/com.xiaomi.xiaoailite/files";
        }
        return dataPath.getAbsolutePath();
    }

    // 修改数据库的地址，位于外置存储的特有目录
    private static class DbPathContext extends ContextWrapper {
        public DbPathContext(Context base) {
            super(base);
        }

        /**
         * Every database name resolves to a file of that name in the getDBPath directory, so a
         * helper that asks this context for a path gets the external location.
         */
        @Override
        public File getDatabasePath(String name) {
            // 指定数据库地址
            return new File(getDBPath(), name);
        }
    }

    private static class MigratingOpenHelper extends DaoMaster.OpenHelper {

        public MigratingOpenHelper(Context context, String name) {
            super(context, name);
        }

        public MigratingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        /**
         * The steps run in order and can combine. From 1 to 2, all tables are dropped, then
         * recreated empty. For any target of 3 or more, such as 4 to 5, the five DAO classes go to
         * Migrations.migrate, with callbacks that create and drop tables through DaoMaster.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            if (oldVersion == 1) {
                DaoMaster.dropAllTables(db, true);
            }
            if (newVersion == 2) {
                DaoMaster.createAllTables(db, true);
            }
            if (newVersion >= 3) {
                Migrations.migrate(db, new Migrations.MigrationCallbacks() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        DaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        DaoMaster.dropAllTables(db, ifExists);
                    }
                }, TranslationChatRecordDao.class, TranslationSimlRecordDao.class, RequestRecordDao.class, HistoryRecordDao.class, PersonInfoCollectRecordDao.class);
            }
        }
    }
}
