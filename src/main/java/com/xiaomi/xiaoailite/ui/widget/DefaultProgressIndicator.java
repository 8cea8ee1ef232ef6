/*
 * Shows a BigImageView's download progress as centred white text. getView creates the text view
 * and must run before the other callbacks, which do nothing while it is null. onStart resets the
 * text to 0% and shows it, onProgress updates the number, and onFinish hides it.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;

/**
 * Loading progress of a full-screen image: a percentage shown in the middle of the image view
 * while the image downloads, gone once it has loaded.
 */
public class DefaultProgressIndicator implements ProgressIndicator {
    private TextView progressView;

    @Override
    public View getView(BigImageView parent) {
        progressView = new TextView(parent.getContext());
        progressView.setTextColor(Color.WHITE);
        // Plain setTextSize takes scaled pixels, so 16 follows the user's font size setting.
        progressView.setTextSize(16);
        // FrameLayout parameters with centre gravity place the text in the middle of the image
        // view.
        progressView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressView;
    }

    @Override
    public void onStart() {
        if (progressView != null) {
            progressView.setText("0%");
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Values outside 0–100 are ignored and the last text stays: with "57%" shown, a call with
        // -1 or 101 leaves "57%" on screen.
        if (progressView != null && progress >= 0 && progress <= 100) {
            progressView.setText(progress + "%");
        }
    }

    @Override
    public void onFinish() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
