/*
 * Owns the location engine and the threads around it. init starts LocationEngineThread, which
 * builds workerHandler and the LocationClient2 engine, and the request methods send engine calls
 * to that worker through post. Calls made before the worker exists are queued in pendingTasks.
 * Engine callbacks arrive through ListenerForwarder and are re-posted to the handler created in
 * init, so the registered listener runs on the looper of the thread that called init.
 */
package com.xiaomi.location.nlp;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;

import app.location.log.AppLog;
import com.xiaomi.location.nlp.client.LocationClient2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NlpManager {
    private static final Object lock;
    private static NlpManager instance;
    /**
     * May be null, in which case forwarded callbacks are dropped.
     */
    XiaomiLocationListener listener;
    private Context context;
    private Handler handler;
    /**
     * Assigned by LocationEngineThread under the write lock; null until that thread's looper has
     * started.
     */
    LocationClient2 engine;
    Handler workerHandler;
    List<Runnable> pendingTasks;
    /**
     * Guards workerHandler and pendingTasks: post takes the read lock, and LocationEngineThread
     * takes the write lock to publish the handler and drain the queue.
     */
    ReentrantReadWriteLock stateLock;

    private NlpManager() {
        this.pendingTasks = new ArrayList<Runnable>();
        this.stateLock = new ReentrantReadWriteLock();
    }

    public static NlpManager getInstance() {
        if (NlpManager.instance == null) {
            synchronized (NlpManager.lock) {
                if (NlpManager.instance == null) {
                    NlpManager.instance = new NlpManager();
                }
            }
        }
        return NlpManager.instance;
    }

    /**
     * Null runnables are dropped. Tasks posted before the worker exists wait in pendingTasks and
     * are posted in arrival order once the engine thread drains them.
     */
    private void post(final Runnable runnable) {
        this.stateLock.readLock().lock();
        if (this.workerHandler != null && runnable != null) {
            this.workerHandler.post(runnable);
        } else if (runnable != null) {
            this.pendingTasks.add(runnable);
        }
        this.stateLock.readLock().unlock();
    }

    /**
     * Calls the engine directly on the caller's thread instead of through post, and returns null
     * while the engine is not yet built. maxResults is clamped to 1..10, so 0 becomes 1 and 25
     * becomes 10.
     */
    public String reverseGeocode(final double latitude, final double longitude, int maxResults, final List<Address> list) {
        if (this.engine != null) {
            if (maxResults < 1) {
                maxResults = 1;
            }
            if (maxResults > 10) {
                maxResults = 10;
            }
            return this.engine.getFromLocation(latitude, longitude, maxResults, list);
        }
        return null;
    }

    /**
     * The runnable reads engine only when it runs on the worker, and by then LocationEngineThread
     * has already assigned it.
     */
    public void reportLocationRequest(final long interval, final boolean enabled, final String tag) {
        this.post(new Runnable() {
            @Override
            public void run() {
                engine.startRequest(interval, enabled, tag);
            }
        });
    }

    /**
     * Only the first call creates the handler and starts the engine thread, though every call
     * replaces the stored context. The caller's thread must have a looper, because the no-argument
     * Handler constructor binds to it.
     */
    public void init(final Context context) {
        this.context = context;
        if (this.handler != null) {
            AppLog.debug("NLPManager", "has initialized, ignore");
            return;
        }
        this.handler = new Handler();
        new LocationEngineThread(this, "LocationEngine", context).start();
    }

    public void setListener(final XiaomiLocationListener listener) {
        this.listener = listener;
    }

    public void startEngine() {
        this.post(new Runnable() {
            @Override
            public void run() {
                engine.stopRequest();
            }
        });
    }

    public void stopEngine() {
        this.post(new Runnable() {
            @Override
            public void run() {
                engine.destroy();
            }
        });
    }

    static {
        lock = new Object();
        NlpManager.instance = null;
    }

    /**
     * Handed to LocationClient2 as its listener. The listener field is read when each posted
     * runnable runs, so a listener cleared in between receives nothing.
     */
    class ListenerForwarder implements com.xiaomi.location.nlp.XiaomiLocationListener {
        @Override
        public void onLocationChanged(final Location location) {
            NlpManager.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocationChanged(location);
                    }
                }
            });
        }

        @Override
        public void onStatusChange(final boolean enabled) {
            NlpManager.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStatusChange(enabled);
                    }
                }
            });
        }
    }
}
