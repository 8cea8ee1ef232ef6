/*
 * Shows the current image-translation result in a bottom sheet, with controls to close, switch the
 * language mode, copy, and read the text aloud. Result text, mode, mode label and read-aloud state
 * all live in the ImageTranslateHelper singleton: the dialog reads the text and label from it and
 * writes the mode and read commands back. createDialog assigns mReadImg and mReadTv, then
 * subscribes updateReadState to the helper's read-state subject. Those callbacks switch the read
 * icon's frame animation and label between playing and idle. Copy and read each report a click
 * event with the current content type.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.ui.adapter.PopupMenuAdapter;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 扫描翻译结果朗读
 */
public class TranslateResultDialogController extends ActivityDialogController<Activity> {

    /**
     * Assigned in createDialog; updateReadState and the animation helpers use them, so they need
     * createDialog to have run first.
     */
    private ImageView mReadImg;
    private TextView mReadTv;

    public TranslateResultDialogController(Activity activity) {
        super(activity);
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public boolean isShowing() {
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        // If the activity has finished, this returns false even when the dialog object still
        // reports showing.
        return ActivityUtils.isActivityAlive(activity) && dialog != null && dialog.isShowing();
    }

    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        final Dialog dialog = new Dialog(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reading_mode, null);
        // The dialog is not cancelable, so the close icon is the way out, and it also stops
        // reading.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        final EditText etTranslateResult = view.findViewById(R.id.et_translate_result);
        etTranslateResult.setText(ImageTranslateHelper.getInstance().getCurrentShowResult());
        // The scrolling movement method lets text longer than the capped height scroll inside the
        // field.
        etTranslateResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Caps the field height using calcMaxTextHeight, which is about 80% of the usable screen
        // height.
        etTranslateResult.setMaxHeight(calcMaxTextHeight());

        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(TranslateResultDialogController.this::stopReadingAndDismiss);

        final TextView tvMode = view.findViewById(R.id.tv_language_mode);
        tvMode.setText(ImageTranslateHelper.getInstance().getLanguageModeText());
        // The lambda captures tvMode and the result field so that the popup can update both when a
        // mode is picked.
        tvMode.setOnClickListener(v -> showLanguageModePopup(activity, tvMode, etTranslateResult, v));

        final ImageView ivCopy = view.findViewById(R.id.iv_copy);
        ivCopy.setOnClickListener(v -> copyTranslation(etTranslateResult, v));

        mReadImg = view.findViewById(R.id.iv_read);
        mReadImg.setOnClickListener(v -> readTranslationAloud(etTranslateResult, v));
        // The frame-animation drawable is set as the background, which is the object
        // startReadAnimation and stopReadAnimation look for.
        mReadImg.setBackgroundResource(R.drawable.scan_doc_play_frame_animation);

        mReadTv = view.findViewById(R.id.tv_read);
        // Starts in the idle label; updateReadState changes it later.
        mReadTv.setText(R.string.scan_play);

        // Each read-state change calls updateReadState with true while playing and false
        // otherwise.
        ImageTranslateHelper.getInstance().getReadStateSubject(this::updateReadState);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    /**
     * 更新朗读状态
     */
    private void updateReadState(Boolean isPlaying) {
        // true starts the frame animation and shows the playing label; false rewinds and stops it
        // and restores the idle label.
        if (isPlaying) {
            startReadAnimation();
            mReadTv.setText(R.string.scan_playing);
        } else {
            stopReadAnimation();
            mReadTv.setText(R.string.scan_play);
        }
    }

    /**
     * 弹出语言（模式）选择框
     */
    private static void showLanguageModePopup(Activity activity, TextView tvMode, EditText etTranslateResult, View v) {
        // 停止播报
        ImageTranslateHelper.getInstance().stopReadTranslationResult();
        // 打开popup弹框
        RecyclerView contentView = (RecyclerView) LayoutInflater.from(activity)
                .inflate(R.layout.language_mode_popup_window, null);
        Resources resources = activity.getResources();
        int width = resources.getDimensionPixelSize(R.dimen.language_mode_popup_menu_width);
        int height = resources.getDimensionPixelSize(R.dimen.language_mode_popup_menu_height);
        // The popup is created non-focusable, with a size taken from dimension resources.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, false);
        String[] languageModeNames = StringUtils.getStringArray(R.array.image_translate_language_mode);
        // The helper's current mode is used as the selected index, so menu positions and mode
        // values are the same numbers.
        int selectedIndex = ImageTranslateHelper.getInstance().getLanguageMode();
        PopupMenuAdapter adapter = new PopupMenuAdapter(activity, languageModeNames, selectedIndex);
        // The clicked menu index is applied directly as the new mode.
        adapter.setOnMenuItemClickListener(index -> applyLanguageMode(tvMode, etTranslateResult, popupWindow, index));
        contentView.setAdapter(adapter);
        // With outside touches enabled, a tap outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        int offsetX = resources.getDimensionPixelSize(R.dimen.language_mode_popup_menu_x_offset);
        int offsetY = 0;
        // Anchors the popup below tvMode, shifted right by the x offset dimension with no vertical
        // shift.
        popupWindow.showAsDropDown(tvMode, offsetX, offsetY);
    }

    /**
     * 应用语言（模式）
     */
    private static void applyLanguageMode(TextView tvMode, EditText etTranslateResult, PopupWindow popupWindow, int mode) {
        // The mode is set first, so the label and result text fetched next reflect the new mode.
        ImageTranslateHelper.getInstance().setLanguageMode(mode);
        tvMode.setText(ImageTranslateHelper.getInstance().getLanguageModeText());
        etTranslateResult.setText(ImageTranslateHelper.getInstance().getCurrentShowResult());
        // The popup is closed only after the label and text have been refreshed.
        popupWindow.dismiss();
    }

    /**
     * 复制翻译结果到剪切板
     */
    private static void copyTranslation(EditText etTranslateResult, View v) {
        final String text = etTranslateResult.getText().toString();
        // The success toast appears only when copyText returns true; the click report below is
        // sent either way.
        if (ClipboardUtils.copyText(VAApplication.getContext(), text)) {
            ToastUtils2.showShort(R.string.translation_copy_success);
        }
        final String btnName = StringUtils.getString(R.string.scan_copy);
        final String type = ImageTranslateHelper.getInstance().getContentType();
        OneTrackReportHelper.INSTANCE.reportImageTranslateClickEvent(btnName, true, type);
    }

    /**
     * 朗读翻译文字
     */
    private static void readTranslationAloud(EditText etTranslateResult, View v) {
        // Reads whatever text the field holds at click time rather than fetching it again from the
        // helper.
        final String text = etTranslateResult.getText().toString();
        ImageTranslateHelper.getInstance().readTranslationResult(text);
        final String btnName = StringUtils.getString(R.string.scan_play);
        final String type = ImageTranslateHelper.getInstance().getContentType();
        // Reports the click with the play label as the button name and the current content type.
        OneTrackReportHelper.INSTANCE.reportImageTranslateClickEvent(btnName, true, type);
    }

    /**
     * 关闭停止朗读
     */
    private void stopReadingAndDismiss(View v) {
        // Dismisses first, then stops reading, so playback does not continue after the sheet
        // closes.
        forceDismiss();
        ImageTranslateHelper.getInstance().stopReadTranslationResult();
    }

    private void startReadAnimation() {
        Drawable backgroundDrawable = mReadImg.getBackground();
        // Does nothing if the background is not an AnimationDrawable.
        if (backgroundDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) backgroundDrawable).start();
        }
    }

    private void stopReadAnimation() {
        Drawable backgroundDrawable = mReadImg.getBackground();
        if (backgroundDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) backgroundDrawable;
            // Rewinding to frame 0 before stopping leaves the icon on its first frame instead of
            // the frame it was on.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    /**
     * 计算翻译结果的最大高度
     *
     * @return 最大高度
     */
    private int calcMaxTextHeight() {
        // Usable height is the screen height minus the navigation bar, read through blankj
        // utilities.
        int screenHeight = ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight();
        Resources res = VAApplication.getContext().getResources();
        int marginTop = res.getDimensionPixelSize(R.dimen.image_translate_result_text_margin_top);
        int marginBottom = res.getDimensionPixelSize(R.dimen.image_translate_result_text_margin_bottom);
        // With a 2400px screen, a 100px nav bar and margins of 40 and 60: 2300 × 0.8 = 1840, minus
        // 100 gives 1740; the int cast truncates any fraction.
        return (int) (screenHeight * 0.8f - marginBottom - marginTop);
    }
}
