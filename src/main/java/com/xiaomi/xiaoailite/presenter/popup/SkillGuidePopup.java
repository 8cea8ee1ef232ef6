/*
 * Shows a focusable hint bubble above the idle_ball_background child of an anchor view. It holds
 * the anchor and the activity only through weak references, so the popup does not keep them alive.
 * The overrides are hooks of PopupWindowDialog: canShow checks the activity, createPopupWindow
 * builds the window, setupPopupWindow positions and shows it and registers a FloatManager
 * listener, and dismiss unregisters that listener. The content click, the listener and both setup
 * hooks share the popupWindow field.
 */
package com.xiaomi.xiaoailite.presenter.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.ui.widget.popup.PopupWindowDialog;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import java.lang.ref.WeakReference;

public class SkillGuidePopup extends PopupWindowDialog {
    private final WeakReference<View> anchorRef;
    private final WeakReference<Activity> activityRef;
    private PopupWindow popupWindow;


    public SkillGuidePopup(View anchor, Activity activity) {
        anchorRef = new WeakReference<>(anchor);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Any tap on the bubble content closes it.
     */
    private void dismissOnClick(View view) {
        popupWindow.dismiss();
    }

    @Override
    protected PopupWindow createPopupWindow() {
        View anchorView = anchorRef.get();
        // If the anchor has been collected, or cleared by dismiss, null is returned and nothing is
        // built.
        if (anchorView == null) {
            // 未设置 anchor view 不显示
            return null;
        }

        Context context = anchorView.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_guide_all_skill, null);

        TextView hintTextView = contentView.findViewById(R.id.tv_hint);
        hintTextView.setText(R.string.new_guide_look_all_skill);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Being focusable lets the popup take key input such as back.
        popupWindow.setFocusable(true);

        contentView.setOnClickListener(this::dismissOnClick);

        return popupWindow;
    }

    @Override
    protected void setupPopupWindow(PopupWindow popupWindow) {
        View anchorView = anchorRef.get();
        if (anchorView == null || popupWindow == null) {
            // 未设置 anchor view 不显示
            return;
        }

        Context context = anchorView.getContext();
        // Nothing is shown when the anchor's activity is finishing or destroyed.
        if (!ActivityUtils.isActivityAlive((Activity) context)) {
            return;
        }

        View centerView = anchorView.findViewById(R.id.idle_ball_background);
        if (centerView == null) {
            // 未找到居中布局 anchor，不显示。
            return;
        }

        // The y offset is measured from the window top. With centerView at y 400px and density 3,
        // dp2px(30.3) gives 91, so the bubble's top sits at 309px, which is 30.3dp above the
        // background view.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) centerView.getY() - ConvertUtils.dp2px(30.3f));
        // The listener is registered only after the popup is shown, and dismiss removes it again.
        FloatManager.getInstance().addWindowStateChangeListener(windowStateListener);
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected boolean canShow() {
        Activity activity = activityRef.get();
        if (activity==null) {
            return false;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }
        // A collected activity, or one that is no longer alive, blocks showing; otherwise the base
        // class decides.
        return super.canShow();
    }

    @Override
    protected void onPopupDismissed() {
        // do Nothing
    }

    @Override
    protected void dismiss() {
        super.dismiss();
        // Clearing the anchor makes any later createPopupWindow or setupPopupWindow call return
        // early.
        anchorRef.clear();
        FloatManager.getInstance().removeWindowStateChangeListener(windowStateListener);
    }


    private FloatManager.OnWindowStateChangeListener windowStateListener = new FloatManager.OnWindowStateChangeListener() {
        @Override
        public void onWindowStateChange(int state) {
            // State 2 is the one this code treats as collapse: a showing bubble is then dismissed,
            // and other states leave it as it is.
            boolean isCollapse = state == 2;
            boolean isShowing = popupWindow != null && popupWindow.isShowing();

            if (isCollapse && isShowing) {
                popupWindow.dismiss();
            }
        }
    };
}
