/*
 * Turns a DialogOptions object into an Android Dialog, choosing the builder from the options'
 * runtime type. Most types go to the widget library's DialogFactory, which has the same simple
 * name and is therefore always written fully qualified. Progress dialogs are chosen by build
 * flavour and MIUI version. The class also builds bottom-aligned confirm and custom dialogs with
 * the imported ConfirmDialog and CustomDialog builders, plus a preset disconnect prompt. Each
 * options listener is wrapped so that a missing listener is skipped rather than called.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.MiuiUtils;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.bluetoothwidget.options.DialogOptions;
import com.xiaomi.bluetoothwidget.options.InputOptions;
import com.xiaomi.bluetoothwidget.options.MenuOptions;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;
import com.xiaomi.bluetoothwidget.options.ViewOptions;
import com.xiaomi.xiaoailite.widgets.dialog.CustomDialog;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2;

public class DialogFactory {

    public static Dialog createDialog(DialogOptions options) {
        // Options of none of the listed types, including null (instanceof is false for null), fall
        // through and return null, so callers must handle a null Dialog.
        if (options instanceof ConfirmOptions) {
            ConfirmOptions confirmOptions = (ConfirmOptions) options;
            return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showConfirmDialog(confirmOptions);
        } else if (options instanceof MenuOptions) {
            MenuOptions menuOptions = (MenuOptions) options;
            return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showMenuDialog(menuOptions);
        } else if (options instanceof ViewOptions) {
            ViewOptions viewOptions = (ViewOptions) options;
            return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showCustomDialog(viewOptions);
        } else if (options instanceof InputOptions) {
            InputOptions inputOptions = (InputOptions) options;
            return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showInputDialog(inputOptions);
        } else if (options instanceof ProgressOptions) {
            ProgressOptions progressOptions = (ProgressOptions) options;
            // Progress is the only kind whose builder is chosen in this class rather than handed
            // straight to the widget factory.
            return createProgressDialog(progressOptions);
        }
        return null;
    }

    /**
     * Only low MIUI versions (outside the Lite build) get ProgressDialog2, bottom-aligned, built
     * from the context and message alone. Every other case uses the widget DialogFactory.
     */
    private static Dialog createProgressDialog(ProgressOptions options) {
        // The Lite check comes first, so a Lite build never reaches the MIUI version check.
        if (CommonUtils.isXiaoLite()) {
            return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showProgressBarDialog(options);
        }
        if (MiuiUtils.isMiuiLowVersion()) {
            return new ProgressDialog2.ProgressBuilder(options.getContext()).setMessage(options.getMessage()).setBottomAlign(true).create();
        }
        return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showProgressBarDialog(options);
    }

    /**
     * Forwards a click with the clicked view; a null listener makes the click a no-op.
     */
    private static void dispatchClick(View.OnClickListener mOnClickListener, View dialog) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(dialog);
        }
    }

    public static Dialog createLiteConfirmDialog(ConfirmOptions confirmOptions) {
        // ConfirmDialog here is the imported widget class, because a single-type import shadows
        // the same-named class in this package. The cast back to ConfirmDialogBuilder is there
        // because the chained setters are typed as a more general builder.
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = (ConfirmDialog.ConfirmDialogBuilder) new ConfirmDialog.ConfirmDialogBuilder(confirmOptions.getContext())
                .setTitle(confirmOptions.getTitle())
                .setMessage(confirmOptions.getMessage())
                .setBottomAlign(true)
                .setCancelButton(confirmOptions.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read from the options at click time, not at build time,
                        // so a listener set on the options after create() still fires.
                        if (confirmOptions.getOnCancelClickListener() != null) {
                            confirmOptions.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .setConfirmButton(confirmOptions.getConfirm(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmOptions.getOnConfirmClickListener() != null) {
                            confirmOptions.getOnConfirmClickListener().onClickLister(v);
                        }
                    }
                });
        Dialog mOtaTipsDialog = confirmDialogBuilder.create();
        // -1 means keep the layout's default gravity. The cast relies on create() returning a
        // ConfirmDialog.
        if (confirmOptions.getMessageGravity() != -1) {
            ((ConfirmDialog) mOtaTipsDialog).getMessageView().setGravity(confirmOptions.getMessageGravity());
        }
        return mOtaTipsDialog;
    }

    public static Dialog showDisconnectDialog(final View.OnClickListener onClickListener,
                                              Activity activity) {
        // Only the confirm action is wired up. The cancel button gets its text but no listener
        // from this method, and every string is resolved at call time through StringUtils.
        return com.xiaomi.bluetoothwidget.dialogs.DialogFactory.showConfirmDialog(new ConfirmOptions()
                .setContext(activity)
                .setTitle(StringUtils.getString(R.string.xmbluetooth_disconnect))
                .setMessage(StringUtils.getString(R.string.xmbluetooth_disconnect_details))
                .setCancel(StringUtils.getString(R.string.xmbluetooth_think_again))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                .setOnConfirmClickListener(v -> DialogFactory.dispatchClick(onClickListener, v)));
    }


    public static Dialog showLiteCustomDialog(ViewOptions customOptions) {
        // Follows the same pattern as createLiteConfirmDialog, but with no message: the caller's
        // view becomes the body. The cast restores the CustomDialogBuilder type so that
        // setContentView can be chained, and the button listeners are again read from the options
        // at click time.
        Dialog mOtaTipsDialog = ((CustomDialog.CustomDialogBuilder) new CustomDialog.CustomDialogBuilder(customOptions.getContext())
                .setTitle(customOptions.getTitle())
                .setBottomAlign(true)
                .setCancelButton(customOptions.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customOptions.getOnCancelClickListener() != null) {
                            customOptions.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .setConfirmButton(customOptions.getConfirm(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customOptions.getOnConfirmClickListener() != null) {
                            customOptions.getOnConfirmClickListener().onClickLister(v);
                        }
                    }
                }))
                .setContentView(customOptions.getView())
                .create();
        return mOtaTipsDialog;
    }
}
