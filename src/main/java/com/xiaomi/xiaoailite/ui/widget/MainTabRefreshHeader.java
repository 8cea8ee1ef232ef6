/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie loading animation,
 * centred in a vertical LinearLayout. Each constructor calls setupLoadingView, which reads the
 * icon size, adds the animation view at that size and starts it. While the user drags, onMoving
 * scales the icon by the drag percent, and onReleased restores the full size. Horizontal drags are
 * not supported, and the remaining callbacks do nothing.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;

/**
 * 主界面tab刷新头部
 */
public class MainTabRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Full icon width and height in pixels, the base that onMoving scales.
     */
    private int iconWidth;
    private int iconHeight;
    private LottieAnimationView loadingAnimation;
    private Context context;
    /**
     * Full-size params, kept so onReleased can reapply the same object.
     */
    private LinearLayout.LayoutParams iconLayoutParams;

    public MainTabRefreshHeader(Context context) {
        super(context);
        this.context = context;
        setupLoadingView();
    }

    public MainTabRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupLoadingView();
    }

    public MainTabRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupLoadingView();
    }

    private void setupLoadingView() {
        // Sizes come from the application context, not the constructor's. getDimension returns
        // pixels as a float, truncated here.
        iconWidth = (int) VAApplication.getContext().getResources().getDimension(R.dimen.refresh_icon_width);
        iconHeight = (int) VAApplication.getContext().getResources().getDimension(R.dimen.refresh_icon_height);
        iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        loadingAnimation = new LottieAnimationView(context);
        loadingAnimation.setLayoutParams(iconLayoutParams);
        loadingAnimation.loop(true);
        // The animation is read from the loading.json asset, set to loop and started at once.
        loadingAnimation.setAnimation("loading.json");
        this.setGravity(Gravity.CENTER);
        this.setOrientation(VERTICAL);
        this.addView(loadingAnimation);
        loadingAnimation.playAnimation();
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 adds no extra delay before the header closes after a refresh.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset,
                         int height, int maxDragHeight) {
        if (isDragging) {
            // Only a drag of up to 100 percent resizes the icon. A 60 x 60 px icon at 0.5 becomes
            // 30 x 30, while at 1.2 the size stays at its last value below 1.0. Non-drag movement
            // leaves the size unchanged.
            if (percent <= 1.0f) {
                int realIconWidth = (int) (iconWidth * percent);
                int realIconHeight = (int) (iconHeight * percent);
                LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(realIconWidth, realIconHeight);
                loadingAnimation.setLayoutParams(newLayoutParams);
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        loadingAnimation.setLayoutParams(iconLayoutParams);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
