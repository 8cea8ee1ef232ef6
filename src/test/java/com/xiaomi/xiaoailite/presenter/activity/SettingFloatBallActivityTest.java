/*
 * Robolectric tests of the float-ball settings screen. open() sets the float ball's enabled state
 * and the feedback-seen flag, turns auto-hide off and builds the screen. Each test then presses
 * row switches and reads the stored MMKV values back. The overlay permission is set per test
 * through ShadowSettings. Usage access is granted by giving ShadowUsageStatsManager a usage
 * record. The tests cover three paths: all permissions present, no overlay permission (permission
 * dialog), and no usage access, where turning the ball off for the first time opens the feedback
 * screen.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import static com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivityTest.press;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatBallManager;
import com.xiaomi.xiaoailite.ui.dialog.AutoHidePermissionDialogController;
import com.xiaomi.xiaoailite.ui.dialog.PermissionDialog;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The float-ball settings: each switch writes its setting; the permissions they need are asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class SettingFloatBallActivityTest {

    private static MmkvSharedPrefs prefs() {
        return MmkvSharedPrefs.getDefaultInstance();
    }

    /**
     * Auto-hide is forced off so each test starts there whatever an earlier test stored.
     * feedbackSeen decides whether turning the ball off later starts FloatBallFeedbackActivity.
     */
    private static SettingFloatBallActivity open(boolean enabled, boolean feedbackSeen) {
        AfterGuide.start();
        FloatBallManager.getInstance().setEnable(enabled);
        FloatBallManager.getInstance().setAutoHide(false);
        prefs().put("key_float_ball_suggest_showed", feedbackSeen);
        return Robolectric.buildActivity(SettingFloatBallActivity.class).setup().get();
    }

    /**
     * Every settings row includes a switch with the same id, so the lookup is scoped to the row.
     */
    private static Switch switchOf(SettingFloatBallActivity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.switch_setting);
    }

    private static void grantUsageAccess() {
        UsageStatsManager manager = (UsageStatsManager) VAApplication.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadow = shadowOf(manager);
        // A daily record spanning the last 60 000 ms, so usage queries on the manager return a
        // non-empty result.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.tencent.qqlive").setFirstTimeStamp(System.currentTimeMillis() - 60_000)
                .setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(System.currentTimeMillis()).build();
        shadow.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    @Test
    public void switchesWriteTheBallSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingFloatBallActivity activity = open(false, true);
        View autoHideRow = activity.findViewById(R.id.layout_auto_hide_float_ball);
        // Rows that depend on the ball sit at half alpha while it is off and go to full alpha once
        // it is on.
        assertEquals("rows wait for the ball", 0.5f, autoHideRow.getAlpha(), 0f);
        assertEquals("单击", ((TextView) activity.findViewById(R.id.layout_wakeup_method).findViewById(R.id.tv_current_setting)).getText().toString());

        press(switchOf(activity, R.id.layout_enable_float_ball));
        assertTrue(prefs().getBoolean("key_float_ball_switch_state", false));
        assertEquals(1f, autoHideRow.getAlpha(), 0f);

        // Granted before the auto-hide press; the third test skips this and expects the setting to
        // stay off.
        grantUsageAccess();
        press(switchOf(activity, R.id.layout_auto_hide_float_ball));
        assertTrue(prefs().getBoolean("key_float_ball_auto_hide_enable", false));
        assertTrue(FloatBallManager.getInstance().isAutoHide());

        // Turning the ball off again once the feedback was seen opens nothing.
        press(switchOf(activity, R.id.layout_enable_float_ball));
        // The default is true, so this only passes if false was actually written.
        assertFalse(prefs().getBoolean("key_float_ball_switch_state", true));
        // Null means the screen started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enablingWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingFloatBallActivity activity = open(false, true);
        press(switchOf(activity, R.id.layout_enable_float_ball));
        // Lets queued work run so the permission dialog can show.
        idle(100);
        assertFalse(prefs().getBoolean("key_float_ball_switch_state", false));
        assertTrue(DialogManager.getInstance().isDialogShowing(PermissionDialog.class));
    }

    @Test
    public void autoHideNeedsUsageAccessAndFirstDisableAsksForFeedback() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingFloatBallActivity activity = open(false, false);
        press(switchOf(activity, R.id.layout_enable_float_ball));

        Switch autoHide = switchOf(activity, R.id.layout_auto_hide_float_ball);
        press(autoHide);
        idle(100);
        // The default is true, so a false result means false was stored and not merely left unset.
        assertFalse("stored off without usage access", prefs().getBoolean("key_float_ball_auto_hide_enable", true));
        assertFalse(autoHide.isChecked());
        assertTrue(DialogManager.getInstance().isDialogShowing(AutoHidePermissionDialogController.class));

        // The second press turns the ball off; since the feedback was never seen, the feedback
        // screen starts.
        press(switchOf(activity, R.id.layout_enable_float_ball));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatBallFeedbackActivity.class.getName(), next.getComponent().getClassName());
    }
}
