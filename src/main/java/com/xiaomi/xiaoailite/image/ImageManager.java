package com.xiaomi.xiaoailite.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's image loading: ImageManager.with(context).load(url).placeholder(..).into(view), on
 * Glide.
 */
public final class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /** Frees the images kept in memory (on low memory). */
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
