/*
 * Runs the provider's offline download on the thread that executes it; the handler starts it on a
 * wifi connection while offlineRetryNeeded is set.
 */
package com.xiaomi.location.nlp.offline;

class OfflineRefreshRunnable implements Runnable {
    final OfflineLocationProvider.ProviderHandler handler;

    OfflineRefreshRunnable(OfflineLocationProvider.ProviderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.provider.downloadOffline(this.handler.provider.context);
    }
}
