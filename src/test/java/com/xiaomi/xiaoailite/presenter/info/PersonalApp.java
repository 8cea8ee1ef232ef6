package com.xiaomi.xiaoailite.presenter.info;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.db.DbTransferUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the app does before the personal centre's screens: the new-user guide agreed, then the app's full start. */
public final class PersonalApp {
    private PersonalApp() {
    }

    /** The guide's "agree" (NewGuideActivity.finishGuide): the privacy policy agreed, then the app's init. */
    public static VAApplication startAgreed() {
        GuidePrivacyUtils.setPrivacyAgree(true);
        GuidePrivacyUtils.setNewGuideShown(true);
        VAApplication.getInstance().applicationInit();
        idle();
        // The first start moves the history database to its folder (DbTransferUtils) on a thread of its own.
        waitForQuietly(() -> !DbTransferUtils.isTransferring());
        return VAApplication.getInstance();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Ends what a test left open, as a user would: dialogs still up are closed (the app's one-at-a-time
     * dialog queue is process-wide and would hold the next test's dialogs), then the screens.
     */
    public static void closeScreens() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                idle();
            }
        }
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        idle();
    }

    /** The next activity the given one started, as Android would launch it. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The dialog on screen now (the app's dialog queue shows one at a time). */
    public static Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        assertNotNull("no dialog on screen", shown);
        return shown;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForQuietly(BooleanSupplier done) {
        try {
            waitFor(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass (the app's clock by 100 ms a step, up to 10 s) until work the app hands to its worker threads is done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
