/*
 * Cancels the proxy's requestFuture when run, but only while its timeoutCount equals its
 * failureCount; any exception from the check or the cancel is caught and logged.
 */
package com.xiaomi.location.nlp.client;

import app.location.log.AppLog;

class CancelNameTimeoutTask implements Runnable {
    final LocationManagerProxy proxy;

    CancelNameTimeoutTask(LocationManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        try {
            if (proxy.timeoutCount == proxy.failureCount) {
                if (proxy.requestFuture != null) {
                    proxy.requestFuture.cancel(true);
                }
            }
        } catch (Exception e) {
            AppLog.error("LocationManagerProxy", "location name alarm:" + e.toString());
        }
    }

}
