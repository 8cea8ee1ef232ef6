/*
 * Shows a bottom-aligned dialog with a seek bar for picking the float ball's size. The current
 * pixel size from FloatBallManager is mapped to a 0–100 value for the seek bar. Each change
 * resizes a preview icon. Confirm maps the bar's value back to pixels, stores it and asks
 * FloatManager to redraw the ball. Both mapping methods interpolate linearly between the min and
 * max size dimensions.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatBallManager;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils;
import com.xiaomi.xiaoailite.widgets.dialog.CustomDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class FloatBallSizeDialogController extends ActivityDialogController<Activity> {

    /**
     * Last seek-bar value, set when the content is built and on every change; used only for the
     * statistics report on confirm.
     */
    private int progress;

    public FloatBallSizeDialogController(Activity activity) {
        super(activity);
    }

    /**
     * Sizes below min clamp to 0 and sizes above max clamp to 100. For example, if min were 40 px
     * and max 140 px, a size of 90 gives (90 - 40) * 100 / 100 = 50. Max must be larger than min,
     * because their difference is the divisor.
     */
    private int toPixelSizeRatio(Context context, float size) {
        Resources resources = context.getResources();

        int maxFloatBallSize = resources.getDimensionPixelSize(R.dimen.float_ball_max_size);
        int minFloatBallSize = resources.getDimensionPixelSize(R.dimen.float_ball_min_size);

        if (size < minFloatBallSize) {
            return 0;
        }
        if (size > maxFloatBallSize) {
            return 100;
        }
        return (int) ((size - minFloatBallSize) * 100 / (maxFloatBallSize - minFloatBallSize));
    }

    /**
     * 根据百分比返回对应的悬浮球大小
     */
    private int toPixelSize(Context context, int percent) {
        Resources resources = context.getResources();
        int maxFloatBallSize = resources.getDimensionPixelSize(R.dimen.float_ball_max_size);
        int minFloatBallSize = resources.getDimensionPixelSize(R.dimen.float_ball_min_size);

        // Inverse of toPixelSizeRatio, with integer division dropping the fraction. With min 40
        // and max 130, percent 37 gives 40 + 3330 / 100 = 73.
        return minFloatBallSize + percent * (maxFloatBallSize - minFloatBallSize) / 100;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        View view = createContent(activity);
        return new CustomDialog.CustomDialogBuilder(activity)
                .setContentView(view)
                .setBottomAlign(true)
                .setCancelButton(R.string.cancel, null)
                .setConfirmButton(R.string.dialog_btn_title_ok, v -> onConfirmClick(view, activity, v))
                .create();
    }

    private void onConfirmClick(View view, Activity activity, View v) {
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        // The bar is read at click time, so the stored size matches what the preview last showed.
        int size = toPixelSize(activity, seekBar.getProgress());
        FloatBallManager.getInstance().setSize(size);
        // Storing the size does not redraw the ball by itself; this call applies it to the visible
        // ball.
        FloatManager.getInstance().updateFloatBallSize();
        // Reports the percent as a fraction string; for example, progress 75 becomes "0.75".
        PersonalCenterReportUtils.reportUserCenterSettingStateEvent("悬浮球大小", progress / 100f + "");
    }

    private View createContent(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.float_ball_size_select_content, null);
        ImageView imageView = view.findViewById(R.id.ball_icon);
        float floatBallSize = FloatBallManager.getInstance().getSize();
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The preview starts at the ball's current size, truncated to whole pixels.
        params.height = params.width = (int) floatBallSize;
        imageView.setLayoutParams(params);
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        // The bar starts at the current size's position, so the field holds a valid value even if
        // the user never drags.
        progress = toPixelSizeRatio(activity, floatBallSize);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int newSize = toPixelSize(activity, progress);
                params.height = newSize;
                params.width = newSize;
                imageView.setLayoutParams(params);
                FloatBallSizeDialogController.this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }


    @Override
    protected Priority getPriority() {
        return Priority.NORMAL;
    }
}
