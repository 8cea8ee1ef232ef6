/*
 * Horizontal progress bar whose range is set to 0–100, so a download percentage can be used
 * directly as its progress.
 */
package com.xiaomi.xiaoailite.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download progress bar of ForceUpdateDialog.
 */
public class UpdateProgressBar extends ProgressBar {

    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        // When no style is given, the platform's horizontal style is used, so the view draws a bar
        // rather than the default spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this range, setProgress(42) fills 42% of the bar.
        setMax(100);
    }
}
