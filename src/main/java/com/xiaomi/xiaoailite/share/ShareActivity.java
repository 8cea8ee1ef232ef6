/*
 * Shows a shared image with a QR code beneath it, then shares a screenshot of that preview or
 * saves it to the gallery. onCreate checks the intent extras, loads the image, starts building the
 * QR code and wires the buttons. A channel or save click tags the URL with that channel and the
 * dialog id, then builds its QR code on a work thread. Once the code is set on the UI thread, a
 * work-thread callback captures the preview view, and the capture is either sent to the channel or
 * written to the gallery. The activity finishes whenever it stops, and also on pause after a
 * "weibo" share.
 */
package com.xiaomi.xiaoailite.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selteto.socialize.SocializeAbilityActivity;
import com.selteto.socialize.util.BitmapFileUtils;
import com.selteto.socialize.util.QrCodeGenerator;
import com.xiaomi.xiaoailite.image.DiskCacheStrategy;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.listener.RequestListener;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.BitmapUtils;
import com.xiaomi.xiaoailite.utils.media.MediaProviderUtils;

import java.io.File;

/**
 * 分享（目前仅支持图片）
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener, SocializeAbilityActivity{
    private static final String TAG = "ShareActivity";
    /**
     * Channel code of the last share click ("wx", "weibo" and so on); onPause reads it, and
     * parseIntent resets it to empty.
     */
    private String channel;
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String KEY_SHARE_PARAM = "key_share_param";
    public static final String SHOW_SAVE_BUTTON = "show_save_button";

    /**
     * URL taken from ShareParams; each click adds the channel and dialog id as parameters before
     * it is encoded.
     */
    private String qrCodeUrl;
    private String imagePath;

    private String dialogId;

    // 预览区域
    private LinearLayout previewLayout;
    private ScrollView scrollView;

    /**
     * Set through registerActivityResultObserver, where a later registration replaces an earlier
     * one; onActivityResult forwards results to it and onDestroy clears it.
     */
    private SocializeAbilityActivity.OnActivityResultObserver activityResultObserver = null;

    @Override
    public void onClick(View v) {
        String shareChannel;
        // Only the four channel buttons fall through to shareToChannel; cancel and save return
        // early, and any other view is ignored.
        int i = v.getId();
        if (i == R.id.ll_weixin_share) {
            shareChannel = "wx";
        } else if (i == R.id.ll_wx_moments_share) {
            shareChannel = "wx-moments";
        } else if (i == R.id.ll_weibo_share) {
            shareChannel = "weibo";
        } else if (i == R.id.ll_qq_share) {
            shareChannel = "qq";
        } else if (i == R.id.tv_cancel) {
            // 关闭界面
            finishIfNotFinishing();

            // 点击取消上报
            String channel = getString(R.string.share_btn_cancel);
            ShareHelper.getInstance().reportShareStateEvent(channel, getString(R.string.share_result_succeed));
            return;
        } else if (i == R.id.tv_save) {
            saveScreenshot(v);
            return;
        } else {
            // 其他地方，不响应，避免多次拉起分享
            return;
        }

        shareToChannel(shareChannel);
    }

    /**
     * 点击保存，保存截图到相册
     */
    public void saveScreenshot(View v) {
        // 二维码附加参数
        final String url = ShareHelper.getInstance().addUrlParams(qrCodeUrl, "local", dialogId);
        // Saving starts only after the QR code for the "local"-tagged URL has been set, so the
        // screenshot carries that code.
        loadQrCodeAsync(url, new Runnable() {
            @Override
            public void run() {
                saveScreenshotToGallery();
            }
        });

        // 保存按钮上报
        ShareHelper.getInstance().reportShareChanelExpose(dialogId, "local");

        // 关闭界面
        finishIfNotFinishing();
    }

    /**
     * Runs on the work thread as the QR callback and reports success or failure after trying the
     * write; a null capture reports failure without writing anything.
     */
    private void saveScreenshotToGallery() {
        Bitmap finalBitmap = captureBitmap();
        if (finalBitmap == null) {
            Logger2.d(TAG, "saveScreenshot: final bitmap is null!");
            // Toast
            ToastUtils2.showLong(R.string.save_screenshot_fail);
            // 保存到相册失败上报
            ShareHelper.getInstance().reportShareStateEvent(getString(R.string.share_btn_save_screenshot),
                    getString(R.string.share_result_failed));
            return;
        }
        // 文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        // 是否保存成功
        boolean result = false;

        // From Android 10 the image goes through the media provider under Pictures/Screenshots/;
        // older versions write a file directly and broadcast a scan request so the gallery picks
        // it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上
            Uri imgUri = MediaProviderUtils.insertImage(fileName,
                    "image/jpeg",
                    Environment.DIRECTORY_PICTURES + "/Screenshots/");
            result = BitmapUtils.saveBitmap(finalBitmap, imgUri);
        } else {
            // Android 10以下
            String screenshotDir = getScreenshotDir();
            File savePath = new File(screenshotDir, fileName);
            String path = BitmapFileUtils.INSTANCE.saveBitmap(finalBitmap, savePath.getAbsolutePath());
            if (!TextUtils.isEmpty(path)) {
                try {
                    // 尝试通知相册更新
                    Uri uri = Uri.fromFile(savePath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    // Set only when both the file write and the scan broadcast succeed.
                    result = true;
                } catch (Exception e) {
                    Logger2.e(TAG, "saveScreenshot notify scan fail: " + e.toString());
                }
            } else {
                Logger2.w(TAG, "saveScreenshot fail: savePath is empty");
            }
        }

        if (result) {
            // Toast
            ToastUtils2.showLong(R.string.save_screenshot_success);
        } else {
            // Toast
            ToastUtils2.showLong(R.string.save_screenshot_fail);
        }

        // 保存到相册上报
        ShareHelper.getInstance().reportShareStateEvent(getString(R.string.share_btn_save_screenshot),
                result ? getString(R.string.share_result_succeed) : getString(R.string.share_result_failed));
    }

    /**
     * 点击关闭手动关闭页面
     */
    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 获取截图保存路径
     */
    private String getScreenshotDir() {
        // Prefers an existing Pictures/Screenshots, then DCIM/Screenshots; if neither exists,
        // Pictures/Screenshots is created and returned.
        File dir = new File(PathUtils.getExternalPicturesPath(), "Screenshots");
        File dir1 = new File(PathUtils.getExternalDcimPath(), "Screenshots");
        if (FileUtils.isFileExists(dir)) {
            return dir.getAbsolutePath();
        } else if (FileUtils.isFileExists(dir1)) {
            return dir1.getAbsolutePath();
        }

        // 未定义相册，新建
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 构造二维码
     **/
    private void buildQrCodeAndPost(Resources resources, String url, int width, int height, final Runnable finishCallback) {
        // 二维码的中间LOGO
        final Bitmap qrCodeLogo = BitmapFactory.decodeResource(resources, R.drawable.selteto_logo);
        // Any failure here (no logo, an empty short URL or no QR bitmap) returns without posting,
        // so the QR view keeps its previous image and finishCallback never runs.
        if (qrCodeLogo == null) {
            return;
        }

        // 获取短链
        url = ShareHelper.getInstance().generateShortUrl(url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // 生成带中间LOGO的二维码
        Bitmap qrcodeBitmap = QrCodeGenerator.INSTANCE.createQRCodeBitmapWithLogo(url, width, height, qrCodeLogo);
        if(qrcodeBitmap == null) {
            return;
        }

        // Views may only be touched on the UI thread, so the bitmap is handed back there.
        HandlerUtils2.postOnUiThread(() -> showQrCode(qrcodeBitmap, finishCallback));
    }

    private void showQrCode(final Bitmap qrcodeBitmap, final Runnable finishCallback) {
        // 显示二维码
        ImageView qrCode = findViewById(R.id.iv_qrcode);
        qrCode.setImageBitmap(qrcodeBitmap);

        // 回调方法
        if(finishCallback != null) {
            // The callback captures and saves a bitmap, so it goes back to the work thread; it
            // starts only after the new QR bitmap has been set on the view.
            HandlerUtils2.postOnWorkThread(finishCallback);
        }
    }

    /**
     * 加载二维码
     **/
    private void loadQrCodeAsync(final String url, final Runnable finishCallback) {
        // 二维码尺寸等
        Resources resources = getResources();
        // Sizes are read on the calling thread; getDimensionPixelOffset truncates to an int, while
        // getDimensionPixelSize rounds.
        int width = resources.getDimensionPixelOffset(R.dimen.qrcode_width);
        int height = resources.getDimensionPixelSize(R.dimen.qrcode_height);

        //构造二维码等操作，耗时的操作，放到子线程中执行
        HandlerUtils2.postOnWorkThread(() -> buildQrCodeAndPost(resources, url, width, height, finishCallback));
    }

    /**
     * 分享到某个渠道
     **/
    private void shareToChannel(final String shareChannel) {
        // Stored for onPause; the local channel below shadows it and holds the display name used
        // in reports.
        this.channel = shareChannel;
        //二维码附加参数
        final String url = ShareHelper.getInstance().addUrlParams(qrCodeUrl, shareChannel, dialogId);
        // 分享渠道名称
        final Resources resources = getResources();
        final String channel = ShareHelper.getInstance().getShareChannel(shareChannel, resources);

        // Sharing waits for the QR code of this channel-tagged URL, so the captured image encodes
        // the channel.
        loadQrCodeAsync(url, new Runnable() {
            @Override
            public void run() {
                shareCapturedImage(channel, resources, shareChannel);
            }
        });

        // 分享渠道曝光上报
        ShareHelper.getInstance().reportShareChanelExpose(dialogId, shareChannel);
    }

    /**
     * 截图然后分享该图片
     */
    private void shareCapturedImage(String channel, Resources resources, final String shareChannel) {
        // Runs on the work thread; a failed capture or a failed file write reports failure under
        // the channel display name and stops, otherwise the file path is shared from the UI
        // thread.
        Bitmap finalBitmap = captureBitmap();
        if (finalBitmap == null) {
            Logger2.d(TAG, "Get final bitmap failed!");
            // 分享失败上报
            ShareHelper.getInstance().reportShareStateEvent(channel, resources.getString(R.string.share_result_failed));
            return;
        }
        // 存为文件
        final String filePath = ShareHelper.getInstance().getShareImageFilePath();
        // An empty returned path counts as a failed write.
        if (StringUtils.isEmpty(BitmapFileUtils.INSTANCE.saveBitmap(finalBitmap, filePath))) {
            Logger2.d(TAG, "Save bitmap failed!");
            // 分享失败上报
            ShareHelper.getInstance().reportShareStateEvent(channel, resources.getString(R.string.share_result_failed));
            return;
        }

        // 分享图片
        HandlerUtils2.postOnUiThread(() -> sharePicture(shareChannel, filePath));
    }

    /**
     * 截图
     **/
    private Bitmap captureBitmap() {
        // The preview container holds the share image and the QR code, so the capture includes
        // both; any exception becomes a null return, which both callers check.
        View previewLayout = findViewById(R.id.share_preview);
        // 截取预览区域图片
        Bitmap finalBitmap = null;
        try {
            finalBitmap = ShareHelper.getInstance().generateRoundBitmapFromView(previewLayout, 0);
        } catch (Exception e) {
            Logger2.e(TAG, "generateRoundBitmapFromView Exception ", e);
        }
        // 返回图片
        return finalBitmap;
    }

    /**
     * 分享图片
     **/
    private void sharePicture(String channel, String filePath) {
        ShareHelper.getInstance().sharePic(this, channel, filePath, null);
    }

    /**
     * 页面初始化数据
     **/
    private boolean parseIntent() {
        // 获取Intent传输数据
        Intent intent = getIntent();
        // Each condition assigns before it tests, so qrCodeUrl and then imagePath are filled in as
        // a side effect, and the first failed check decides which warning is logged.
        ShareParams shareParams = (ShareParams) intent.getSerializableExtra(KEY_SHARE_PARAM);

        String warn;
        if (shareParams == null) {
            warn = "ShareParams is null!";
        } else if (StringUtils.isEmpty(qrCodeUrl = shareParams.getQrCodeUrl())) {
            warn = "QrCode is empty!";
        } else if (StringUtils.isEmpty(imagePath = intent.getStringExtra(KEY_IMAGE_PATH))) {
            warn = "Share image not exist!";
        } else if (!FileUtils.isFileExists(imagePath)) {
            warn = "Image File not exist!";
        } else {
            // Reached only when all four checks pass; channel starts empty, so onPause finishes
            // nothing until a "weibo" share.
            channel = "";
            dialogId = shareParams.getDialogId();
            return true;
        }
        Logger2.d(TAG, warn);

        return false;
    }

    /**
     * 加载分享图
     */
    private void loadShareImage() {
        ImageView captureImage = findViewById(R.id.share_image);
        // Memory and disk caches are skipped so the file at imagePath is read in its current
        // state; the signature view appears only once loading reports ready.
        ImageManager.with(this)
                .load(imagePath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener() {
                    @Override
                    public boolean onReady() {
                        // 加载完成后显示签名
                        findViewById(R.id.share_signature).setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e) {
                        return false;
                    }
                })
                .into(captureImage);
    }

    /**
     * 设置点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.ll_weibo_share).setOnClickListener(this);
        findViewById(R.id.ll_qq_share).setOnClickListener(this);
        findViewById(R.id.ll_weixin_share).setOnClickListener(this);
        findViewById(R.id.ll_wx_moments_share).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to showing the button, but below Android 10 it is hidden
            // regardless of the extra.
            boolean isShowSaveBtn = intent.getBooleanExtra(SHOW_SAVE_BUTTON, true);
            saveButton.setVisibility(isShowSaveBtn ? View.VISIBLE : View.GONE);
            // 不符合条件，隐藏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the preview is taller than the scroll view, its gravity changes to TOP so the content
     * starts at the top; the listener removes itself only after that change, and until then it
     * runs on every layout until onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 内容高度超过屏幕高度，顶部对齐
            if(scrollView.getMeasuredHeight() < previewLayout.getMeasuredHeight()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
                layoutParams.gravity = Gravity.TOP;
                previewLayout.setLayoutParams(layoutParams);
                // layout完成之后需要解除监听
                previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * 初始化
     **/
    private void initViews() {
        // 分享图
        loadShareImage();
        // 加载二维码
        loadQrCodeAsync(qrCodeUrl, null);
        // 点击事件
        bindClickListeners();

        // Both fields must be set before the listener fires, since onGlobalLayout reads them.
        previewLayout = findViewById(R.id.share_preview);
        scrollView = findViewById(R.id.scroll_view);
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /*** 页面操作 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // On invalid extras the activity shows a toast and finishes before any view is wired or
        // any event is reported.
        if(parseIntent()) {
            initViews();
            ShareHelper.getInstance().reportShareWindowExpose(dialogId);
            ShareHelper.getInstance().reportShareViewEvent();
        }else {
            Logger2.d(TAG, "Init data failed!");
            ToastUtils2.showShort(R.string.share_failed);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // previewLayout is still null when parseIntent failed, because initViews never ran.
        if (layoutListener != null && previewLayout != null) {
            previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        activityResultObserver = null;
    }

    /**
     *
     * 回调
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultObserver != null) {
            activityResultObserver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    @Override
    public void registerActivityResultObserver(SocializeAbilityActivity.OnActivityResultObserver observer) {
        this.activityResultObserver = observer;
    }

    /**
     *
     * 页面进入后台以及销毁逻辑
     *
     */

    @Override
    protected void onPause() {
        super.onPause();
        // 分享到微博时，进入后台即关闭
        if ("weibo".equals(channel)) {
            finishIfNotFinishing();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop finishes the activity, so it does not survive going to the background.
        finishIfNotFinishing();
    }
}
