package com.xiaomi.xiaoailite.ai.request;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.presenter.launch.LaunchManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The app as a user finds it after the guide: privacy agreed and the application's start-up run (as NewGuideActivity.finishGuide does). */
public final class AfterGuide {
    private AfterGuide() {
    }

    public static void start() {
        GuidePrivacyUtils.setPrivacyAgree(true);
        GuidePrivacyUtils.setNewGuideShown(true);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        VAApplication.getInstance().applicationInit();
        // The start-up's work thread installs the crash handler, then wraps it (CrashDefender,
        // RxJava2Debug): wait until its task is done, queued behind it on the same launch queue.
        CountDownLatch startedUp = new CountDownLatch(1);
        LaunchManager.getInstance().addTask(startedUp::countDown).execute();
        BooleanSupplier startedUpDone = () -> Fresco.hasBeenInitialized() && startedUp.getCount() == 0;
        for (int i = 0; i < 6 && !await(startedUpDone); i++) {
            // a loaded machine: the start-up goes on (30 s at the most)
        }
        // The app's crash handler ends the process on a repeated crash; installed once per test
        // in this one test JVM, the handlers would chain and end it on the first crash of any
        // later test's work thread.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
