/*
 * Receives the start, progress and finish of an image load, and supplies a View for a
 * BigImageView.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.view.View;

import com.github.piasy.biv.view.BigImageView;

public interface ImageLoadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();

    View getView(BigImageView bigImageView);
}
