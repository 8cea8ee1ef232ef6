/*
 * Shows a low-priority input dialog prefilled with the tone's current name. On confirm it trims
 * the text and checks, in order, that the name is non-empty, at most 8 characters long, and that
 * the network is available. The first failed check shows a toast and leaves the dialog open for
 * editing. When every check passes, the rename is posted to a worker thread and the dialog is
 * force-dismissed, while cancel simply force-dismisses it.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.model.tone.ToneModel;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.InputDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 重命名对话框
 */
public class RenameToneDialogController extends ActivityDialogController<Activity> {
    /**
     * 当前哪个声音
     */
    @Nullable
    private final ToneModel tone;

    public RenameToneDialogController(@NonNull Activity activity, @NonNull ToneModel tone) {
        super(activity);
        // The constructor takes a non-null tone, though the field is marked nullable and
        // createDialog still guards against null.
        this.tone = tone;
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * 创建对话框
     *
     * @param activity 活动
     * @return 对话框
     */
    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        // Falls back to an empty prefill when tone is null.
        String name = (tone != null) ? tone.getName() : "";
        return new InputDialog.InputDialogBuilder(activity)
            .setTitle(R.string.tone_setting_rename_tone_text)
            .setBottomAlign(true)
            .setHint(R.string.tone_setting_input_new_name)
            .setInputText(name)
            .setCancelButton(R.string.cancel, this::onCancelRename)
            .setConfirmButton(R.string.confirm, this::onConfirmRename)
            .create();
    }

    /**
     * 获取输入的文字
     *
     * @return 输入的文字
     */
    private String getInputText2() {
        final Dialog dialog = getDialog();
        // Yields the empty string when no dialog exists yet or it is not an InputDialog, so
        // onConfirmRename then shows the empty-name toast.
        if (dialog != null && dialog instanceof InputDialog) {
            return ((InputDialog) dialog).getInputText();
        } else {
            return "";
        }
    }

    /**
     * 取消重命名
     */
    private void onCancelRename(View v) {
        forceDismiss();
    }

    /**
     * 确认重命名
     */
    private void onConfirmRename(View v) {
        // Trimming comes before validation, so "  ab  " is checked as "ab" with length 2, and
        // input of only spaces counts as empty.
        String name = getInputText2().trim();
        int resId;
        if (TextUtils.isEmpty(name)) {
            resId = R.string.tone_setting_rename_tone_empty;
        } else if (name.length() > 8) {
            resId = R.string.tone_setting_rename_tone_more_than_8_characters;
        } else if (NetworkManager.getInstance().isNetworkAvailable()) {
            // The rename is posted to a worker thread first and the dialog is force-dismissed
            // afterwards; the name is captured in the lambda.
            HandlerUtils2.postOnWorkThread(() -> renameTone2(name));
            forceDismiss();
            return;
        } else {
            resId = R.string.network_unstabitily;
        }
        // Shows one toast for whichever check failed first, and the dialog stays open.
        ToastUtils2.showShort(resId);
    }

    private void renameTone2(String name) {
        // Runs on the worker thread and uses the tone captured at construction.
        ToneHelper.getInstance().renameTone(tone, name);
    }
}
