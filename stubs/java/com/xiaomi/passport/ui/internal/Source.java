// Stand-in for the passport UI's asynchronous value source: runs its work on a worker thread and
// hands the value (or the failure) to the main thread.
package com.xiaomi.passport.ui.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Source<V> {
    public static final Companion Companion = new Companion();
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final Callable<V> work;

    private Source(Callable<V> work) {
        this.work = work;
    }

    public static final class Companion {
        private Companion() {
        }

        public <V> Source<V> from(Callable<V> work) {
            return new Source<>(work);
        }
    }

    public void get(Function1<? super V, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                V value = work.call();
                main.post(() -> onSuccess.invoke(value));
            } catch (Throwable t) {
                if (onError != null) {
                    main.post(() -> onError.invoke(t));
                }
            }
        });
    }

    public void getSuccess(Function1<? super V, Unit> onSuccess) {
        get(onSuccess, null);
    }
}
