package com.xiaomi.xiaoailite.application.rx;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

@Metadata(bv = {1, 0, 3}, d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\u0002\b\u0006\u0018\0 \r2 \u0012\u0010\u0012\u000e\u0012\b\b\u0001\u0012\u0004\u0018\u00010\u0003\u0018\u00010\u0002\u0012\n\u0012\b\u0012\u0002\b\u0003\u0018\u00010\u00040\u0001:\u0001\rB\u0015\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ \u0010\u000b\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u00022\u0010\u0010\f\u001a\f\u0012\b\b\u0001\u0012\u0004\u0018\u00010\u00030\u0002H\u0016R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e"}, d2 = {"Lcom/xiaomi/xiaoailite/application/rxjava/RetryAndDelay;", "Lio/reactivex/functions/Function;", "Lio/reactivex/Flowable;", "", "Lorg/reactivestreams/Publisher;", "maxRetryCount", "", "retryDelayMillis", "", "(IJ)V", "retryCount", "apply", "f", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class RetryAndDelay implements Function<Flowable<? extends Throwable>, Publisher<?>> {
    private int retryCount;
    private final int maxRetryCount;
    private final long retryDelayMillis;
    private static final String TAG = "RetryAndDelay";
    public static final Companion Companion = new Companion(null);

    public RetryAndDelay(int maxRetryCount, long retryDelayMillis) {
        super();
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override()
    public Flowable<?> apply(Flowable<? extends Throwable> f) {
        Intrinsics.checkNotNullParameter(f, "f");
        return f.flatMap(new Function<Throwable, Flowable<?>>() {
            @Override()
            public Flowable<?> apply(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                RetryAndDelay.this.retryCount++;
                if (retryCount <= maxRetryCount) {
                    Logger2.logDebug(TAG, "need retry\uff0cretry delay millis\uff1a " + retryDelayMillis + " retry count\uff1a " + retryCount + " failed Type\uff1a " + t.getClass().getSimpleName());
                    return Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(t);
            }
        });
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/xiaomi/xiaoailite/application/rxjava/RetryAndDelay$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
