/*
 * Handles a web page's request to share or save an image. handleAction acknowledges the request to
 * the page at once. Then shareImage or saveImage shows a loading dialog and picks a branch by
 * sourceType: 0 decodes a base64 string on the IO pool, and 1 starts a Glide download of the
 * string as a URL from the UI thread. Each branch hides the dialog on its normal and error
 * returns. It hands the bytes or file to PhotoSaver to save, or to ShareHelper for an H5 share
 * that carries a QR code link.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.PhotoSaver;
import com.xiaomi.xiaoailite.share.ShareHelper;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.dialog.LoadingDialogController;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

public class OperateImagePostDataHandler extends PostDataHandler {

    private static final String TAG = "OperateImagePostDataHandler";
    /**
     * The dialog now on screen, or null. It is read and replaced only inside the runnables that
     * showLoadingProgress and hideLoadingProgress pass to HandlerUtils2.checkAndRunOnUiThread.
     */
    private LoadingDialogController loadingDialog;
    /**
     * Set as the QR code URL on every share, in both the base64 and the URL branch.
     */
    private static final String SHARE_H5_URL = "https://share.example/mcfe/ai-h5-share-fe/#/ChatShare?domain=time&contentPic=http://cdn.example/appshare/share-common.jpg&contentPicLite=https://files.example/appshare/lite-share.png";
    /**
     * sourceType 0: dataString is a base64 payload, with or without a data URI header, and is
     * handled on the IO pool.
     */
    private static final int SOURCE_TYPE_IO = 0;
    /**
     * sourceType 1: dataString is an image URL that Glide downloads, started on the UI thread.
     */
    private static final int SOURCE_TYPE_UI = 1;
    /**
     * actionType values. A request without actionType reads as 0 and is treated as a share.
     */
    private static final int ACTION_SHARE = 0;
    private static final int ACTION_SAVE = 1;

    /**
     * Besides the MIME type, the header decides where the payload starts. For
     * "data:image/PNG;base64,AAAA", start becomes 5 and end is the index of ';', so mimeType is
     * "image/png" after lowercasing, and "AAAA" is decoded.
     */
    private void saveBase64Image(final String dataString) {
        // 从 data URI 头部解析 MIME 类型，解析不到时默认 image/jpg
        int start = dataString.indexOf("data:");
        if (start >= 0) {
            start = start + "data:".length();
        }
        int end = -1;
        if (start >= 0) {
            end = dataString.indexOf(';', start);
        }
        String mimeType = "image/jpg";
        if (start >= 0 && end >= 0) {
            mimeType = dataString.substring(start, end);
            if (!TextUtils.isEmpty(mimeType)) {
                mimeType = mimeType.toLowerCase(Locale.getDefault());
            } else {
                mimeType = "image/jpg";
            }
        }
        // start is reused for the first comma, and everything after it is the payload. A string
        // ending in "base64," leaves an empty payload and returns below. A string with no comma is
        // decoded whole.
        start = dataString.indexOf(',');
        String base64Content = dataString;
        if (start >= 0) {
            base64Content = dataString.substring(start + 1);
        }
        if (TextUtils.isEmpty(base64Content)) {
            Logger2.e(TAG, "saveBase64Image: base64Content is empty");
            hideLoadingProgress();
            return;
        }
        byte[] decodeByte = Base64.decode(base64Content, Base64.DEFAULT);
        if (ObjectUtils.isEmpty(decodeByte)) {
            Logger2.e(TAG, "saveBase64Image: decode content is empty");
            hideLoadingProgress();
            return;
        }

        // The dialog closes before PhotoSaver is called, so the save itself runs with no dialog
        // shown.
        hideLoadingProgress();

        // 保存图片到手机相册
        PhotoSaver.INSTANCE.saveImage(decodeByte, mimeType);
    }

    /**
     * Downloads dataString as a URL into a file through Glide's downloadOnly and saves that file.
     * Both the failure and the success callback close the dialog.
     */
    private void saveUrlImage(final String dataString) {
        final class SaveUrlImageTarget extends SimpleTarget<File> {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Logger2.e(TAG, "saveUrlImage onLoadFailed: " + e);
                hideLoadingProgress();
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                hideLoadingProgress();
                // The type is read from the downloaded file. A null type stops here, after the
                // dialog is already hidden, and nothing is saved.
                ImageUtils.ImageType imageType = ImageUtils.getImageType(resource);
                if (imageType == null) {
                    Logger2.e(TAG, "saveUrlImage onResourceReady: ImageType is null");
                    return;
                }

                // The name is the prefix plus the current epoch milliseconds, so 1234 gives
                // "selteto_1234".
                String fileName = "selteto_" + System.currentTimeMillis();

                // 保存图片到手机相册
                PhotoSaver.INSTANCE.saveImage(fileName, imageType, resource);
            }
        }

        Glide.with(VAApplication.getContext())
                .load(dataString)
                .downloadOnly(new SaveUrlImageTarget())
                .onStart();
    }

    /**
     * An empty dataString returns before any dialog is shown. Any sourceType other than 0 or 1,
     * including a missing one (-1), shows the dialog and hides it again without starting a branch.
     */
    private void saveImage(final JSONObject jsonObject) {
        final String dataString = jsonObject.optString("dataString");
        if (TextUtils.isEmpty(dataString)) {
            Logger2.w(TAG, "saveImage: dataString is empty.");
            return;
        }

        showLoadingProgress();

        int sourceType = jsonObject.optInt("sourceType", -1);
        // Base64 decoding and the gallery write run off the UI thread. The URL branch is posted to
        // the UI thread instead, where the Glide request is built.
        if (sourceType == SOURCE_TYPE_IO) {
            ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
                @Override
                public void run() {
                    saveBase64Image(dataString);
                }
            });
        } else if (sourceType == SOURCE_TYPE_UI){
            HandlerUtils2.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveUrlImage(dataString);
                }
            });
        } else {
            hideLoadingProgress();
        }
    }

    /**
     * Replaces any dialog still held. The UI-thread runnable first asks hideLoadingProgress to
     * clear the field, then shows a new LoadingDialogController over the top activity through
     * DialogManager and stores it in the field.
     */
    private void showLoadingProgress() {
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingProgress();
                Logger2.d(TAG, "showLoadingProgress");
                Activity topActivity = ActivityUtils.getTopActivity();
                LoadingDialogController loadingDialog = new LoadingDialogController(topActivity,
                        false, false);
                DialogManager.getInstance().askForShow(loadingDialog, true);
                OperateImagePostDataHandler.this.loadingDialog = loadingDialog;
            }
        });
    }

    /**
     * Takes the field and nulls it before dismissing, so a second call finds null and does
     * nothing. setLoadingResult(true) is passed on every dismissal, whether the operation
     * succeeded or failed.
     */
    private void hideLoadingProgress() {
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogController dialog = loadingDialog;
                loadingDialog = null;
                if (dialog != null) {
                    Logger2.d(TAG, "hideLoadingProgress");
                    dialog.setLoadingResult(true);
                    DialogManager.getInstance().askForDismiss(dialog, true);
                }
            }
        });
    }

    /**
     * Works like saveBase64Image but without MIME parsing. The payload after the first comma is
     * decoded, written to a file in the app's external pictures folder, and shared from that path.
     */
    private void shareBase64Image(final String dataString) {
        // 去掉 data URI 头部，只保留 base64 内容
        int start = dataString.indexOf(',');
        String base64Content = dataString;
        if (start >= 0) {
            base64Content = dataString.substring(start + 1);
        }
        if (TextUtils.isEmpty(base64Content)) {
            Logger2.e(TAG, "shareBase64Image: base64Content is empty");
            hideLoadingProgress();
            return;
        }
        byte[] decodeByte = Base64.decode(base64Content, Base64.DEFAULT);
        if (ObjectUtils.isEmpty(decodeByte)) {
            Logger2.e(TAG, "shareBase64Image: decode content is empty");
            hideLoadingProgress();
            return;
        }

        // Every base64 share uses this same path, so each one overwrites the previous file. The
        // name ends in .png whatever the decoded format is.
        String filePath = PathUtils.getExternalAppPicturesPath() + "/share_screenshot_temp.png";
        FileIOUtils.writeFileFromBytesByStream(filePath, decodeByte);

        ShareParams shareParams = ShareParams.createLocalPicShare(filePath);
        shareParams.setQrCodeUrl(SHARE_H5_URL);
        // The dialog is hidden before the share UI starts, as in the save branch.
        hideLoadingProgress();
        ShareHelper.getInstance().startH5Share(shareParams);
    }

    /**
     * Downloads the URL through Glide and shares the resulting file by its absolute path. A null
     * file or a load failure only closes the dialog.
     */
    private void shareUrlImage(final String dataString) {
        final class ShareUrlImageTarget extends SimpleTarget<File> {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Logger2.e(TAG, "shareUrlImage onLoadFailed: " + e);
                hideLoadingProgress();
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                hideLoadingProgress();
                if (resource == null) {
                    Logger2.e(TAG, "shareUrlImage onResourceReady: resource is null");
                    return;
                }
                ShareParams shareParams = ShareParams.createLocalPicShare(resource.getAbsolutePath());
                shareParams.setQrCodeUrl(SHARE_H5_URL);
                ShareHelper.getInstance().startH5Share(shareParams);
            }
        }

        Glide.with(VAApplication.getContext())
                .load(dataString)
                .downloadOnly(new ShareUrlImageTarget())
                .onStart();
    }

    /**
     * Mirrors saveImage for sharing. An empty dataString returns without a dialog. sourceType 0
     * runs shareBase64Image on the IO pool, 1 posts shareUrlImage to the UI thread, and any other
     * value shows the dialog and hides it again.
     */
    private void shareImage(JSONObject jsonObject) {
        final String dataString = jsonObject.optString("dataString");
        if (TextUtils.isEmpty(dataString)) {
            Logger2.w(TAG, "shareImage: dataString is empty.");
            return;
        }

        showLoadingProgress();

        int sourceType = jsonObject.optInt("sourceType", -1);
        if (sourceType == SOURCE_TYPE_IO) {
            ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
                @Override
                public void run() {
                    shareBase64Image(dataString);
                }
            });
        } else if (sourceType == SOURCE_TYPE_UI){
            HandlerUtils2.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareUrlImage(dataString);
                }
            });
        } else {
            hideLoadingProgress();
        }
    }

    /**
     * Replies to the page's callback with {"operateImage":{"id":id}} before any work starts, so
     * the reply confirms only that the request arrived, not that sharing or saving worked. An
     * actionType other than 0 or 1 sends the reply and does nothing else. Always returns null.
     */
    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        int actionType = jsonObject.optInt("actionType");
        String id = jsonObject.optString("id");
        JSONObject reply = new JSONObject();
        JSONObject operateImage = new JSONObject();
        try {
            operateImage.put("id", id);
            reply.put("operateImage", operateImage);
        } catch (JSONException e) {
        }
        String callBackId = jsonObject.optString("callback");
        CommonUtils.postDataToJs(webView, callBackId, reply.toString());
        if (actionType == ACTION_SHARE) {
            shareImage(jsonObject);
        } else if (actionType == ACTION_SAVE) {
            saveImage(jsonObject);
        }
        return null;
    }
}
