/*
 * Broadcasts function events that are identified by an integer id. The subclasses add either a
 * dialog flag or an enable flag. postData pushes into one shared PublishSubject, and register
 * returns that subject without schedulers. Subscribers therefore receive events on the posting
 * thread, get only those posted after they subscribe, and tell the variants apart with instanceof.
 */
package com.xiaomi.bluetooth.functions.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 功能事件广播
 */
public class FunctionEventBus {

    /**
     * The base event carries only the id. The setter lets an instance be changed after it is
     * posted, and every subscriber holds the same object.
     */
    public static class FunctionEvent {
        private int functionId;

        public FunctionEvent(int functionId) {
            this.functionId = functionId;
        }

        public int getFunctionId() {
            return functionId;
        }

        public void setFunctionId(int functionId) {
            this.functionId = functionId;
        }
    }

    public static class DialogFunction extends FunctionEvent {
        private boolean useDialog;

        public DialogFunction(int functionId, boolean useDialog) {
            super(functionId);
            this.useDialog = useDialog;
        }

        public boolean isUseDialog() {
            return useDialog;
        }

        public void setUseDialog(boolean useDialog) {
            this.useDialog = useDialog;
        }
    }

    public static class EnableFunction extends FunctionEvent {
        private boolean enable;

        public EnableFunction(int functionId, boolean enable) {
            super(functionId);
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    private static class Holder {
        private static FunctionEventBus INSTANCE = new FunctionEventBus();
    }

    public static FunctionEventBus getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * One subject is shared by all posters and subscribers. It is created with each instance, and
     * there is only one instance, made by the holder.
     */
    private PublishSubject<FunctionEvent> subject = PublishSubject.create();
    private FunctionEventBus() {
    }

    public void postData(FunctionEvent event) {
        subject.onNext(event);
    }


    /**
     * Returns the subject itself, so there is no thread switch and nothing is replayed.
     */
    public Observable<FunctionEvent> register() {
        return subject;
    }
}
