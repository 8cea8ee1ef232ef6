/*
 * Loads images into an ImageView through Glide, preferring a local mipmap resource when a name is
 * given and found. The name is resolved by getImageIdentifier; a result of 0 means fall back to
 * the URL, otherwise the resource is shown instead.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.xiaomi.bluetooth.ui.widget.RoundCornerTransformation;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ImageLoader {

    /**
     * Resources.getIdentifier returns 0 when no mipmap with that name exists in the app package,
     * and an empty name returns 0 without lookup.
     */
    private static int getImageIdentifier(ImageView img, String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return 0;
        }
        Context context = img.getContext();
        Resources resources = img.getResources();
        return resources.getIdentifier(
                imageName, "mipmap", context.getPackageName());
    }

    public static void loadGifUrl(String url, ImageView img) {
        Glide.with(img.getContext()).load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    public static void loadGifUrl(String url, ImageView img, String defaultImageName) {
        int imgId = getImageIdentifier(img, defaultImageName);
        if (imgId == 0) {
            loadGifUrl(url, img);
        } else {
            // When the named resource exists the URL is not loaded at all, and the resource is
            // loaded through Glide without the asGif call.
            loadUrl(imgId, img);
        }
    }

    public static void loadUrl(String url, ImageView img) {
        Glide.with(img.getContext()).load(url).into(img);
    }

    public static void loadUrl(String url, ImageView img, String imageName) {
        int imgId = getImageIdentifier(img, imageName);
        if (imgId == 0) {
            loadUrl(url, img);
        } else {
            // Unlike loadGifUrl and loadImage, a found resource is set directly on the view, not
            // through Glide.
            img.setImageResource(imgId);
        }
    }

    public static void loadUrl(int resId, ImageView img) {
        Glide.with(img.getContext())
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img);
    }

    public static void loadImage(String url, ImageView img, String defaultUrl) {
        int imgId = getImageIdentifier(img, defaultUrl);
        if (imgId == 0) {
            loadUrl(url, img);
        } else {
            loadUrl(imgId, img);
        }
    }

    public static void loadRoundRectImage(int resId, ImageView imageView, int radius) {
        Context context = imageView.getContext();
        Glide.with(context)
                .load(resId)
                .transform(new BitmapTransformation[]{new RoundCornerTransformation(context, UIUtil.dip2px(context, radius))})
                .into(imageView);
    }
}
