/*
 * Controls a low-priority LoadingDialog whose cancelability is fixed at construction. forceDismiss
 * closes the dialog and passes it loadingResult. dismiss can also finish the host activity. Both
 * setters must run before the matching dismissal for their values to count.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.dialog.LoadingDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class LoadingDialogController extends ActivityDialogController<Activity> {
    private LoadingDialog loadingDialog;
    private final boolean cancelable;
    /**
     * Not final, so setFinishActivityOnDissmiss can change it after construction.
     */
    private boolean finishActivityOnDismiss;

    /**
     * loading框的结果, 关闭弹窗时传给LoadingDialog.
     */
    private boolean loadingResult = false;

    public LoadingDialogController(Activity activity, boolean cancelabe, boolean finishActivityOnDissmiss) {
        super(activity);
        this.cancelable = cancelabe;
        this.finishActivityOnDismiss = finishActivityOnDissmiss;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }

    @Override
    protected void forceDismiss() {
        // The flag is set before the checks, so the controller counts as dismissed even when the
        // activity is gone or the dialog never showed.
        dismissed = true;
        Activity activity = this.getActivity();
        // The dialog is dismissed only when the activity is alive, the dialog exists and it is
        // showing; otherwise the call does nothing.
        if (ActivityUtils.isActivityAlive(activity) && (loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss(loadingResult);
        }
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected void dismiss() {
        // The base dismiss runs first; the activity is then finished only if it is still alive.
        super.dismiss();
        if (finishActivityOnDismiss) {
            Activity activity = this.getActivity();
            if (ActivityUtils.isActivityAlive(activity)) {
                activity.finish();
            }
        }
    }

    public void setFinishActivityOnDissmiss(boolean finishActivityOnDissmiss) {
        this.finishActivityOnDismiss = finishActivityOnDissmiss;
    }

    public void setLoadingResult(boolean loadingResult) {
        this.loadingResult = loadingResult;
    }
}
