// Stand-in for the passport SDK's future task that calls back once its work is done.
package com.xiaomi.passport.uicontroller;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SimpleFutureTask<V> extends FutureTask<V> {
    public interface Callback<V> {
        void call(SimpleFutureTask<V> task);
    }

    private final Callback<V> callback;

    public SimpleFutureTask(Callable<V> callable, Callback<V> callback) {
        super(callable);
        this.callback = callback;
    }

    @Override
    protected void done() {
        if (callback != null) {
            callback.call(this);
        }
    }
}
