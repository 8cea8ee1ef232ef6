/*
 * Checks the privacy agreement gate and its dialog. showPrivacyDialog returns true and opens a
 * dialog while no agreement is stored, and returns false once one is. The dialog's buttons decide
 * the stored flag, and the tips layout opens a dialog with the same confirm button and hides
 * itself on agreement. The main looper is idled after each step so that posted dialog and click
 * work has run before the checks.
 */
package com.xiaomi.xiaoailite.application.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.widget.PrivacyTipsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy agreement: functions that need it ask first; agreeing from the home tips hides them. */
@RunWith(RobolectricTestRunner.class)
public class GuidePrivacyUtilsTest {

    @Test
    public void functionsAskForTheAgreementUntilItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the flag first so the test does not depend on what earlier tests stored.
        GuidePrivacyUtils.setPrivacyAgree(false);

        assertTrue(GuidePrivacyUtils.showPrivacyDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling closes the dialog without agreeing, so the gate must still ask the next time.
        assertFalse(GuidePrivacyUtils.isPrivacyAgree());

        assertTrue(GuidePrivacyUtils.showPrivacyDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GuidePrivacyUtils.isPrivacyAgree());
        // With the agreement stored, the gate lets the function through without a dialog.
        assertFalse(GuidePrivacyUtils.showPrivacyDialog(activity));
    }

    @Test
    public void agreeingFromTheTipsHidesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuidePrivacyUtils.setPrivacyAgree(false);
        PrivacyTipsLayout tips = new PrivacyTipsLayout(activity, null);
        activity.setContentView(tips);

        // Clicking the tips opens the agreement dialog; confirming in it must both store the
        // agreement and set the tips to GONE.
        tips.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GuidePrivacyUtils.isPrivacyAgree());
        assertEquals(View.GONE, tips.getVisibility());
    }
}
