/*
 * Shows a high-priority forced-update dialog and feeds it download progress from UpdateManager.
 * The constructor subscribes to update events, and setShowListener turns each event type into a
 * progress, failure or success call on the dialog. Those calls are ignored until createDialog has
 * built the dialog. dismiss ends the subscription.
 */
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
    /**
     * Handle to the UpdateManager subscription, kept so that dismiss can end it.
     */
    private final Disposable registration;
    ForceUpdateDialog forceUpdateDialog;

    public DownloadDialogController(Activity activity) {
        super(activity);
        // The subscription starts in the constructor, so events can arrive before createDialog
        // runs; the null checks in the helpers below drop them.
        registration = UpdateManager.getInstance().registerReceiver(this::setShowListener);
    }

    private void updateProgress(int progress) {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.onProgress(progress);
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
            // Progress is pinned to 100 before success, so the bar is full even if the last
            // progress event reported less.
            updateProgress(100);
            // The installable file's location is derived from the finished download's URL.
            String path = OtaAppUtils.getDownloadPath(((AppUpdateState.DownloadFinishedEvent) appUpdateState).getUrl(), false);
            onDownloadSuccess(path);
        }
    }

    private void onDownloadSuccess(String path) {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.onSuccess(path);
        }
    }

    private void onDownloadFailed() {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.onFaile();
        }
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        forceUpdateDialog = new ForceUpdateDialog.ForceUpdateDialogBuilder(activity)
            .create();
        return forceUpdateDialog;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected void dismiss() {
        super.dismiss();
        // Disposing stops events from reaching a dialog that is gone; the isDisposed check keeps a
        // repeated dismiss from disposing twice.
        if (registration != null && !registration.isDisposed()) {
            registration.dispose();
        }
    }
}
