/*
 * Turns every application-wide activity lifecycle callback into an ActivityEvent and pushes it
 * through one shared PublishSubject. It also counts started activities so it can flag when the app
 * has gone to the background. The single instance is built on the first getInstance call, and that
 * is when the callbacks are registered with the Application from Utils.getApp, so earlier
 * lifecycle changes are not seen. Subscribers get every event from register() or one state from
 * register(int). Because a PublishSubject does not replay, a late subscriber misses earlier
 * events.
 */
package com.xiaomi.bluetooth.functions.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * 全局管理提供activity 的生命周期
 */
public class XmActivityLifecycleListener {

    /**
     * These codes are stored in ActivityEvent and matched by register(int). They are static but
     * not final, so reassigning one changes which events a filter matches.
     */
    public static int STATE_CREATED = 1;
    public static int STATE_STARTED = 2;
    public static int STATE_RESUMED = 3;
    public static int STATE_PAUSED = 4;
    public static int STATE_STOPPED = 5;
    public static int STATE_DESTROYED = 6;
    public static int STATE_SAVE_INSTANCE = 7;

    private static final String TAG = "XmActivityLifecycleListener";

    /**
     * A hot subject: each event reaches only the observers subscribed at that moment.
     */
    private PublishSubject<ActivityEvent> eventSubject;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, and is clamped at zero there.
     */
    private int startedCount;
    private boolean background;

    private XmActivityLifecycleListener() {
        eventSubject = PublishSubject.create();
        startedCount = 0;
        background = false;
        // The constructor runs only once, from InstanceHolder, so these callbacks are registered
        // once per process.
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogManager.debug(TAG, "onActivityCreated");
                eventSubject.onNext(new ActivityEvent(activity, STATE_CREATED));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogManager.debug(TAG, "onActivityDestroyed");
                eventSubject.onNext(new ActivityEvent(activity, STATE_DESTROYED));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                eventSubject.onNext(new ActivityEvent(activity, STATE_PAUSED));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogManager.debug(TAG,"onActivityResumed = " + startedCount);
                // Only a resume clears the flag; a start alone does not. Example: A stops, the
                // count goes 1 to 0 and background becomes true; B starts, the count is 1, but
                // background stays true until B is resumed.
                if (background){
                    background = false;
                }
                eventSubject.onNext(new ActivityEvent(activity, STATE_RESUMED));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                eventSubject.onNext(new ActivityEvent(activity, STATE_SAVE_INSTANCE));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                eventSubject.onNext(new ActivityEvent(activity, STATE_STARTED));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                LogManager.debug(TAG,"onActivityStopped = "+ startedCount);
                // Clamp for stops without a matching start. Example: an activity started before
                // registration then stops, the count reaches -1 and is reset to 0, so the next
                // start brings it to 1.
                if (startedCount <= 0){
                    startedCount = 0;
                    background = true;
                }
                eventSubject.onNext(new ActivityEvent(activity, STATE_STOPPED));
            }
        });
    }

    public static XmActivityLifecycleListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isBackground() {
        return background;
    }

    public Observable<ActivityEvent> register() {
        return eventSubject;
    }
    /**
     * Passes only events whose state equals the argument. Example: register(STATE_RESUMED) emits
     * only events built with 3.
     */
    public Observable<ActivityEvent> register(int state) {
        return eventSubject.filter(new Predicate<ActivityEvent>() {
            @Override
            public boolean test(ActivityEvent activityEvent) {
                return activityEvent.getActivityState() == state;
            }
        });
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * The constructor is private, so only the callbacks above create events. Every subscriber
     * receives the same instance, so a setter call made by one subscriber is visible to the
     * others.
     */
    public static class ActivityEvent {
        private Activity activity;
        private int activityState;

        private ActivityEvent(Activity activity, int activityState) {
            this.activity = activity;
            this.activityState = activityState;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getActivityState() {
            return activityState;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public void setActivityState(int activityState) {
            this.activityState = activityState;
        }
    }

    /**
     * INSTANCE is created once, when getInstance first touches this class, under the JVM's
     * class-initialization lock.
     */
    private static class InstanceHolder {
        private static XmActivityLifecycleListener INSTANCE = new XmActivityLifecycleListener();
    }
}
