/*
 * Abstract Target2 that keeps the ImageView given to its constructor and hands that same reference
 * back through getImageView.
 */
package com.xiaomi.xiaoailite.image.target;

import android.widget.ImageView;

public abstract class ImageViewTarget extends Target2 {

    private ImageView imageView;

    public ImageViewTarget(ImageView imageView){
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

}
