/*
 * Builds a non-cancelable bottom sheet with a progress bar, shown while an image translation is
 * pending. The window setup matches the failure dialog: the progress bar is lifted above the
 * navigation bar, the bar is tinted, and the window is full-width, bottom-aligned and transparent.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * Description: 扫一扫-图像翻译等待弹窗
 */
public class ImageTranslateWaitingDialogController extends ActivityDialogController<Activity> {
    public ImageTranslateWaitingDialogController(Activity activity) {
        super(activity);
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_image_translate_waiting, null);
        // No click handler is wired and cancel is off, so only code can close this dialog.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        //避开导航栏
        int navigationBarHeight = BarUtils.getNavBarHeight();
        // The bar height is added to the progress bar's existing bottom margin; the step is
        // skipped when the reported height is zero.
        if (navigationBarHeight > 0) {
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin + navigationBarHeight;
            progressBar.setLayoutParams(layoutParams);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // setNavigationBarColor only takes effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ColorUtils.getColor(R.color.scan_waiting_dialog_bg));
            window.setWindowAnimations(R.style.DialogOutAndInStyle);

            WindowManager.LayoutParams wm = window.getAttributes();
            wm.width = WindowManager.LayoutParams.MATCH_PARENT;

            wm.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setGravity(Gravity.BOTTOM);

            // A transparent window background lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        return dialog;
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
