/*
 * Shows a bottom-aligned sheet with download, share and cancel entries for a single photo, at LOW
 * priority in the dialog queue. All three entries route clicks to this controller's onClick, which
 * calls the matching optional listener and then dismisses through the controller. The save and
 * share listeners are read at click time, so they can be set after the dialog is built.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.listener.OnPhotoSaveListener;
import com.xiaomi.xiaoailite.application.listener.OnPhotoShareListener;
import com.xiaomi.xiaoailite.widgets.dialog.CustomDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import org.jetbrains.annotations.NotNull;

/**
 * 单张图片下载与分享弹窗
 */
public final class PhotoOperationDialogController extends ActivityDialogController<Activity> implements View.OnClickListener {
    /**
     * Both listeners may be null; onClick checks each one before use.
     */
    private OnPhotoSaveListener saveListener;
    private OnPhotoShareListener shareListener;

    public PhotoOperationDialogController(@NotNull Activity activity) {
        super(activity);
    }

    @NotNull
    @Override
    protected Dialog createDialog(@NotNull Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated with a null parent because it becomes the CustomDialog's content
        // view.
        View view = inflater.inflate(R.layout.dialog_photo_operation, null);
        Resources resources = activity.getResources();
        TextView downloadView = view.findViewById(R.id.layout_download);
        downloadView.setText(resources.getText(R.string.photo_operation_download));
        downloadView.setOnClickListener(this);
        TextView shareView = view.findViewById(R.id.layout_share);
        shareView.setText(resources.getText(R.string.photo_operation_share));
        shareView.setOnClickListener(this);
        TextView cancelView = view.findViewById(R.id.layout_cancel);
        cancelView.setText(resources.getText(R.string.photo_operation_cancel));
        cancelView.setOnClickListener(this);

        CustomDialog dialog = new CustomDialog.CustomDialogBuilder(activity)
                .setContentView(view)
                .setBottomAlign(true)
                .create();
        // The dialog is shown here, inside createDialog, before it is handed back to the queue
        // controller.
        dialog.show();
        return dialog;
    }

    @NotNull
    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_download:
                // A missing listener is skipped, but the dialog still dismisses after the break.
                if (saveListener != null) {
                    saveListener.onSave();
                }
                break;
            case R.id.layout_share:
                if (shareListener != null) {
                    shareListener.onShare();
                }
                break;
            case R.id.layout_cancel:
                // Cancel only falls through to the dismiss below.
                break;
            default:
                // Clicks from any other view return early and leave the dialog open.
                return;
        }
        dismiss();
    }

    public final void setOnPhotoSaveListener(OnPhotoSaveListener listener) {
        saveListener = listener;
    }

    public final void setOnPhotoShareListener(OnPhotoShareListener listener) {
        shareListener = listener;
    }
}
