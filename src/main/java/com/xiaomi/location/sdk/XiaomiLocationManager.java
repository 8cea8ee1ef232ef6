/*
 * Exposes the SDK as a lazily created, process-wide singleton that holds one NlpWrapper. init
 * builds the wrapper from the application context. The request and settings calls forward to the
 * wrapper; when init has not run they do nothing, log, or return null. unInit releases the
 * wrapper's resources and clears the context but keeps the wrapper reference, so calls made after
 * unInit still reach the released wrapper until init creates a new one.
 */
package com.xiaomi.location.sdk;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import app.location.log.AppLog;

import com.xiaomi.location.nlp.XiaomiLocationListener;

import java.util.List;

public class XiaomiLocationManager {
    private static final String TAG = "XiaomiLocationManager";
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile XiaomiLocationManager sInstance = null;
    private static final Object singleLock = new Object();
    private Context mContext;
    private NlpWrapper mNLPWrapper;

    private XiaomiLocationManager() {
    }

    public static XiaomiLocationManager getInstance() {
        // Double-checked locking: the lock is taken only while sInstance is still null.
        if (sInstance == null) {
            synchronized (singleLock) {
                if (sInstance == null) {
                    sInstance = new XiaomiLocationManager();
                }
            }
        }
        return sInstance;
    }

    public String getVersion() {
        // The same literal is passed to NlpConfig.configure in NlpWrapper.
        return "1.4.11.1";
    }

    public synchronized void init(Context context) {
        AppLog.info(TAG, "init");
        // mContext serves as the initialised flag: repeated calls do nothing until unInit sets it
        // back to null.
        if (this.mContext == null) {
            // The application context is stored, so the long-lived wrapper does not keep the
            // passed context, such as an Activity, alive.
            this.mContext = context.getApplicationContext();
            this.mNLPWrapper = new NlpWrapper(this.mContext);
        }
    }

    public synchronized void unInit() {
        AppLog.info(TAG, "un init");
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.unInit();
        }
        this.mContext = null;
    }

    public void removeRequest() {
        AppLog.info(TAG, "remove request");
        // Each forwarding method reads mNLPWrapper once into a local and uses only that copy.
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.removeRequest();
        } else {
            AppLog.error(TAG, "wrapper is null, when remove!");
        }
    }

    public void setLocationMode(LocationMode locationMode) {
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.setLocationMode(locationMode);
        } else {
            Log.e(TAG, "nlp wrapper is null!");
        }
    }

    public void setDebug(boolean debug) {
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.setDebug(debug);
        }
    }

    public void requestLocationUpdates(long interval, XiaomiLocationListener xiaomiLocationListener) {
        AppLog.info(TAG, "request location updates");
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.requestLocationUpdates(interval, xiaomiLocationListener);
        } else {
            AppLog.error(TAG, "wrapper is null, when request!");
        }
    }

    public void requestSingleUpdates(XiaomiLocationListener xiaomiLocationListener) {
        AppLog.info(TAG, "request single location updates");
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            nlpWrapper.requestSingleUpdates(xiaomiLocationListener);
        } else {
            AppLog.error(TAG, "wrapper is null, when request single!");
        }
    }

    public String getFromLocation(double latitude, double longitude, int maxResults, List<Address> list) {
        NlpWrapper nlpWrapper = this.mNLPWrapper;
        if (nlpWrapper != null) {
            return nlpWrapper.getFromLocation(latitude, longitude, maxResults, list);
        }
        return null;
    }
}
