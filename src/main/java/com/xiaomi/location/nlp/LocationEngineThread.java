/*
 * Runs the location engine on its own looper thread. Once the looper is ready, it creates
 * NlpManager's worker handler and the LocationClient2 engine, and calls init on the client only in
 * SDK mode. It then hands every runnable queued before the handler existed to that handler.
 */
package com.xiaomi.location.nlp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.locator.NlpConfig.ProviderType;
import com.xiaomi.location.nlp.client.LocationClient2;

class LocationEngineThread
        extends HandlerThread {
    final NlpManager owner;
    final Context appContext;

    LocationEngineThread(final NlpManager owner, final String name, final Context appContext) {
        super(name);
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    protected void onLooperPrepared() {
        // The write lock makes publishing the handler and draining the queue one step against
        // NlpManager.post, which takes the read lock, so no task is added to pendingTasks after it
        // has been drained.
        this.owner.stateLock.writeLock().lock();
        this.owner.workerHandler = new Handler(this.getLooper());
        this.owner.engine = new LocationClient2(this.appContext.getApplicationContext(), this.getLooper(), this.owner.new ListenerForwarder());
        if (ProviderType.SDK == NlpConfig.getInstance().getLocationMode()) {
            this.owner.engine.init();
        }
        if (this.owner.pendingTasks.size() > 0) {
            for (Runnable runnable : this.owner.pendingTasks) {
                this.owner.workerHandler.post(runnable);
            }
            this.owner.pendingTasks.clear();
        }
        this.owner.stateLock.writeLock().unlock();
    }
}
