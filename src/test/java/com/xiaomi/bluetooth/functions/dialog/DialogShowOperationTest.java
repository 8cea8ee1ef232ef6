/*
 * Queues two ActivityDialogController instances, with priorities SECOND and THIRD, on one
 * DialogShowOperation. After the main looper runs, only the SECOND one shows. Dismissing it
 * through the operation then lets the THIRD one show. The helper dialog builds controllers whose
 * dialog is a plain AlertDialog labelled with its priority.
 */
package com.xiaomi.bluetooth.functions.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.xiaomi.bluetooth.HeadsetApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dialogs asked for through the show operation take turns by priority.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogShowOperationTest {

    /**
     * Anonymous subclass: createDialog supplies the dialog to display, and getPriority returns the
     * fixed priority passed in.
     */
    private static ActivityDialogController dialog(Activity activity, DialogPriority priority) {
        return new ActivityDialogController(activity) {
            @Override
            protected Dialog createDialog() {
                return new AlertDialog.Builder(getActivity()).setMessage("" + priority).create();
            }

            @Override
            public DialogPriority getPriority() {
                return priority;
            }
        };
    }

    @Test
    public void twoDialogsAskedBackToBackShowByPriority() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogShowOperation operation = new DialogShowOperation();
        ActivityDialogController higher = dialog(activity, DialogPriority.SECOND);
        ActivityDialogController lower = dialog(activity, DialogPriority.THIRD);

        operation.addDialog(higher);
        operation.addDialog(lower);
        // idle runs the queued main-looper work before the showing state of either dialog is
        // checked.
        HeadsetApp.idle();
        assertTrue(higher.dialogIsShowing());
        assertFalse(lower.dialogIsShowing());

        // the lower one waits its turn and shows once the higher one is closed
        operation.requestDismiss(higher);
        HeadsetApp.idle();
        assertTrue(lower.dialogIsShowing());
    }
}
