/*
 * Shows an image message card: an avatar plus a picture sized to fit the space beside it. updateUI
 * loads the avatar and then downloads the picture through Glide on an IO thread. It checks that
 * the file is an image with positive dimensions and a known type, then posts the result to the UI
 * thread. There the image view is resized to the picture's aspect ratio and filled with a
 * GifDrawable for GIFs or a bitmap otherwise. The view is also made clickable to open a
 * full-screen viewer with a shared-element transition keyed by the file path.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.DialogueImageEntity;
import com.xiaomi.xiaoailite.image.DiskCacheStrategy;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.presenter.activity.FullScreenImageViewActivity;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class DialogueImageCardLayout extends BaseCardLayout<DialogueImageEntity> {
    private static final String TAG = "DialogueImageCardLayout";
    private ImageView avatarView;
    private ImageView imageView;

    public DialogueImageCardLayout(Context context) {
        super(context);
    }

    public DialogueImageCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogueImageCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty, so calls to place this card change nothing in it.
     */
    @Override
    public void setCardLocation(View cardView, int pos) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        DialogueImageEntity imageEntity = data;
        if (imageEntity == null) {
            return;
        }
        setAvatar(imageEntity);

        // The picture is fetched off the UI thread; its view is updated only later, through
        // postImageDisplay.
        downloadBigImageAsync(imageEntity);
    }

    private void setAvatar(DialogueImageEntity imageEntity) {
        String url = imageEntity.getAvatarUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageManager.with(VAApplication.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
    }

    private void downloadBigImageAsync(DialogueImageEntity imageEntity) {
        ThreadPoolManager.getInstance().executeOnIOPool(() -> downloadBigImage(imageEntity));
    }

    /**
     * Runs on the IO pool and blocks on get() until Glide has the file, with the download bounded
     * by the maximum display width and height. A failed check returns without touching the UI, and
     * any exception, including a failed download, is only logged.
     */
    private void downloadBigImage(DialogueImageEntity imageEntity) {
        try {
            String url = imageEntity.getImageUrl();
            int width = getMaxDisplayWidth();
            int height = getMaxDisplayHeight();
            File file = Glide.with(VAApplication.getContext()).load(url).downloadOnly(width, height).get();
            if (!ImageUtils.isImage(file)) {
                Logger2.w(TAG, "downloadBigImage: it is not image");
                return;
            }

            int[] size = ImageUtils.getSize(file);
            // A zero or negative size in either dimension would break the aspect-ratio math in
            // showImage, which divides by the width.
            if (size[0] <= 0 || size[1] <= 0) {
                Logger2.w(TAG, "downloadBigImage: size is negative");
                return;
            }

            ImageUtils.ImageType imageType = ImageUtils.getImageType(file);
            if (imageType == null) {
                Logger2.w(TAG, "downloadBigImage: imageType error");
                return;
            }

            postImageDisplay(imageEntity, size, width, imageType, file);
        } catch (Exception e) {
            Logger2.e(TAG, "downloadBigImage exception: " + e.toString());
        }
    }

    /**
     * The view must be changed on the UI thread, so the work is posted there.
     */
    private void postImageDisplay(DialogueImageEntity imageEntity, int[] size, int maxWidth, ImageUtils.ImageType imageType, File file) {
        HandlerUtils2.postOnUiThread(() -> showImage(imageEntity, size, maxWidth, file, imageType));
    }

    private void showImage(DialogueImageEntity imageEntity, int[] size, int maxWidth, File file, ImageUtils.ImageType imageType) {
        // For example, with maxWidth 600 and a 300x150 picture, a non-emoji gets width 600 and
        // height 600*0.5 = 300, while an emoji stays 300 wide and 150 high.
        int displayWidth = computeDisplayWidth(imageEntity, size[0], maxWidth);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = displayWidth;
        layoutParams.height = (int) (displayWidth * (size[1] * 1.0f / size[0]));
        imageView.setLayoutParams(layoutParams);

        if (file == null) {
            return;
        }
        String filePath = file.getPath();
        // The transition name equals the file path, which matches the shared-element name passed
        // in openFullScreen so the two views pair up.
        imageView.setTransitionName(filePath);
        imageView.setOnClickListener(v -> openFullScreen(filePath, imageType, v));
        // GIFs get a GifDrawable built from the file so they animate. If the file cannot be read,
        // the error is logged and the view keeps its previous content.
        if (imageType == ImageUtils.ImageType.TYPE_GIF) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                Logger2.e(TAG, "setGifDrawable exception: " + e.toString());
            }
        } else {
            ImageManager.with(VAApplication.getContext()).load(file).asBitmap().into(imageView);
        }
    }

    // Emoji keep their own width unless it exceeds the maximum
    private int computeDisplayWidth(DialogueImageEntity imageEntity, int picWidth, int maxDisplayWidth) {
        // For example, with a 600 px maximum, an emoji 120 px wide stays 120 and one 800 px wide
        // is cut to 600; a non-emoji always uses 600.
        return imageEntity.isEmoji() && picWidth <= maxDisplayWidth ? picWidth : maxDisplayWidth;
    }

    /**
     * Returns without starting anything if the view's activity is not alive. The file path and
     * image type travel as intent extras named filePath and imageType.
     */
    private void openFullScreen(String path, ImageUtils.ImageType imageType, View v) {
        final Activity activity = ActivityUtils.getActivityByView(v);
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        Intent intent = new Intent(activity, FullScreenImageViewActivity.class);
        Logger2.d(TAG, "run file: " + path + " imageType: " + imageType);
        intent.putExtra("filePath", path);
        intent.putExtra("imageType", imageType);
        Bundle transition = ActivityOptions.makeSceneTransitionAnimation(activity, imageView, path).toBundle();
        ActivityUtils.startActivity(activity, intent, transition);
    }

    private void setupClickListener() {
        avatarView = findViewById(R.id.iv_avatar);
        imageView = findViewById(R.id.iv_image);
    }

    /**
     * Screen width minus the small left card margin, the image's left and right margins, and the
     * avatar size. For example, 1080 - 40 - 60 - 20 - 100 = 860 px.
     */
    private int getMaxDisplayWidth() {
        final Resources resources = VAApplication.getContext().getResources();
        int marginLeftSmall = resources.getDimensionPixelSize(R.dimen.base_card_margin_left_small);
        int right = resources.getDimensionPixelSize(R.dimen.image_card_image_margin_right);
        int left = resources.getDimensionPixelSize(R.dimen.image_card_image_margin_left);
        int avatarSize = resources.getDimensionPixelSize(R.dimen.base_card_avatar_size);
        int width = ScreenUtils.getScreenWidth();
        return width - marginLeftSmall - right - left - avatarSize;
    }

    /**
     * Comes straight from the image_card_image_max_height dimension and is used only to bound the
     * Glide download.
     */
    private int getMaxDisplayHeight() {
        final Resources resources = VAApplication.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.image_card_image_max_height);
    }
}
