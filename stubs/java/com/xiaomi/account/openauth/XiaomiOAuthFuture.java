// Stand-in for the OAuth SDK's future: getResult blocks until the value or the cancellation comes.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.util.concurrent.CountDownLatch;

public class XiaomiOAuthFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private V value;
    private boolean cancelled;

    void set(V v) {
        value = v;
        done.countDown();
    }

    void cancel() {
        cancelled = true;
        done.countDown();
    }

    public V getResult() throws OperationCanceledException {
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new OperationCanceledException(e);
        }
        if (cancelled) {
            throw new OperationCanceledException("cancelled by the user");
        }
        return value;
    }
}
