/*
 * Provides one process-wide event bus on a serialized RxJava subject. post pushes any object,
 * register returns an Observable filtered to one class, and unregister disposes the resulting
 * subscription. The holder creates the instance on the first getInstance call, so that call's type
 * fixes the subject kind and later types have no effect.
 */
package com.xiaomi.xiaoailite.application.rx;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

public final class EventBus {
    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_BEHAVIOR = 2;
    private static final int DEFAULT_TYPE = 0;

    private final Subject subject;

    private static int subjectType = DEFAULT_TYPE;

    private static final class Holder {
        private static final EventBus INSTANCE = new EventBus(subjectType);
    }

    /**
     * subject type include:
     * {@see #TYPE_PUBLISH} {@see #TYPE_BEHAVIOR}
     *
     * @param type subject type
     */
    private EventBus(int type) {
        Subject sub;
        // Any type but TYPE_BEHAVIOR, including the default 0, gives a PublishSubject, which
        // delivers only later posts, while a BehaviorSubject also replays the latest post to new
        // subscribers.
        switch (type) {
            case TYPE_PUBLISH:
                sub = PublishSubject.create();
                break;
            case TYPE_BEHAVIOR:
                sub = BehaviorSubject.create();
                break;
            default:
                sub = PublishSubject.create();
                break;
        }
        this.subject = sub.toSerialized();
    }

    public static EventBus getInstance() {
        return getInstance(DEFAULT_TYPE);
    }

    public static EventBus getInstance(int type) {
        subjectType = type;
        return Holder.INSTANCE;
    }

    /**
     * post any object
     */
    public void post(Object o) {
        subject.onNext(o);
    }

    /**
     * filter the posted objects by the given class
     */
    public <T> Observable<T> register(Class<T> type) {
        return subject.ofType(type);
    }

    /**
     * dispose the observable or disposable observer
     */
    public void unregister(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
