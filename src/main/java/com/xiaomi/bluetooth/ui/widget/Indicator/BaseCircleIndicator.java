/*
 * Shows a row of indicator views, one child View per item, where one item uses the selected
 * background and the rest use the unselected one. Settings come from XML attributes or an
 * IndicatorConfig and are stored in the protected fields by initialize, which each constructor
 * runs. Subclasses call createIndicators to build the row and then setCurrentItem to move the
 * selection. setCurrentItem reads selectedIndex but never writes it, so the subclass must update
 * that field after each call. The same two Animator instances are shared by every indicator and
 * are retargeted to whichever view changes.
 */
package com.xiaomi.bluetooth.ui.widget.Indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;

class BaseCircleIndicator extends LinearLayout {

    private static final String TAG = "BaseCircleIndicator";
    /** Default indicator size and margin in pixels */
    private static final int DEFAULT_SIZE = 5;

    /**
     * Drawable resource ids used as each indicator's background; an id of 0 clears the background,
     * since setBackgroundResource(0) removes it.
     */
    protected int selectedDrawable;

    protected int unselectedDrawable;

    /**
     * Applied to both the left and right margin of every indicator, so neighbours sit twice this
     * far apart: a margin of 5 px gives 10 px between dots and 5 px at each end.
     */
    protected int indicatorMargin = 0;

    protected int indicatorWidth = 0;

    protected int indicatorHeight = 0;

    /**
     * Single shared instances that stay null when no animator resource was configured.
     */
    protected Animator selectedAnimator;

    protected Animator unselectedAnimator;
    /** The position which is current selected  */
    protected int selectedIndex = -1;

    public BaseCircleIndicator(Context context) {
        super(context);
        initFromAttributes(context, null);
    }



    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }


    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    /**
     * A still-running animator is ended before it is retargeted, because the same instance is
     * reused for each new view; end() jumps the previous run to its final values, so an earlier
     * indicator does not stop halfway.
     */
    private View addIndicatorView(int imageId, Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        final View indicator = new View(getContext());
        indicator.setBackgroundResource(imageId);
        // addView creates LinearLayout params of the given size, and those params are read back so
        // the margins can be added.
        addView(indicator, indicatorWidth, indicatorHeight);
        final LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.leftMargin = indicatorMargin;
        params.rightMargin = indicatorMargin;
        indicator.setLayoutParams(params);

        if (animator != null) {
            animator.setTarget(indicator);
            animator.start();
        }
        return indicator;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        IndicatorConfig config = parseConfig(context, attrs);
        initialize(config);
    }

    /**
     * With no attributes every field stays 0, and initialize then turns width and height into
     * DEFAULT_SIZE but keeps the margin at 0. With attributes, a missing width, height or margin
     * becomes DEFAULT_SIZE here, and a missing resource id becomes 0.
     */
    private IndicatorConfig parseConfig(Context context, AttributeSet attrs) {
        IndicatorConfig config = new IndicatorConfig();
        if (attrs == null) {
            return config;
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleIndicator);
        config.width = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_width, DEFAULT_SIZE);
        config.height = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_height, DEFAULT_SIZE);
        final int margin = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_margin, DEFAULT_SIZE);
        config.margin = margin;
        config.animatorSelected = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_selected, 0);
        config.animatorUnselected = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_unselected, 0);
        config.drawableSelected = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_selected, 0);
        config.drawableUnselected = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_unselected, 0);
        typedArray.recycle();
        return config;
    }

    /**
     * Returns null when no animator id was set, and callers treat null as no animation.
     */
    protected Animator createSelectedAnimator(IndicatorConfig config) {
        if (config.animatorSelected == 0) {
            return null;
        }
        return AnimatorInflater.loadAnimator(getContext(), config.animatorSelected);
    }

    /**
     * Both animators are stopped first so a half-finished run cannot keep writing to a view whose
     * state is about to change. The view at selectedIndex is switched back before the new one is
     * marked, so selectedIndex must still hold the previous position on entry. An out-of-range
     * position gives a null child and is skipped.
     */
    protected void setCurrentItem(int currentItem) {
        if (selectedAnimator != null && selectedAnimator.isRunning()) {
            selectedAnimator.end();
            selectedAnimator.cancel();
        }

        if (unselectedAnimator != null && unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
            unselectedAnimator.cancel();
        }

        if (selectedIndex >= 0) {
            View currentIndicator = getChildAt(selectedIndex);
            if (currentIndicator != null) {
                currentIndicator.setBackgroundResource(unselectedDrawable);
                if (unselectedAnimator != null) {
                    unselectedAnimator.setTarget(currentIndicator);
                    unselectedAnimator.start();
                }
            }
        }

        View selectedIndicator = getChildAt(currentItem);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(selectedDrawable);
            if (selectedAnimator != null) {
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
            }
        }
    }

    /**
     * Appends count views after any existing children without removing them, so the caller must
     * clear the layout first. The selectedIndex parameter shadows the field and is not stored. A
     * negative or too-large index leaves every indicator unselected.
     */
    protected void createIndicators(int count, int selectedIndex) {
        LogManager.debug(TAG, "count = " + count + ", currentPosition = " + selectedIndex);
        for (int i = 0; i < count; i++) {
            int res;
            Animator animator;
            if (selectedIndex == i) {
                res = selectedDrawable;
                animator = selectedAnimator;
            } else {
                res = unselectedDrawable;
                animator = unselectedAnimator;
            }
            addIndicatorView(res, animator);
        }
    }

    protected Animator createUnselectedAnimator(IndicatorConfig config) {
        if (config.animatorUnselected == 0) {
            return null;
        }
        return AnimatorInflater.loadAnimator(getContext(), config.animatorUnselected);
    }

    /**
     * A zero or negative width or height falls back to DEFAULT_SIZE, while a margin of 0 is kept
     * and only a negative margin falls back. Indicators already in the layout keep their old look;
     * the new values apply only to views created later.
     */
    public void initialize(IndicatorConfig config) {
        indicatorWidth = (config.width <= 0 ? DEFAULT_SIZE : config.width);
        indicatorHeight = (config.height <= 0 ? DEFAULT_SIZE : config.height);
        indicatorMargin = (config.margin >= 0 ? config.margin : DEFAULT_SIZE);

        selectedAnimator = createSelectedAnimator(config);
        unselectedAnimator = createUnselectedAnimator(config);

        selectedDrawable = config.drawableSelected;
        unselectedDrawable = config.drawableUnselected;
    }

}
