/*
 * Runs the provider's cache update on the thread that executes it; the handler starts it on a wifi
 * connection after a failed update.
 */
package com.xiaomi.location.nlp.offline;

class CacheUpdateRunnable implements Runnable {
    final OfflineLocationProvider.ProviderHandler handler;

    CacheUpdateRunnable(OfflineLocationProvider.ProviderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.provider.updateCache();
    }
}
