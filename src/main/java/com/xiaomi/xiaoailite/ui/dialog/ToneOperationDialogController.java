/*
 * Shows a bottom-anchored, full-width action sheet for one tone, with cancel, rename and delete
 * entries. Rename appears only when the tone reports isOwner. Every action first force-dismisses
 * this sheet. Delete then queues RemoveToneUsingDialogController when the tone's vendor id equals
 * the current one; otherwise it queues RemoveToneConfirmDialogController, whose confirm posts
 * removal to a worker thread. Rename queues RenameToneDialogController. Each follow-up controller
 * goes through DialogManager.askForShow with true.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.model.tone.ToneModel;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 声音的操作菜单（对话框）
 */
public class ToneOperationDialogController extends ActivityDialogController<Activity> implements View.OnClickListener {
    /**
     * 当前哪个声音
     */
    @Nullable
    private final ToneModel tone;

    /**
     * @param tone 声音
     */
    public ToneOperationDialogController(@NonNull Activity activity, @NonNull ToneModel tone) {
        super(activity);
        // The same tone drives the owner check, the delete branch, the rename controller and the
        // removal.
        this.tone = tone;
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * 创建ToneOperation所需要的Dialog对象
     *
     * @param activity 当前页面对象，用于获取主题、Layout等配置
     * @return 返回Dialog对象
     */
    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        final Dialog dialog = new Dialog(activity);

        // 装载 Dialog Content 对应的 ViewGroup。
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_tone_operation, null);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // sizing is set on the window below.
        dialog.setContentView(itemView);

        // 关闭对话框按钮
        itemView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // 重名名
        View tvRename = itemView.findViewById(R.id.tv_rename_tone);
        // Non-owners never get a visible, clickable rename entry, so the rename branch of onClick
        // is reached only for owners.
        if (tone != null && tone.isOwner()) {
            // 有权限重命名才开放。
            tvRename.setVisibility(View.VISIBLE);
            // 设定按钮事件
            tvRename.setOnClickListener(this);
        } else {
            // 没有权限的，隐藏掉重命名。
            tvRename.setVisibility(View.GONE);
        }

        // 删除
        itemView.findViewById(R.id.tv_delete_tone).setOnClickListener(this);


        // 设定 Dialog 样式
        final Window window = dialog.getWindow();
        // getWindow can return null, in which case the dialog keeps its default window size,
        // position and background.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Makes the window span the full width while fitting its height to the content.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            // ColorDrawable(0) is fully transparent, so no default window background shows around
            // the layout.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    /**
     * 响应菜单事件，触发弹窗切换
     */
    @Override
    public void onClick(View v) {
        final Activity activity = getActivity();
        // Dispatches on the clicked view id; ids other than the three listed fall through and do
        // nothing.
        switch (v.getId()) {
            // Close: dismiss the sheet and nothing else.
            case R.id.btn_cancel: {
                // 取消，退出。
                forceDismiss();
                break;
            }
            case R.id.tv_delete_tone: {
                // 删除声音
                forceDismiss();
                // The sheet is already dismissed before the null check, so a null tone just closes
                // it.
                if (tone == null) {
                    return;
                }
                final ActivityDialogController<Activity> dialogController;
                // A match between the current vendor id and the tone's vendor id marks the tone as
                // in use, so only a notice is shown instead of a confirmation.
                if (ToneHelper.getInstance().getCurrentVendorId().equals(tone.getVendor_id())) {
                    // 正在使用，不能删除。
                    dialogController = new RemoveToneUsingDialogController(activity);
                    DialogManager.getInstance().askForShow(dialogController, true);
                } else {
                    // 确认删除
                    dialogController = new RemoveToneConfirmDialogController(activity, this::onDeleteConfirm);
                    // onDeleteConfirm becomes the confirm action of the follow-up prompt.
                    DialogManager.getInstance().askForShow(dialogController, true);
                }
                break;
            }
            case R.id.tv_rename_tone: {
                // 重命名
                forceDismiss();
                if (tone == null) {
                    return;
                }
                // The rename dialog receives the same tone so it can prefill the current name.
                RenameToneDialogController dialogController = new RenameToneDialogController(activity, tone);
                DialogManager.getInstance().askForShow(dialogController, true);
                break;
            }
        }
    }

    /**
     * 处理确认删除的响应事件
     */
    private void onDeleteConfirm(View v) {
        // Removal runs on a worker thread and is not done in the click callback.
        HandlerUtils2.postOnWorkThread(this::removeTone2);
    }

    /**
     * 删除当前声音，在工作线程中调用。
     */
    private void removeTone2() {
        // Removes the tone captured at construction; this runs on the worker thread.
        ToneHelper.getInstance().removeTone(tone);
    }
}
