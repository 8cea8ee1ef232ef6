/*
 * Shows a non-cancelable privacy-update dialog at HIGH priority and records the user's path
 * through it under privacy_update_operation: 1 when shown, 2 on accept, 3 on refuse. Showing also
 * sets privacy_has_updated to true, and accepting sets it back to false. Refusing relaunches
 * MainTabActivity in a fresh task and kills the current process. Accepting reports the consent and
 * the policy version on a worker thread.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.privacy.sdk.PrivacyApi;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.ui.dialog2.PrivacyUpdateDialog;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import org.jetbrains.annotations.NotNull;

/**
 * 隐私协议升级弹窗
 */
public final class PrivacyUpdateDialogController extends ActivityDialogController<Activity>
        implements ActivityDialogController.ShowListener {
    private final String text;

    public PrivacyUpdateDialogController(@NotNull Activity activity, @NotNull String mText) {
        super(activity);
        text = mText;
    }

    @NotNull
    @Override
    protected Dialog createDialog(@NotNull final Activity activity) {
        // Registering here makes onShow run when this dialog appears, which writes the shown
        // state.
        setShowListener(this);
        PrivacyUpdateDialog dialog = new PrivacyUpdateDialog.Builder(activity)
                .setCancelButton(R.string.cancel_quit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // This is stored before the restart and kill below, which end this
                        // process.
                        MmkvSharedPrefs.Companion.getInstance(activity).put("privacy_update_operation", 3);
                        // 拒绝后重新启动主页面并结束当前进程
                        Intent intent = new Intent(activity, MainTabActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes the existing task's
                        // activities, so the relaunched main page starts in a fresh task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ActivityUtils.startActivity(activity, intent);
                        Process.killProcess(Process.myPid());
                    }
                })
                .setConfirmButton(R.string.accept_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        MmkvSharedPrefs.Companion.getInstance(activity).put("privacy_has_updated", false);
                        MmkvSharedPrefs.Companion.getInstance(activity).put("privacy_update_operation", 2);
                        // Consent registration and reporting run on a worker thread, after the
                        // dialog is dismissed and both prefs are written on the click thread.
                        HandlerUtils2.postOnWorkThread(new Runnable() {
                            @Override
                            public final void run() {
                                Context context = activity.getApplicationContext();
                                PrivacyApi.privacyAgree(context, "YOUR_PRIVACY_APP_ID",
                                        AppUtils.getDeviceId(context));
                                String version = AppUtils.getPrivacyPolicyVersion(context);
                                OneTrackReportHelper.INSTANCE.reportPrivacyAgree(
                                        TextUtils.isEmpty(version) ? "" : version);
                            }
                        });
                    }
                })
                .setContent(text)
                .build();
        // Back and outside taps do not cancel it; the two button handlers are where it gets
        // dismissed.
        dialog.setCancelable(false);
        return dialog;
    }

    @NotNull
    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public void onShow(@NotNull DialogInterface dialog) {
        // This runs on each show, so a later showing resets the operation to 1 even after a 2 or
        // 3.
        MmkvSharedPrefs.Companion.getInstance(getActivity()).put("privacy_has_updated", true);
        MmkvSharedPrefs.Companion.getInstance(getActivity()).put("privacy_update_operation", 1);
    }
}
