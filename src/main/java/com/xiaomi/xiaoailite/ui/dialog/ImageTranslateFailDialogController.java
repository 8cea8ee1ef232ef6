/*
 * Builds a non-cancelable bottom sheet, shown when image translation fails, whose retry button
 * closes the host activity. The retry button is pushed up by the navigation bar's height. The
 * window is made full-width, bottom-aligned and transparent, so only the inflated layout shows.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * Description: 扫一扫-图像翻译失败弹窗
 */
public class ImageTranslateFailDialogController extends ActivityDialogController<Activity> {
    public ImageTranslateFailDialogController(Activity activity) {
        super(activity);
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_image_translate_fail, null);
        // Back presses do not close it; retry is the only click handler set here.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        View retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener((v) -> finishActivity(activity, v));
        //避开导航栏
        int navigationBarHeight = BarUtils.getNavBarHeight();
        // Adds the bar height to the existing margin; for example, a 16 px margin and a 48 px bar
        // give 64 px. This step is skipped when the reported bar height is zero.
        if (navigationBarHeight > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) retryButton.getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin + navigationBarHeight;
            retryButton.setLayoutParams(layoutParams);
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

            // A transparent window background leaves the layout's own background to define how the
            // sheet looks.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        return dialog;
    }

    /**
     * The view parameter is unused; it is there so the method fits the click listener's signature.
     */
    private static void finishActivity(Activity activity, View view) {
        ActivityUtils.finishActivity(activity);
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
