/*
 * Relays boolean flags process-wide through one shared PublishSubject. postData pushes a value and
 * getObservable gives subscribers only the true values, so posting false reaches no one and
 * nothing posted earlier is replayed.
 */
package com.xiaomi.bluetooth.functions.events;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class BooleanEventBus {

    private PublishSubject<Boolean> subject = PublishSubject.create();

    private static class Holder{
        private static BooleanEventBus INSTANCE= new BooleanEventBus();
    }

    public static BooleanEventBus getInstance(){
        return Holder.INSTANCE;
    }

    public Observable<Boolean> getObservable(){
        return subject.filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) {
                return aBoolean;
            }
        });
    }

    public void postData(boolean enable){
        subject.onNext(enable);
    }
}
