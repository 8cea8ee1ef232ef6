/*
 * Tests the full-duplex switch on FullDuplexActivity against two stores: ModeManager's current
 * mode and the "full_duplex_state" flag in the default MMKV prefs. Each test runs the post-guide
 * start-up, resets the mode to off, builds the activity and taps the switch through press().
 */
package com.xiaomi.xiaoailite.ai.fullduplex;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The continuous-dialogue (full duplex) setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FullDuplexActivityTest {

    /** A tap by the user: the switch is pressed while it toggles. */
    public static void press(Switch view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    private static boolean stored() {
        // A missing key reads as false, that is, off.
        return MmkvSharedPrefs.getDefaultInstance().getBoolean("full_duplex_state", false);
    }

    @Test
    public void switchTurnsContinuousDialogueOnAndOff() {
        AfterGuide.start();
        // A second argument of 0 stores the mode as off; 1, used further down, turns the switch
        // on.
        ModeManager.storeConversationMode(false, 0);
        Switch view = Robolectric.buildActivity(FullDuplexActivity.class).setup().get().findViewById(R.id.full_duplex_switch);
        assertFalse(view.isChecked());

        press(view);
        assertTrue(ModeManager.getInstance().isFullDuplexMode());
        assertTrue(stored());
        press(view);
        assertFalse(ModeManager.getInstance().isFullDuplexMode());
        assertFalse(stored());

        // A change made elsewhere (the server's configuration) shows on the open screen.
        ModeManager.storeConversationMode(false, 1);
        // Advances the main looper 100 ms, so work queued on the main thread by the stored change
        // can reach the open switch.
        idle(100);
        assertTrue(view.isChecked());
    }

    @Test
    public void notTurnedOnBeforePrivacyAgreement() {
        AfterGuide.start();
        ModeManager.storeConversationMode(false, 0);
        // Withdraws the agreement that AfterGuide.start had just given.
        GuidePrivacyUtils.setPrivacyAgree(false);
        Switch view = Robolectric.buildActivity(FullDuplexActivity.class).setup().get().findViewById(R.id.full_duplex_switch);

        press(view);
        // The tap toggles the switch, but the activity must set it back and store nothing.
        assertFalse("the switch goes back", view.isChecked());
        assertFalse(ModeManager.getInstance().isFullDuplexMode());
        assertFalse(stored());
    }
}
