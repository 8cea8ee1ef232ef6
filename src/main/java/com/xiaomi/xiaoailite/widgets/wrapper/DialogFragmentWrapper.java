/*
 * DialogFragment subclass that redoes the base class's dialog setup in onActivityCreated using
 * DialogDismissListener and DialogCancelListener objects made for this fragment.
 * showAllowingStateLoss marks the fragment as shown by reflection and commits with state loss
 * allowed, while dismissAllowingStateLoss logs any exception instead of throwing. onDestroyView
 * drops both listeners and then requests a dismiss.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.listener.DialogCancelListener;
import com.xiaomi.xiaoailite.widgets.listener.DialogDismissListener;

import java.lang.reflect.Field;

/**
 * Extend {@link DialogFragment} to catch exceptions when
 * call {@link #showAllowingStateLoss(FragmentManager, String)} and
 * {@link #dismissAllowingStateLoss()}.
 */
public class DialogFragmentWrapper extends DialogFragment {
    private static final String TAG = "DialogFragmentWrapper";
    private DialogDismissListener dismissListener;
    private DialogCancelListener cancelListener;
    /**
     * The key DialogFragment uses to save dialog state, read back below to restore the dialog.
     */
    private static final String SAVED_DIALOG_STATE_KEY = "android:savedDialogState";

    /**
     * Make a safe dismiss.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger2.e(TAG, "dismissSafely exception: ", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean showsDialog = getShowsDialog();
        // With showsDialog off during the super call, the base class skips its own dialog wiring,
        // which this method then does itself; the real value is restored straight after.
        setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(showsDialog);
        if (!showsDialog) {
            return;
        }

        dismissListener = new DialogDismissListener(this);
        cancelListener = new DialogCancelListener(this);

        // The listeners are created before this check, so they exist even when no dialog was
        // built.
        if (getDialog() == null) {
            return;
        }
        View view = getView();

        if (view != null) {
            // A view that already has a parent cannot become the dialog's content, so a fragment
            // added to a container with showsDialog on fails here.
            if (view.getParent() != null) {
                throw new IllegalStateException(
                        "DialogFragmentWrapper can not be attached to a "
                                + "container view");
            }
            getDialog().setContentView(view);
        }
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }
        getDialog().setCancelable(isCancelable());
        getDialog().setOnDismissListener(dismissListener);
        getDialog().setOnCancelListener(cancelListener);
        // Restores only when a saved dialog bundle is present.
        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState
                    .getBundle(SAVED_DIALOG_STATE_KEY);
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissListener != null) {
            dismissListener = null;
        }
        if (cancelListener != null) {
            cancelListener = null;
        }
        // Runs after the listeners are cleared; exceptions from the dismiss are caught by the
        // override above.
        dismissAllowingStateLoss();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        Logger2.d(TAG, "showAllowingStateLoss");
        try {
            // Sets the two private flags DialogFragment.show would set; if they cannot be found
            // the error is logged and the transaction below is still committed.
            Class<?> clazz = Class.forName("androidx.fragment.app.DialogFragment");
            Field field = clazz.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.setBoolean(this, false);

            field = clazz.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (Exception e) {
            Logger2.e(TAG, "showAllowingStateLoss exception: ", e);
        }

        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
