/*
 * Takes GPS fixes from the passive location monitor, filters them, buffers them in a GpsLocation
 * and asks LocationServer for a request once the buffered fixes span more than a minute. init()
 * creates a background HandlerThread. Listener callbacks, upload checks and mode changes are all
 * queued on its handler, so filtering, buffering, start/stop and the upload check run on that one
 * thread. runFeatureControl registers or removes the passive listener based on the location switch
 * and the GPS setting. getGpsLocationInfos drains the buffer into ReqData records.
 */
package com.xiaomi.location.nlp.online;

import app.location.log.AppLog;
import app.locator.NlpConfig.ProviderType;
import app.cell.PassiveLocationMonitor;
import app.cell.PassiveLocationMonitor.PassiveLocationListener;
import app.device.HttpsResponseData;
import app.device.LocationUtils;
import app.device.RegionUtils;

import com.xiaomi.location.nlp.NlpConfig;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class GpsLocationManager {

    private final static String TAG = "GpsLocationManager";
    /**
     * These are the two message types handled by DefaultHandler; any other value is only logged.
     */
    private final static int MSG_LOCATION_CHANGED = 1001;
    private final static int MSG_CHECK_UPLOAD_GPS = 1002;

    //过滤速度
    private final static float GPS_SPEED_MAX = 100.0f;
    //过滤移动距离
    private final static float GPS_DISTANCE_MIN = 1.0f;
    //上传GPS数据的间隔时间
    private final static long MIX_UPLOAD_INTERVAL = 60*1000;

    private boolean mStart;
    private boolean mInit;
    private boolean isLocationEnabled;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Context mContext;
    //记录GPS历史位置的对象(从上次上传完成到现在的)
    private GpsLocation mGpsLocation;
    
    private PassiveLocationListener mPassiveListener;

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    private static volatile GpsLocationManager instance;
    private static final Object singleLock = new Object();
    /**
     * Serializes the runFeatureControl calls made from init and from locationModeChanged.
     */
    private static final Object mLock = new Object();

    public static GpsLocationManager getInstance() {
        if (instance == null) {
            synchronized (singleLock) {
                if (instance == null) {
                    instance = new GpsLocationManager();
                }
            }
        }
        return instance;
    }

    private GpsLocationManager() {
    }
    
    /**
     * init
     * 1.被动定位类库的接收
     */
    public void init(Context context) {
        // Keeps the application context, not the caller's. It is reassigned on every call, but the
        // thread and buffer are built only on the first call.
        mContext = context.getApplicationContext();
        if (!mInit) {
            mInit = true;
            mHandlerThread = new HandlerThread("gpslocation");
            mHandlerThread.start();
            mHandler = new DefaultHandler(mHandlerThread.getLooper());
            mGpsLocation = new GpsLocation();
            isLocationEnabled = LocationUtils.isLocationEnabled(mContext);
            synchronized (mLock) {
                runFeatureControl();
            }
        }
    }
    
    /** 检测是否需要插入GPS定位点
     * @param location
     * @return 
     */
    private boolean isInsertGpsLocation(Location location) {
        if (location == null) {
            return false;
        }

        // 记录移动距离和速度
        boolean isMockLocation = location.isFromMockProvider();
        if(isMockLocation) {
            return false;
        }

        // Android reports speed in meters per second, so a fix reporting 120 m/s is dropped. A fix
        // without a speed value is not filtered here.
        if (location.hasSpeed() && location.getSpeed() > GPS_SPEED_MAX) {
            return false;
        }

        // With an empty buffer, the first non-mock fix is always accepted. After that, a fix must
        // lie at least 1 m from the last stored fix; fixes with smaller moves are skipped.
        if(mGpsLocation.size() == 0) {
            return true;
        } else {
            Location lastLocation = mGpsLocation.getLastLocation();
            if(lastLocation != null && location.distanceTo(lastLocation) >= GPS_DISTANCE_MIN) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否需要上传GPS数据(距第一条GPS数据1min以上便上传)
     */
    private boolean isUploadGpsLocation() {
        Location lastLocation = mGpsLocation.getLastLocation();
        Location firstLocation = mGpsLocation.getFirstLocation();
        // For example, first fix time 0 and last fix time 60001 ms give an upload, while exactly
        // 60000 ms does not. Math.abs makes the order of timestamps irrelevant.
        return (lastLocation != null && firstLocation != null &&
                Math.abs(lastLocation.getTime() - firstLocation.getTime()) > MIX_UPLOAD_INTERVAL);
    }

    private void locationModeChanged(boolean isLocationEnabled) {
        // runFeatureControl is re-run only when the switch actually flips; repeated reports of the
        // same state do nothing.
        if (this.isLocationEnabled != isLocationEnabled) {
            this.isLocationEnabled = isLocationEnabled;
            synchronized (mLock) {
                runFeatureControl();
            }
        }
    }
    
    /**
     * 上传GPS数据
     */
    private void onCheckUploadGpsLocation() {
        boolean isUpload = isUploadGpsLocation();
        AppLog.debug(TAG, (isUpload ? "need" : "no need to") + " up gps");
        if(!isUpload) {
            // 不需要上传
            return;
        }
        
        // A null reply is ignored silently; only a non-null reply is parsed, and a failed parse is
        // logged.
        HttpsResponseData reqData = LocationServer.requestCurrentLocation(mContext, null, "", 2);
        if (reqData != null) {
            boolean flag = LocationServer.parseServerUpload(reqData);
            if (!flag){
                AppLog.error(TAG, "up loc fail!" + flag);
            }
        }
    }
    
    /**
     * locationChanged
     */
    private void onLocationChanged(Location location) {
        try {
            String provider = location.getProvider();
            // The passive monitor can deliver fixes from other providers; only those whose
            // provider is exactly "gps" are buffered.
            if ("gps".equals(provider)) {
                AppLog.debug(TAG, "receive gps location");
                tryAddGpsLocationInfo(location);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "onPassiveLocationChanged", e);
        }
    }
    
    /**
     * runFeatureControl
     * 1.The gps switch in the config is on
     * 2.The location switch is on
     */
    private void runFeatureControl() {
        if (mHandler == null) {
            return;
        }

        // In FLP mode outside the China region nothing is posted, so the listener keeps whatever
        // registration state it already had.
        if (NlpConfig.getInstance().getLocationMode() == ProviderType.FLP
                && !RegionUtils.isChinaRegion()) {
            AppLog.info(TAG, "no run feature control ");
            return;
        }

        // Posting moves start/stop onto the handler thread. The flags are read when the runnable
        // runs, not when it is queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLocationEnabled && NlpConfig.getInstance().isGpsEnabled()) {
                    start();
                } else {
                    stop();
                }
            }
        });
    }
    
    /**
     * start
     * 1.listen to the passive location
     */
    private void start() {
        // mStart prevents registering twice. Each start creates a fresh listener, which stop later
        // removes.
        if (!mStart) {
            mStart = true;
            //注册GPS位置监听
            mPassiveListener = new DefaultPassiveListener();
            PassiveLocationMonitor.getInstance().addListener(mPassiveListener);
        }
    }
    
    private void stop() {
        if (mStart) {
            mStart = false;
            //取消GPS位置监听
            PassiveLocationMonitor.getInstance().removeListener(mPassiveListener);
        }
    }
    
    //加入GPS定位点到GpsLocation中
    private void tryAddGpsLocationInfo(Location location) {
        // The GPS setting is checked again for each fix, because it can change after start without
        // runFeatureControl being re-run.
        if (!NlpConfig.getInstance().isGpsEnabled()) {
            return;
        }
        // 检查是否需要上传已记录的GPS历史定位
        checkUploadGpsLocation();
        // The check message queued just above runs only after this handler message finishes. So
        // the upload check already sees the fix added here.
        if (isInsertGpsLocation(location)) {
            mGpsLocation.add(location);
        }
    }

    /**
     * Must be called after init, since mHandler is created there. Removing any pending check first
     * leaves at most one queued.
     */
    public void checkUploadGpsLocation() {
        if (mHandler.hasMessages(MSG_CHECK_UPLOAD_GPS)) {
            mHandler.removeMessages(MSG_CHECK_UPLOAD_GPS);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECK_UPLOAD_GPS));
    }
    
    /**
     * 获取GPS列表
     */
    public List<ReqData.SpareInfo.GpsLocationInfo> getGpsLocationInfos() {
        List<ReqData.SpareInfo.GpsLocationInfo> gpsLocationInfos = new ArrayList<ReqData.SpareInfo.GpsLocationInfo>();
        if(mGpsLocation != null && mGpsLocation.size() > 0) {
            // getGpsLocationListClone empties the buffer, so each call hands out the stored fixes
            // only once.
            for (GpsLocation.GpsLocationInfo info : mGpsLocation.getGpsLocationListClone()) {

                ReqData.SpareInfo.GpsLocationInfo.Builder builder = new ReqData.SpareInfo.GpsLocationInfo.Builder();
                builder.provider(info.provider).lat(info.latitude).lon(info.longitude)
                        .utc(info.time).acc(info.acc).speed(info.speed);

                gpsLocationInfos.add(builder.build());
            }
        }
        return gpsLocationInfos;
    }

    private class DefaultPassiveListener implements PassiveLocationListener {
        @Override
        public void onPassiveLocationChanged(Location location) {
            AppLog.debug(TAG, "onPassiveLocationChanged");
            if (location != null) {
                // Coalesces fixes: if the handler is busy, an older queued fix is dropped and only
                // the newest one is processed.
                if (mHandler.hasMessages(MSG_LOCATION_CHANGED)) {
                    mHandler.removeMessages(MSG_LOCATION_CHANGED);
                }

                mHandler.sendMessage(
                                mHandler.obtainMessage(MSG_LOCATION_CHANGED,
                                        location));
            }
        }
    }
    
    private class DefaultHandler extends Handler {
        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOCATION_CHANGED:
                onLocationChanged((Location) msg.obj);
                break;
            case MSG_CHECK_UPLOAD_GPS:
                onCheckUploadGpsLocation();
                break;

            default:
                AppLog.warn(TAG, "wrong message type: " + msg.what);
                break;
            }
        }
    }

    /** 定位开关的监听
     */
    public void onLocationModeChanged(final boolean isLocationEnabled) {
        // This is a no-op before init. The comparison with the stored flag happens on the handler
        // thread, alongside the other state changes.
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    locationModeChanged(isLocationEnabled);
                }
            });
        }
    }
}
