/*
 * Cancels the proxy's initFuture when run, but only while its successCount equals its
 * requestCount; any exception from the check or the cancel is caught and logged.
 */
package com.xiaomi.location.nlp.client;

import app.location.log.AppLog;

class CancelTimeoutTask implements Runnable {

    final LocationManagerProxy proxy;

    CancelTimeoutTask(LocationManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        try {
            if (proxy.successCount == proxy.requestCount) {
                if (proxy.initFuture != null) {
                    proxy.initFuture.cancel(true);
                }
            }
        } catch (Exception e) {
            AppLog.error("LocationManagerProxy", "location alarm:" + e.toString());
        }
    }

}
