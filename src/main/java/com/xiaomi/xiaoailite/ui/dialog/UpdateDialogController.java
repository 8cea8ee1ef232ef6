/*
 * Builds a high-priority update dialog showing the upgrade message from OtaAppUtils, with an
 * update button and a cancel or exit button that both run caller listeners. The exitOnly flag
 * drives two things together: the cancel label switches to "exit", and automatic dismissal is
 * turned off. The message is read each time createDialog runs, so it reflects the update info
 * current at that moment.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils;
import com.xiaomi.xiaoailite.widgets.dialog.UpdateDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 升级更新对话框
 */
public class UpdateDialogController extends ActivityDialogController<Activity> {
    /**
     * 取消按钮是否为“退出”按钮（此时不自动关闭）。
     */
    private final boolean exitOnly;

    /**
     * 点击"升级"按钮处理器
     */
    @Nullable
    private final View.OnClickListener confirmListener;

    /**
     * 点击“取消/退出”按钮处理器
     */
    @Nullable
    private final View.OnClickListener cancelListener;

    /**
     * 升级更新对话框
     *
     * @param confirmListener 点击“升级”事件处理器
     * @param cancelListener  点击“取消”事件处理器
     * @param exitOnly        取消按钮是否为“退出”按钮。
     */
    public UpdateDialogController(@NonNull Activity activity,
                                  @Nullable View.OnClickListener confirmListener,
                                  @Nullable View.OnClickListener cancelListener, boolean exitOnly) {
        super(activity);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        // The three values are fixed at construction and read only in createDialog.
        this.exitOnly = exitOnly;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * 取消/退出按钮文字的资源ID
     */
    @StringRes
    private int getCancelButtonTextRes() {
        // exitOnly true selects the exit label; false selects the cancel label.
        return exitOnly
            ? R.string.main_tab_activity_update_dialog_exit_button
            : R.string.main_tab_activity_update_dialog_cancel_button;
    }

    /**
     * 创建对话框
     *
     * @param activity 页面
     * @return 对话框
     */
    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        // Reads the upgrade message from the update info at dialog-creation time.
        String updateInfo = OtaAppUtils.getInstance().getUpdateInfo().getUpgradeMessage();
        // Both listeners may be null and are passed to the builder as given.
        return new UpdateDialog.UpdateBuilder(activity)
            .setTitle(R.string.main_tab_activity_update_dialog_title)
            .setTextInfo(updateInfo)
            .setConfirmButton(R.string.main_tab_activity_update_dialog_update_button, confirmListener)
            .setCancelButton(getCancelButtonTextRes(), cancelListener)
            .setAutoDismiss(!exitOnly)
            .create();
    }

}
