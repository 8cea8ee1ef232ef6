/*
 * Owns the SQLite database file shared by the location DAOs as one process-wide SQLiteOpenHelper,
 * handed out by getInstance and closed by release once the reference count falls back to zero. The
 * constructor builds one DAO object per table, and onCreate and onUpgrade drive their createTable
 * and dropTable methods to build or migrate the schema. Callers reach the row-level DAOs through
 * the getters and pass this helper back into their insert, query and delete calls, which open the
 * database on demand.
 */
package app.location.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.location.log.AppLog;

public class LocationDbHelper extends SQLiteOpenHelper {
    private static String dbName = "metoknlp.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version, so
     * onUpgrade needs a step that reaches the new value.
     */
    private static final int DB_VERSION = 25;

    private final static Object lock = new Object();
    private final LocationOfflineDb locationOfflineDao;
    private final SecondaryDao secondaryDao;
    private final GeofenceDb geofenceDao;
    private final TertiaryDao tertiaryDao;
    private final FLocationDb flocationDao;
    private final LocationCacheDb locationCacheDao;
    private final ExtraDao extraDao;
    private final LSuggestDataDb suggestDataDao;
    private final LAlertDataDb alertDataDao;
    private static LocationDbHelper sInstance;
    /**
     * Counts getInstance calls not yet matched by release; only those two synchronized static
     * methods change it.
     */
    private static int sClientCount;

    private LocationDbHelper(Context context) {
	// Only the application context is passed on, so the shared helper keeps no reference to a
	// shorter-lived context.
	super(context.getApplicationContext(), dbName, null, DB_VERSION);
	locationOfflineDao = new LocationOfflineDb();
	secondaryDao = new SecondaryDao();
	geofenceDao = new GeofenceDb();
	tertiaryDao = new TertiaryDao();
	flocationDao = new FLocationDb();
	locationCacheDao = new LocationCacheDb();
	extraDao = new ExtraDao();
	suggestDataDao = new LSuggestDataDb();
	alertDataDao = new LAlertDataDb();
    }

    public static synchronized LocationDbHelper getInstance(Context context) {
	if (sClientCount < 0) {
	    AppLog.warn("DBHelper", "open database error. sClientCount: " + sClientCount);
	}
	// Example: two getInstance calls and one release leave the count at 1, so the database stays
	// open.
	++sClientCount;
	return ensureInstance(context);
    }

    // Reference-counted: the shared helper is closed when the last client releases it.
    public static synchronized void release() {
	if (sClientCount <= 0) {
	    AppLog.warn("DBHelper", "close database error. sClientCount: " + sClientCount);
	}
	--sClientCount;
	// sInstance is kept after close, so a later getInstance returns the same helper, which reopens
	// the database on its next get*Database call.
	if (sClientCount == 0 && sInstance != null) {
	    sInstance.close();
	}
    }

    private static LocationDbHelper ensureInstance(Context context) {
	// Only the first call uses context; later calls return the existing helper whatever context
	// they pass.
	if (sInstance == null) {
	    synchronized (lock) {
		if (sInstance == null) {
		    sInstance = new LocationDbHelper(context);
		}
	    }
	}
	return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	createTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Each step moves workingVer to the version it produces (a full rebuild yields DB_VERSION), and
	// the result must equal newVersion. Example: starting
	// from 24, upgradeTo25 brings it to 25.
	try {
	    int workingVer = oldVersion;
	    // Example: from 20 the tables are dropped and recreated, workingVer jumps to 25, the 24
	    // step is skipped and the check passes when newVersion is 25; the rows are lost.
	    if (workingVer <= 23) {
		upgradeByDropping(db);
		workingVer = DB_VERSION;
	    }
	    if (workingVer == 24) {
		upgradeTo25(db);
		++workingVer;
	    }
	    if (workingVer != newVersion) {
		throw new IllegalStateException(
			"Upgrade notes database to version " + newVersion + "fails");
	    }
	} catch (Exception e) {
	    // Any exception, including the version mismatch above, is logged here and not rethrown, so
	    // onUpgrade returns normally.
	    AppLog.error("DBHelper", "onUpgrade", e);
	}
    }

    private void upgradeByDropping(SQLiteDatabase db) {
	AppLog.info("DBHelper", "upgrade db by dropping all tables");
	dropTables(db, true);
	onCreate(db);
    }

    private void upgradeTo25(SQLiteDatabase db) {
	AppLog.info("DBHelper", "upgrade db 25");
	// ifNotExists false means execSQL throws if either table already exists, and onUpgrade then
	// logs it.
	suggestDataDao.createTable(db, false);
	alertDataDao.createTable(db, false);
    }

    private void dropTables(SQLiteDatabase db, boolean ifExists) {
	locationOfflineDao.dropTable(db, ifExists);
	secondaryDao.dropTable(db, ifExists);
	geofenceDao.dropTable(db, ifExists);
	tertiaryDao.dropTable(db, ifExists);
	flocationDao.dropTable(db, ifExists);
	locationCacheDao.dropTable(db, ifExists);
    }

    private void createTables(SQLiteDatabase db, boolean ifNotExists) {
	locationOfflineDao.createTable(db, ifNotExists);
	secondaryDao.createTable(db, ifNotExists);
	geofenceDao.createTable(db, ifNotExists);
	tertiaryDao.createTable(db, ifNotExists);
	flocationDao.createTable(db, ifNotExists);
	locationCacheDao.createTable(db, ifNotExists);
	suggestDataDao.createTable(db, ifNotExists);
	alertDataDao.createTable(db, ifNotExists);
    }

    public LocationOfflineDb getLocationOfflineDao() {
	return locationOfflineDao;
    }

    public SecondaryDao getSecondaryDao() {
	return secondaryDao;
    }

    public TertiaryDao getTertiaryDao() {
	return tertiaryDao;
    }

    public FLocationDb getFlocationDao() {
	return flocationDao;
    }

    public LocationCacheDb getLocationCacheDao() {
	return locationCacheDao;
    }
}
