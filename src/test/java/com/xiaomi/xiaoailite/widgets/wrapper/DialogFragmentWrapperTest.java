/*
 * Shows a DialogFragmentWrapper through showAllowingStateLoss after setCancelable(false), then
 * checks that the dialog it creates is not cancelable either. Idling the main looper lets the
 * fragment transaction commit, so getDialog returns the created dialog.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog a wrapper shows keeps the fragment's own cancelable setting. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentWrapperTest {

    @Test
    public void notCancelableFragmentShowsANotCancelableDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragmentWrapper fragment = new DialogFragmentWrapper();
        fragment.setCancelable(false);
        fragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(fragment.getDialog()).isCancelable());
    }
}
