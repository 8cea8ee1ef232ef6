package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.xiaoailite.application.update2.AppUpdateState;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils;
import com.xiaomi.xiaoailite.widgets.dialog.ForceUpdateDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import io.reactivex.disposables.Disposable;

public class DownloadDialogController extends ActivityDialogController<Activity> {
    private final Disposable registration;
    ForceUpdateDialog dialog2;

    public DownloadDialogController(Activity activity) {
        super(activity);
        registration = UpdateManager.getInstance().registerReceiver(this::setShowListener);
    }

    private void updateProgress(int progress) {
        if (dialog2 != null) {
            dialog2.onProgress(progress);
        }
    }

    private void setShowListener(AppUpdateState appUpdateState) {
        if (appUpdateState instanceof AppUpdateState.DownloadStartEvent) {
            updateProgress(0);
        } else if (appUpdateState instanceof AppUpdateState.DownloadProgressEvent) {
            updateProgress(((AppUpdateState.DownloadProgressEvent) appUpdateState).getProgress());
        } else if (appUpdateState instanceof AppUpdateState.DownloadFailedEvent) {
            onDownloadFailed();
        } else if (appUpdateState instanceof AppUpdateState.DownloadFinishedEvent) {
            updateProgress(100);
            String path = OtaAppUtils.getDownloadPath(((AppUpdateState.DownloadFinishedEvent) appUpdateState).getUrl(), false);
            onDownloadSuccess(path);
        }
    }

    private void onDownloadSuccess(String path) {
        if (dialog2 != null) {
            dialog2.onSuccess(path);
        }
    }

    private void onDownloadFailed() {
        if (dialog2 != null) {
            dialog2.onFaile();
        }
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        dialog2 = (ForceUpdateDialog) new ForceUpdateDialog.ForceUpdateDialogBuilder(activity)
            .create();
        return dialog2;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected void dismiss() {
        super.dismiss();
        if (registration != null && !registration.isDisposed()) {
            registration.dispose();
        }
    }
}
