/*
 * Moves collected location records out of the local tertiary table and sends them off the device,
 * with the path chosen from the product type and the analytics setting. For NLP or FLP with
 * analytics on, a connectivity listener posts MSG_DATA_CONNECTED, and uploadPassAnalytics hands
 * matching rows to a tracker obtained by reflection, at most once per hour. In every other case
 * start or updateDataManager registers for SDK, TNLP, TFLP, or NLP/FLP with analytics off. A Wi-Fi
 * listener then keeps isWifiConnected current, and requestUpload drives checkUploadDataPassSelf.
 * That method sends batches of up to 50 rows to the server and reposts itself every 3 seconds
 * while full batches keep coming. Listener events and all database and network work are queued to
 * one HandlerThread, so they run one at a time off the caller's thread.
 */
package com.xiaomi.location.collect;

import app.locator.NlpConfig.ProviderType;
import app.location.cache.WifiInfo2;
import app.location.db.CollectRecord;
import app.location.db.LocationDbHelper;
import app.device.NetworkUtils2;
import app.device.ReflectUtils;
import app.location.log.AppLog;
import app.cell.ConnectivityMonitor;
import app.cell.WifiMonitor;

import com.xiaomi.location.collect.ReqCData.CollectInfo;
import com.xiaomi.location.collect.ReqCData.CollectInfo.Json;
import com.xiaomi.location.collect.ReqCData.CollectInfo.Json.BTInfo;
import com.xiaomi.location.collect.ReqCData.CollectInfo.Json.CellInfo;
import com.xiaomi.location.collect.ReqCData.CollectInfo.Json.WifiInfo;
import com.xiaomi.location.common.jni.JniCoder;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Tracker names passed to getTracker; analyticsUploadLocations picks one from the configured
     * product type.
     */
    private static final String NLP_COLLECT_CONFIG_KEY = "metoknlp_location3";
    private static final String FLP_COLLECT_CONFIG_KEY = "flp_collect";

    /**
     * Message codes dispatched by DefaultHandler; each listener event becomes one of these so its
     * work runs on the handler thread.
     */
    private static final int MSG_DATA_CONNECTED = 100;
    private static final int MSG_REQUEST_UPLOAD = 101;
    private static final int MSG_WIFI_CONNECTED = 102;
    private static final int MSG_WIFI_DISCONNECTED = 103;

    /**
     * Keys of the JSON envelopes built by uploadLocation3DataSelf and
     * uploadLocation3DataSelfProto.
     */
    private static final String PREF_REPORT_ID = "report_id";
    private static final String PREF_REPORT_DATA = "report_data";
    private static final String PREF_VERSION = "version";
    private static final String PREF_DATA = "data";
    private static final String PREF_SDKDATA_DATA = "sc";

    /**
     * One hour, 3,600,000 ms, compared against wall-clock time in uploadPassAnalytics.
     */
    private static final long MIN_UPLOAD_INTERVAL = 60L * 60L * 1000L;
    /**
     * Ten hours, 36,000,000 ms, compared against elapsedRealtime between finished self-upload
     * chains.
     */
    private static final long UPDATE_DATA_INTERVAL = 10L * 60L * 60L * 1000L;

    /**
     * Row limit per self-upload query; a batch that comes back with this many rows is taken to
     * mean more may remain.
     */
    private static final int MAX_UPLOAD_INDEX = 50;

    private Handler mHandler;
    private Context mContext;
    private Object mAnalytics;
    private ConnectivityManager mConnManager;

    private ProviderType mProductType;
    /**
     * Static, so it is shared by every instance; each NLP or FLP construction resets it to now, so
     * the first analytics upload waits at least an hour after that.
     */
    private static long mLastUploadTime;
    /**
     * Registration flags let stop and updateDataManager remove only the listener that was actually
     * added, and keep start from registering twice.
     */
    private boolean mStarted;
    private boolean mRegisterDataListener = false;
    private boolean mRegisterWifiListener = false;

    /**
     * Each instance starts its own HandlerThread and binds DefaultHandler to its looper before any
     * listener can post to it.
     */
    public DataManager(Context context, ProviderType productType) {
        mContext = context;
        mProductType = productType;

        HandlerThread thread = new HandlerThread("data_manager");
        thread.start();
        mHandler = new DefaultHandler(thread.getLooper());

        // Only NLP and FLP fetch an analytics instance; for other product types mAnalytics stays
        // null and the analytics path is never registered.
        if (mProductType == ProviderType.NLP || mProductType == ProviderType.FLP) {
            mLastUploadTime = System.currentTimeMillis();
            mAnalytics = AnalyticsReflect.getInstance(mContext);
            if (mAnalytics != null) {
                AnalyticsReflect.setDebugOn(mAnalytics, false);
            }
        }
    }

    /**
     * Only a connect event matters; it is turned into a message so the database query and tracker
     * calls happen on the handler thread rather than in the monitor's callback.
     */
    private ConnectivityMonitor.ConnectivityListener mDataListener = new ConnectivityMonitor.ConnectivityListener() {
        @Override
        public void onDisconnected(NetworkInfo mobileInfo) {
        }

        @Override
        public void onConnected(NetworkInfo netInfo) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MSG_DATA_CONNECTED);
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Read by checkUploadDataPassSelf on the handler thread; seeded directly by start and
     * updateDataManager, then kept current by MSG_WIFI_CONNECTED and MSG_WIFI_DISCONNECTED.
     */
    private boolean isWifiConnected = false;
    /**
     * Scan results are ignored; only Wi-Fi connect and disconnect are forwarded, as messages that
     * flip isWifiConnected on the handler thread.
     */
    private WifiMonitor.WifiListener mWifiListener = new WifiMonitor.WifiListener() {
        @Override
        public void onWifiScanDone(List<WifiInfo2> list, int size) {
        }

        @Override
        public void onDisconnected(WifiInfo2 lastWifiInfo) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MSG_WIFI_DISCONNECTED);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onConnected(WifiInfo2 currentWifiInfo) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MSG_WIFI_CONNECTED);
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * elapsedRealtime at which the last self-upload chain ended; 0 until the first chain ends.
     */
    private long requestUploadTime;
    /**
     * True from the first batch of a self-upload chain until the chain ends, so requestUpload does
     * not start a second chain alongside the reposted messages.
     */
    private boolean isUpdatingData = false;

    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    /**
     * Only acts when an upload message is still queued; it then drops it and clears isUpdatingData
     * so a later requestUpload can start a new chain.
     */
    public void removeUpload() {
        if (mHandler != null && mHandler.hasMessages(MSG_REQUEST_UPLOAD)) {
            mHandler.removeMessages(MSG_REQUEST_UPLOAD);
            isUpdatingData = false;
        }
    }

    /**
     * Does nothing while a chain is in progress; otherwise queues one MSG_REQUEST_UPLOAD, and the
     * time and Wi-Fi checks happen later in checkUploadDataPassSelf.
     */
    public void requestUpload() {
        if (mHandler != null && !isUpdatingData) {
            Message msg = mHandler.obtainMessage(MSG_REQUEST_UPLOAD);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs once until stop; the mode is read from CollectConfig at this moment. Product types
     * outside both branches register no listener.
     */
    public void start() {
        if (mStarted) return;
        mStarted = true;

        boolean useAnalytics = CollectConfig.get().getAnalyticsEnable();
        if ((mProductType == ProviderType.NLP || mProductType == ProviderType.FLP) && useAnalytics) {
            // use analytics
            ConnectivityMonitor.getInstance().addListener(mDataListener);
            mRegisterDataListener = true;
        } else if (mProductType == ProviderType.SDK || mProductType == ProviderType.TNLP || mProductType == ProviderType.TFLP
                || ((mProductType == ProviderType.NLP || mProductType == ProviderType.FLP) && !useAnalytics)) {
            // use self-collect mode
            isWifiConnected = isWifiConnected();
            WifiMonitor.getInstance().addListener(mWifiListener);
            mRegisterWifiListener = true;
        }
    }

    /**
     * Only the listeners are removed; messages already queued on the handler, including a pending
     * upload repost, still run.
     */
    public void stop() {
        if (!mStarted) return;
        mStarted = false;

        if (mRegisterDataListener) {
            ConnectivityMonitor.getInstance().removeListener(mDataListener);
            mRegisterDataListener = false;
        }
        if (mRegisterWifiListener) {
            WifiMonitor.getInstance().removeListener(mWifiListener);
            mRegisterWifiListener = false;
        }
    }

    /**
     * Re-reads the analytics setting and swaps listeners to match; the old listener is removed
     * before the new one is added. Before start it only logs.
     */
    public void updateDataManager() {
        if (mStarted) {

            boolean useAnalytics = CollectConfig.get().getAnalyticsEnable();
            AppLog.debug(TAG, "update analytics enable " + useAnalytics);
            if ((mProductType == ProviderType.NLP || mProductType == ProviderType.FLP) && useAnalytics) {
                // use analytics
                if (mRegisterWifiListener) {
                    WifiMonitor.getInstance().removeListener(mWifiListener);
                    mRegisterWifiListener = false;
                }
                if (!mRegisterDataListener) {
                    ConnectivityMonitor.getInstance().addListener(mDataListener);
                    mRegisterDataListener = true;
                }
            } else if (mProductType == ProviderType.SDK || mProductType == ProviderType.TNLP || mProductType == ProviderType.TFLP
                    || ((mProductType == ProviderType.NLP || mProductType == ProviderType.FLP) && !useAnalytics)) {
                // use self-collect mode
                if (mRegisterDataListener) {
                    ConnectivityMonitor.getInstance().removeListener(mDataListener);
                    mRegisterDataListener = false;
                }
                if (!mRegisterWifiListener) {
                    // The state is re-sampled only when the Wi-Fi listener is newly added, since
                    // events were not tracked while it was unregistered.
                    isWifiConnected = isWifiConnected();
                    WifiMonitor.getInstance().addListener(mWifiListener);
                    mRegisterWifiListener = true;
                }
            }
        } else {
            AppLog.debug(TAG, "data manager not start!");
        }
    }

    /**
     * Math.abs lets the check pass only when the wall clock is at least an hour from the last
     * upload in either direction. For example, last 10:00 and now 10:30 gives 30 minutes, so it
     * returns.
     */
    private void uploadPassAnalytics() {
        // check upload interval
        if (Math.abs(System.currentTimeMillis() - mLastUploadTime) < MIN_UPLOAD_INTERVAL) {
            return;
        }
        // The timestamp moves before the query, so an empty result or an exception still holds off
        // the next attempt for an hour.
        mLastUploadTime = System.currentTimeMillis();
        List<CollectRecord> tmpList = null;
        LocationDbHelper local = null;
        try {
            local = LocationDbHelper.getInstance(mContext);
            if (CollectConfig.get().featureCollectLocation()) {
                // The first value binds SPARE3 and the remaining five bind the five FLAG
                // alternatives, in order.
                String[] columns = new String[] {"0", "1", "0", "3", "4", "5"};// spare3, flag,flag,flag,flag,flag
                // No limit is set, so every matching row is loaded and sent in one pass.
                tmpList = local.getTertiaryDao().query(
                        local, null,
                        "SPARE3=? and (FLAG=? or FLAG=? or FLAG=? or FLAG=? or FLAG=?)",
                        columns, null, null, null, null);
                if (tmpList == null || tmpList.isEmpty()) {
                    return;
                }
                // Rows are deleted with the same selection only when the tracker step reports
                // true; a false result keeps them for the next connect event.
                if (analyticsUploadLocations(tmpList)) {
                    if (tmpList != null) {
                        local.getTertiaryDao().delete(
                                local,
                                "SPARE3=? and (FLAG=? or FLAG=? or FLAG=? or FLAG=? or FLAG=?)",
                                columns);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "upload list exception: " + e);
        } finally {
            if (tmpList != null) {
                tmpList.clear();
            }
            // Paired with getInstance above and runs on every exit path, including the early
            // returns.
            LocationDbHelper.release();
        }
    }

    /**
     * The product type comes from CollectConfig, not mProductType, and anything other than NLP or
     * FLP returns false so the caller keeps the rows. Rows already marked uploaded are skipped but
     * still count toward the true result, and track's outcome is not checked.
     */
    private boolean analyticsUploadLocations(List<CollectRecord> list) {
        String configKey;
        if (ProviderType.NLP == CollectConfig.get().getProductType()) {
            configKey = NLP_COLLECT_CONFIG_KEY;
        } else if (ProviderType.FLP == CollectConfig.get().getProductType()) {
            configKey = FLP_COLLECT_CONFIG_KEY;
        } else {
            return false;
        }
        Object tracker = ReflectUtils.invoke(ReflectUtils.getMethod("com.xiaomi.analytics.Analytics", "getTracker", String.class), mAnalytics, new Object[] {configKey});
        if (tracker == null || list == null) {
            return false;
        }
        for (CollectRecord record : list) {
            if (!record.isUploaded()) {
                Object customAction = AnalyticsReflect.newCustomAction();
                customAction = AnalyticsReflect.addParam(customAction, "ctime", record.getCtime());
                customAction = AnalyticsReflect.addParam(customAction, "json", record.getJson());
                customAction = AnalyticsReflect.addParam(customAction, "spare", record.getSpare());
                AnalyticsReflect.track(tracker, customAction);
            }
        }
        AppLog.debug(TAG, "upload l done");
        return true;
    }

    /**
     * Runs on the handler thread for each MSG_REQUEST_UPLOAD. Without Wi-Fi it returns without
     * uploading and leaves isUpdatingData and requestUploadTime as they were.
     */
    private void checkUploadDataPassSelf() {
        if (!isWifiConnected) {
            return;
        }
        // requestUploadTime is 0 until a batch chain finishes, and that alone passes the first
        // test. After that, this runs only once at least 10 hours of elapsedRealtime have passed
        // since the last chain finished.
        if (requestUploadTime < UPDATE_DATA_INTERVAL || SystemClock.elapsedRealtime() - requestUploadTime >= UPDATE_DATA_INTERVAL) {
            isUpdatingData = true;
            // Example with 100 pending rows: the first two calls each return 50 and repost after 3
            // seconds. The third finds none, returns false, and ends the chain, which records the
            // time.
            boolean isContinue = uploadLocation3Data(MAX_UPLOAD_INDEX);
            if (isContinue) {
                Message msg = mHandler.obtainMessage(MSG_REQUEST_UPLOAD);
                mHandler.sendMessageDelayed(msg, 3000L);
            } else {
                isUpdatingData = false;
                requestUploadTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * The ConnectivityManager is fetched lazily and cached. The result is true only when the
     * active network exists, is of Wi-Fi type and reports connected.
     */
    private boolean isWifiConnected() {
        if (mConnManager == null) {
            mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo activeNetwork = NetworkUtils2.getActiveNetworkInfo(mContext, mConnManager);
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return activeNetwork.isConnected();
        }
        return false;
    }

    private void onWifiConnected() {
        isWifiConnected = true;
    }

    private void onWifiDisconnected() {
        isWifiConnected = false;
    }

    /**
     * Returns true only when a full batch was sent and deleted, which keeps the chain going. A
     * disabled feature, an empty query, a failed send or any exception returns false and ends it.
     */
    private boolean uploadLocation3Data(int maxIndex) {
        LocationDbHelper dbHelper = null;
        List<CollectRecord> list = null;
        boolean isContinue = false;
        try {
            dbHelper = LocationDbHelper.getInstance(mContext);
            if (!CollectConfig.get().featureCollectLocation()) {
                return false;
            }
            String[] columns = new String[] {String.valueOf(0), String.valueOf(3)};// spare3, flag
            // Rows come oldest first by _id, at most maxIndex of them, so successive batches walk
            // the table in insertion order.
            list = dbHelper.getTertiaryDao().query(dbHelper, null, "SPARE3=? and FLAG=?", columns, null, null,
                    "_id asc", String.valueOf(maxIndex));
            AppLog.debug(TAG, "query data:" + (list == null ? "list null" : list.size()));
            if (list == null || list.size() == 0) {
                return false;
            }
            // The encoding is chosen by the current analytics setting. SDK, TNLP and TFLP reach
            // this path whatever that setting is, so they can use either format.
            boolean analyticsEnable = CollectConfig.get().getAnalyticsEnable();
            AppLog.debug(TAG, "analyticsEnable:" + analyticsEnable);
            boolean result = false;
            if (analyticsEnable) {
                result = uploadLocation3DataSelf(list);
            } else {
                result = uploadLocation3DataSelfProto(list);
            }
            if (!result || list == null) {
                return false;
            }
            // The delete takes the query's rows up to the last _id sent, so rows past the batch
            // stay for the next one, and it runs only after the server reported success.
            dbHelper.getTertiaryDao().delete(dbHelper, "SPARE3=? and FLAG=? and _id<=?",
                    new String[] {columns[0], columns[1], String.valueOf(list.get(list.size() - 1).getId())});
            // Only a batch that filled the limit continues; for example, 50 rows with a limit of
            // 50 continues, while 49 stops.
            isContinue = list != null && list.size() >= maxIndex;
        } catch (Exception e) {
            AppLog.error(TAG, "upload list exception: " + e);
            isContinue = false;
        } finally {
            LocationDbHelper.release();
            if (list != null) {
                list.clear();
            }
        }
        return isContinue;
    }

    /**
     * Builds a JSON envelope with the report id and a report_data object whose sc array holds one
     * entry per row not yet marked uploaded. The array is sent even if every row was skipped. Any
     * exception, including a failed send, yields false.
     */
    private boolean uploadLocation3DataSelf(List<CollectRecord> list) {
        boolean result = false;
        try {
            JSONArray SNLPdataArray = new JSONArray();
            for (CollectRecord record : list) {
                if (!record.isUploaded()) {
                    JSONObject item = new JSONObject();
                    item.put("ctime", record.getCtime());
                    item.put("json", record.getJson());
                    item.put("spare", record.getSpare());
                    SNLPdataArray.put(item);
                }
            }
            JSONObject payload = new JSONObject();
            JSONObject childData = new JSONObject();
            childData.put(PREF_SDKDATA_DATA, SNLPdataArray);
            payload.put(PREF_REPORT_ID, DataManagerServer.REPORT_ID_SDKDATA);
            payload.put(PREF_REPORT_DATA, childData);
            result = DataManagerServer.uploadLocation3Data(mContext, payload.toString());
            AppLog.debug(TAG, "up snd " + (result ? "t" : "f"));
        } catch (Exception e) {
            AppLog.error(TAG, "usnd e :", e);
        }

        return result;
    }

    /**
     * Only rows of type 3, 4 or 5 are decoded and sent; other rows produce nothing. The caller's
     * _id-range delete still removes them after a successful send.
     */
    private boolean uploadLocation3DataSelfProto(List<CollectRecord> list) {
        boolean result = false;
        try {
            List<CollectInfo> infos = new ArrayList<CollectInfo>();
            for (CollectRecord record : list) {
                if (!record.isUploaded()) {
                    Json info = null;
                    if (record.getType() == 3 || record.getType() == 4 || record.getType() == 5) {
                        String ctimeStr = record.getCtime();
                        // ctime must parse as a decimal long. Any parse, decode or JSON error on
                        // one row jumps to the catch below, so the whole batch returns false and
                        // nothing is deleted.
                        long ctime = Long.parseLong(ctimeStr);
                        // The hex form is always zero-padded to 16 characters, so the first
                        // argument to decryptBytes is 16 bytes. For example, ctime 255 becomes
                        // "00000000000000ff".
                        String ctimeHexStr = String.format("%016x", ctime);
                        byte[] iv = ctimeHexStr.getBytes("UTF-8");
                        String jsonStr = record.getJson();
                        // The stored json column holds base64 text; the decoded and decrypted
                        // bytes are read as UTF-8 and must form a JSON object.
                        byte[] encryBytes = JniCoder.base64DecodeBytes(jsonStr);
                        String json = new String(JniCoder.decryptBytes(iv, "AES/ECB/PKCS5Padding", encryBytes), "UTF-8");
                        JSONObject locationJson = new JSONObject(json);
                        List<CellInfo> cells = new ArrayList<CellInfo>();
                        List<WifiInfo> wifis = new ArrayList<WifiInfo>();
                        List<BTInfo> bts = new ArrayList<BTInfo>();
                        // A key that is present but not an array gives null from optJSONArray and
                        // is skipped. Missing fields take the opt defaults: 0 for ints, false for
                        // booleans, NaN for doubles and an empty string for strings.
                        if (locationJson.has("c")) {
                            JSONArray array = locationJson.optJSONArray("c");
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    // getJSONObject throws when an element is not an object, which
                                    // fails the whole batch rather than skipping that entry.
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    cells.add(new CellInfo.Builder()
                                            .radio(jsonObject.optString("radio", ""))
                                            .mcc(jsonObject.optInt("mcc"))
                                            .mnc(jsonObject.optInt("mnc"))
                                            .lac(jsonObject.optInt("lac"))
                                            .cid(jsonObject.optInt("cid"))
                                            .registered(jsonObject.optBoolean("registered"))
                                            .source(jsonObject.optInt("source"))
                                            .ntype(jsonObject.optInt("ntype"))
                                            .dbm(jsonObject.optInt("dbm"))
                                            .psc(jsonObject.optInt("psc"))
                                            .lon(jsonObject.optDouble("lon"))
                                            .lat(jsonObject.optDouble("lat"))
                                            .sid(jsonObject.optInt("sid"))
                                            .pci(jsonObject.optInt("pci"))
                                            .ta(jsonObject.optInt("ta"))
                                            .build());
                                }
                            }
                        }
                        if (locationJson.has("w")) {
                            JSONArray array = locationJson.optJSONArray("w");
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    wifis.add(new WifiInfo.Builder()
                                            .radio(jsonObject.optString("radio"))
                                            .bssid(jsonObject.optString("bssid"))
                                            .ssid(jsonObject.optString("ssid"))
                                            .registered(jsonObject.optBoolean("registered"))
                                            .frequency(jsonObject.optInt("frequency"))
                                            .dbm(jsonObject.optInt("dbm"))
                                            .isrtt(jsonObject.optBoolean("isrtt"))
                                            .dismm(jsonObject.optInt("dismm"))
                                            .disstddevmm(jsonObject.optInt("disstddevmm"))
                                            .build());
                                }
                            }
                        }
                        if (locationJson.has("bt")) {
                            JSONArray array = locationJson.optJSONArray("bt");
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    bts.add(new BTInfo.Builder()
                                            .name(jsonObject.optString("name"))
                                            .address(jsonObject.optString("address"))
                                            .majorClass(jsonObject.optInt("majorclass"))
                                            .deviceClass(jsonObject.optInt("deviceclass"))
                                            .rssi(jsonObject.optInt("btRssi"))
                                            .state(jsonObject.optInt("state"))
                                            .type(jsonObject.optInt("type"))
                                            .uuid(jsonObject.optString("uuids"))
                                            .describe(jsonObject.optInt("describe"))
                                            .isPaired(jsonObject.optBoolean("ispaired"))
                                            .isConnect(jsonObject.optBoolean("isconnect"))
                                            .isInScan(jsonObject.optBoolean("isinscan"))
                                            .build());

                                }
                            }
                        }
                        // Top-level fields are copied key by key with the same opt defaults. s is
                        // narrowed from double to float, and the three lists are passed even when
                        // empty.
                        info = new Json.Builder()
                                .i(locationJson.optString("i"))
                                .is(locationJson.optString("is"))
                                .ma(locationJson.optString("ma"))
                                .p(locationJson.optString("p"))
                                .a(locationJson.optDouble("a"))
                                .o(locationJson.optDouble("o"))
                                .acc(locationJson.optDouble("acc"))
                                .u(locationJson.optLong("u"))
                                .t(locationJson.optDouble("t"))
                                .s((float) locationJson.optDouble("s"))
                                .pp(locationJson.optDouble("pp"))
                                .f(locationJson.optInt("f"))
                                .v(locationJson.optString("v"))
                                .vv(locationJson.optString("vv"))
                                .c(cells)
                                .w(wifis)
                                .wi(locationJson.optLong("wi"))
                                .ci(locationJson.optLong("ci"))
                                .we(locationJson.optInt("we"))
                                .ce(locationJson.optInt("ce"))
                                .btList(bts)
                                .btListInternal(locationJson.optLong("bti"))
                                .btSelfInternal(locationJson.optLong("btsi"))
                                .be(locationJson.optInt("be"))
                                .oa(locationJson.optString("oa")).build();
                    }
                    // info stays null for rows of other types, so they add no CollectInfo.
                    if (info != null) {
                        infos.add(new CollectInfo.Builder().ctime(record.getCtime()).json(info).spare(record.getSpare()).build());
                    }
                }
            }
            // The request is built even when infos is empty, so a batch with no decodable rows
            // still sends an empty report.
            ReqCData item = new ReqCData.Builder().collectInfo(infos).reportId(DataManagerServer.REPORT_ID_PROTO_DATA).build();
            if (item == null) {
                return result;
            }
            // The request is encoded with its protobuf adapter and then base64, placed under data
            // next to the numeric version field.
            String encoded = JniCoder.base64Encode(ReqCData.ADAPTER.encode(item));
            JSONObject payload = new JSONObject();
            payload.put(PREF_DATA, encoded);
            payload.put(PREF_VERSION, 14);
            result = DataManagerServer.uploadLocation3DataProto(mContext, payload.toString());
            AppLog.debug(TAG, "up proto snd " + (result ? "t" : "f"));
        } catch (Exception e) {
            AppLog.error(TAG, "usnd e :", e);
        }
        return result;
    }

    /**
     * Messages are handled one at a time on the data_manager looper, so an analytics upload, a
     * self-upload batch and a Wi-Fi state change never overlap.
     */
    private class DefaultHandler extends Handler {

        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DATA_CONNECTED:
                uploadPassAnalytics();
                break;
            case MSG_REQUEST_UPLOAD:
                checkUploadDataPassSelf();
                break;
            case MSG_WIFI_CONNECTED:
                onWifiConnected();
                break;
            case MSG_WIFI_DISCONNECTED:
                onWifiDisconnected();
                break;
            // Any code not listed above is only logged.
            default:
                AppLog.warn(TAG, "wrong message type: " + msg.what);
                break;
            }
        }
    }
}
