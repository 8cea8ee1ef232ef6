/*
 * Shows a scanned document picture and lets the user switch between a raw-enhanced and a
 * black-and-white-enhanced version, rotate it by 90 degrees, save it as JPEG, or pass it to the
 * recognition panel. The picture arrives as a file path in the launching Intent. It is decoded on
 * an IO thread, the file is deleted, and the bitmap is stored as both originalBitmap and
 * enhancedBitmap. The enhance actions copy originalBitmap under bitmapLock, enhance the copy off
 * the UI thread, then post the result back so the UI thread replaces enhancedBitmap and calls
 * showBitmap to fit it to the ImageView. A loading dialog brackets the background work, and
 * onDestroy recycles both bitmaps under the same lock.
 */
package com.xiaomi.xiaoailite.application.scanner.enhance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ocr.sdk.imgprocess.ImageEnhancer;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.scanner.ScanMarker;
import com.xiaomi.xiaoailite.application.scanner.main.ScanActivity;
import com.xiaomi.xiaoailite.application.scanner.util.BitmapDecoder;
import com.xiaomi.xiaoailite.application.scanner.util.ImageUtil;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.PhotoSaver;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.dialog.LoadingDialogController;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 图片增强界面，包括原图展示、黑白增强、旋转、保存、识别
 */
public class DocumentEnhanceActivity extends BaseActivity implements View.OnClickListener, ScanMarker, DocumentRecognizeManager.VisibilityListener {

    private static final String TAG = "DocumentEnhanceActivity";

    // 传递图片地址
    public static final String EXTRA_BITMAP = "bitmap";

    // 识别界面和背景
    private View recognizeDialog;
    private View recognizeDialogBg;

    // 识别弹窗管理
    private DocumentRecognizeManager recognizeController;

    // 展示图片的ImageView
    private ImageView imageView;

    // 各个编辑按钮
    private View originButton;
    private View blackWhiteButton;
    private View rotateButton;
    private View saveButton;
    private View recognizeButton;
    private View enhanceLine;
    // 原图
    private Bitmap originalBitmap;

    // 当前增强的图片
    private Bitmap enhancedBitmap;
    /**
     * Formats ratios with two decimals and US symbols, so the output always uses a '.' separator
     * that Double.parseDouble in showBitmap can read back; created in initPresenter.
     */
    private DecimalFormat decimalFormat;
    // Guards recycling of the bitmaps against their use on background threads
    private final Object bitmapLock = new Object();

    /**
     * Passed to doEnhance as its third argument. It becomes true after the first successful RAW
     * enhancement and is reset to false after a rotation.
     */
    private boolean rawEnhanced = false;
    /**
     * Same role as rawEnhanced, but for the BIN (black-and-white) enhancement.
     */
    private boolean blackWhiteEnhanced = false;

    /**
     * Last enhancement the user tapped, sent with the save event. It is set as soon as a button is
     * tapped, before the background enhancement finishes or even succeeds.
     */
    private ImageEnhancer.EnhanceType enhanceType = ImageEnhancer.EnhanceType.RAW;
    /**
     * Loading dialog currently shown, or null; only touched on the UI thread through
     * showLoadingProgress and hideLoadingProgress.
     */
    private LoadingDialogController loadingDialog;
    /**
     * Size in bytes of the incoming picture file, read before the file is deleted and later handed
     * to recognition.
     */
    private long fileLength;

    /**
     * Finds the views and fills each bottom-bar button, a shared layout holding btn_image and
     * btn_text, with its own icon and label.
     */
    private void initViews() {
        imageView = findViewById(R.id.enhance_image);

        recognizeDialog = findViewById(R.id.recognize_dialog);
        recognizeDialogBg = findViewById(R.id.recognize_dialog_bg);
        enhanceLine = findViewById(R.id.enhance_line);
        originButton = findViewById(R.id.enhance_origin_pic);
        ImageView originImage = originButton.findViewById(R.id.btn_image);
        TextView originText = originButton.findViewById(R.id.btn_text);
        originImage.setImageResource(R.drawable.scan_origin_pic);
        originText.setText(R.string.scan_enhance_origin_picture);

        blackWhiteButton = findViewById(R.id.enhance_black_white);
        ImageView blackWhiteImage = blackWhiteButton.findViewById(R.id.btn_image);
        TextView blackWhiteText = blackWhiteButton.findViewById(R.id.btn_text);
        blackWhiteImage.setImageResource(R.drawable.scan_black_white);
        blackWhiteText.setText(R.string.scan_enhance_black_white);
        // Needs originButton and blackWhiteButton to be found already, since it reads both; starts
        // with the original-picture button selected.
        updateButtonStates(false);
        recognizeButton = findViewById(R.id.enhance_recognize);
        ImageView recognizeImage = recognizeButton.findViewById(R.id.btn_image);
        TextView recognizeText = recognizeButton.findViewById(R.id.btn_text);
        recognizeImage.setImageResource(R.drawable.scan_recognize);
        recognizeText.setText(R.string.scan_enhance_recognize);

        saveButton = findViewById(R.id.enhance_save);
        ImageView saveImage = saveButton.findViewById(R.id.btn_image);
        TextView saveText = saveButton.findViewById(R.id.btn_text);
        saveImage.setImageResource(R.drawable.scan_save);
        saveText.setText(R.string.save);

        rotateButton = findViewById(R.id.enhance_rotate);
        ImageView rotateImage = rotateButton.findViewById(R.id.btn_image);
        TextView rotateText = rotateButton.findViewById(R.id.btn_text);
        rotateImage.setImageResource(R.drawable.scan_rotate);
        rotateText.setText(R.string.scan_rotate);

        // With a visible navigation bar, the bottom bar's margin grows by its height so the
        // buttons sit above it.
        int navHeight = BarUtils.getNavBarHeight();
        if (navHeight > 0) {
            View bottomBar = findViewById(R.id.enhance_bottom_bar);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
            layoutParams.bottomMargin += navHeight;
            bottomBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Highlights exactly one of the two mode buttons: the chosen icon gets the selected background
     * and the other's background is cleared.
     */
    private void updateButtonStates(boolean enhanceBlackWhite) {
        ImageView originImage = originButton.findViewById(R.id.btn_image);
        ImageView blackWhiteImage = blackWhiteButton.findViewById(R.id.btn_image);
        if (enhanceBlackWhite) {
            blackWhiteImage.setBackgroundResource(R.drawable.bg_scan_color_edit_icon);
            originImage.setBackground(null);

        } else {
            originImage.setBackgroundResource(R.drawable.bg_scan_color_edit_icon);
            blackWhiteImage.setBackground(null);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.enhance_back).setOnClickListener(this);
        findViewById(R.id.enhance_exit).setOnClickListener(this);
        originButton.setOnClickListener(this);
        blackWhiteButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        recognizeButton.setOnClickListener(this);
    }

    /**
     * The recognition manager drives the dialog views; registering this activity makes
     * onVisibleChanged toggle the edit buttons as the panel shows and hides.
     */
    private void initPresenter() {
        decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        recognizeController = new DocumentRecognizeManager(recognizeDialog, recognizeDialogBg);
        recognizeController.setOnVisibilityListener(this);
    }

    private void loadPicture() {
        Intent intent = getIntent();
        // With no Intent or no path extra nothing is decoded, and the screen stays empty.
        if (intent == null) return;

        String filePath = intent.getStringExtra(EXTRA_BITMAP);
        if (TextUtils.isEmpty(filePath)) {
            Logger2.w(TAG, "parsePicture: filePath is empty");
            return;
        }
        // Decoding and file work run on the IO pool; the loading helpers post themselves to the UI
        // thread.
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                showLoadingProgress();
                File file = new File(filePath);
                // Read before the delete below, since a missing file reports a length of 0.
                fileLength = file.length();
                Bitmap bitmap = ImageUtils.getBitmap(file);
                // The temporary file is deleted whether or not decoding succeeded.
                FileUtils.delete(file);
                Logger2.w(TAG, "parsePicture: bitmap = " + bitmap);
                if (bitmap == null) {
                    Logger2.w(TAG, "parsePicture: bitmap is null");
                    hideLoadingProgress();
                    return;
                }

                // The fields read by the UI are assigned on the UI thread. Both start as the same
                // bitmap object, so until an enhancement runs the original picture is what is
                // shown.
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        originalBitmap = bitmap;
                        enhancedBitmap = bitmap;
                        // A zero width means the view is not laid out yet, and showBitmap would
                        // return without showing anything.
                        if (imageView.getMeasuredWidth() <= 0) {
                            // 界面未绘制完成，需要等待绘制完成才能设置图片
                            waitForLayout();
                        } else {
                            showBitmap();
                        }
                        hideLoadingProgress();
                    }
                });
            }
        });
    }

    // 监听图片页面是否布局完毕，只有布局完毕并且有宽度后才设置图片上去，进行图片显示
    private void waitForLayout() {
        Logger2.d(TAG, "listenIconViewLayout");
        // The listener removes itself on the first layout change, so showBitmap runs once.
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger2.d(TAG, "listenIconViewLayout: onLayoutChange");
                imageView.removeOnLayoutChangeListener(this);
                showBitmap();
            }
        });
    }

    /**
     * 原图点击
     */
    private void enhanceRaw() {
        enhanceType = ImageEnhancer.EnhanceType.RAW;
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // The lock keeps onDestroy from recycling originalBitmap between the check and the
                // copy. A mutable ARGB_8888 copy is enhanced, so the original stays untouched and
                // every later enhancement starts from it.
                synchronized (bitmapLock) {
                    Bitmap original = originalBitmap;
                    if (original == null || original.isRecycled()) {
                        Logger2.w(TAG, "enhanceRaw: bitmap is recycled");
                        return;
                    }
                    showLoadingProgress();
                    bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
                }
                // False only for the first RAW enhancement since loading or since the last
                // rotation.
                boolean enhanced = rawEnhanced;

                // Runs outside the lock, so a long enhancement does not hold up onDestroy.
                Bitmap result = ImageEnhancer.getInstance().doEnhance(bitmap, ImageEnhancer.EnhanceType.RAW, enhanced);
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the previous image on screen; the dialog is hidden
                        // either way.
                        if (result == null) {
                            Logger2.w(TAG, "enhanceRaw: result is null");
                        } else {
                            rawEnhanced = true;
                            enhancedBitmap = result;
                            showBitmap();
                        }
                        hideLoadingProgress();
                    }
                });
            }
        });
    }

    /**
     * 黑白增强
     */
    private void enhanceBlackWhite() {
        // Same flow as enhanceRaw, using the BIN type and the blackWhiteEnhanced flag.
        enhanceType = ImageEnhancer.EnhanceType.BIN;
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                synchronized (bitmapLock) {
                    Bitmap original = originalBitmap;
                    if (original == null || original.isRecycled()) {
                        Logger2.w(TAG, "enhanceBlackWhite: bitmap is recycled");
                        return;
                    }
                    showLoadingProgress();
                    bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
                }
                boolean enhanced = blackWhiteEnhanced;
                Bitmap result = ImageEnhancer.getInstance().doEnhance(bitmap, ImageEnhancer.EnhanceType.BIN, enhanced);
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Logger2.w(TAG, "enhanceBlackWhite: result is null");
                        } else {
                            blackWhiteEnhanced = true;
                            enhancedBitmap = result;
                            showBitmap();
                        }
                        hideLoadingProgress();
                    }
                });
            }
        });
    }

    /**
     * 图像旋转
     */
    private void rotatePicture() {
        // Both bitmaps turn by 90 degrees each time, so four taps bring the picture back to its
        // starting orientation.
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                Bitmap rotatedBitmap;
                Bitmap result;
                synchronized (bitmapLock) {
                    Bitmap original = originalBitmap;
                    Bitmap enhanced = enhancedBitmap;
                    if (original == null || original.isRecycled() || enhanced == null || enhanced.isRecycled()) {
                        Logger2.d(TAG, "enhanceRotate: bitmap is recycled");
                        return;
                    }
                    // Rotated inside the lock because both source bitmaps must stay alive while
                    // they are read.
                    rotatedBitmap = ImageUtil.rotateImageView(90, original);
                    result = ImageUtil.rotateImageView(90, enhanced);
                }
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // enhanceType is kept. Clearing both flags makes the next enhancement of
                        // either kind pass false to doEnhance again.
                        originalBitmap = rotatedBitmap;
                        enhancedBitmap = result;
                        rawEnhanced = blackWhiteEnhanced = false;
                        showBitmap();
                    }
                });
            }
        });
    }

    /**
     * 保存增强后的图片
     */
    private void saveEnhancedPicture() {
        // Compresses the displayed bitmap at JPEG quality 100 and hands the bytes to PhotoSaver
        // with a jpg MIME type.
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = enhancedBitmap;
                byte[] bytes;
                synchronized (bitmapLock) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        Logger2.w(TAG, "enhanceSave: bitmap is recycled");
                        return;
                    }
                    showLoadingProgress();
                    bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
                }
                // An empty or failed compression ends the save with only a log entry.
                if (bytes == null || bytes.length == 0) {
                    Logger2.w(TAG, "enhanceSave: bytes is null");
                    hideLoadingProgress();
                    return;
                }
                PhotoSaver.INSTANCE.saveImage(bytes, "image/jpg");
                hideLoadingProgress();
                // The report carries the saved bitmap's height and width and the last selected
                // enhancement type.
                OneTrackReportHelper.INSTANCE.reportScanSaveClickEvent(StringUtils.getString(R.string.save),bitmap.getHeight(),bitmap.getWidth(),enhanceType);
            }
        });
    }

    /**
     * 识题
     */
    private void startRecognising2() {
        // Recognition gets originalBitmap, which includes any rotations but no enhancement, along
        // with the loaded file's size.
        recognizeController.startRecognising(originalBitmap, fileLength);
    }

    /**
     * 设置图片，根据图片的大小进行等比例缩放，显示图片
     */
    private void showBitmap() {
        Logger2.d(TAG, "setBitmap");
        // Always shows enhancedBitmap; the original is only displayed through it, before any
        // enhancement has run.
        Bitmap bitmap = enhancedBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            Logger2.w(TAG, "setBitmap: bitmap is recycled");
            return;
        }

        // Bitmaps over 100 MB skip the fit logic and are shown at 80% scale. enhancedBitmap is not
        // replaced on this path.
        final int bytes = bitmap.getByteCount();
        if (bytes > 100 * 1024 * 1024) {
            Logger2.d(TAG, "setBitmap: trying to draw too large(" + bytes + "bytes) bitmap.");
            imageView.setImageBitmap(BitmapDecoder.scaleSafety(bitmap, 0.8f));    //缩放图片
            return;
        }

        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int viewWidth = imageView.getMeasuredWidth();
            int viewHeight = imageView.getMeasuredHeight();
            // Returns silently if the view has no size yet; loadPicture covers this case by
            // waiting for layout first.
            if (viewWidth == 0 || viewHeight == 0) {
                Logger2.d(TAG, "setBitmap: view size is not measure");
                return;
            }

            // Each ratio is rounded to two decimals by formatting and then parsing back. For
            // example, a 540 px wide bitmap in a 1080 px wide view gives 0.50.
            double widthProportion = Double.parseDouble(decimalFormat.format((float) bitmapWidth / viewWidth));
            double heightProportion = Double.parseDouble(decimalFormat.format((float) bitmapHeight / viewHeight));
            Logger2.d(TAG, "setBitmap: widthProportion = " + widthProportion + ", heightProportion = " + heightProportion);

            String tempProportion;
            // Only bitmaps smaller than the view in both directions are enlarged, by the inverse
            // of the larger ratio so the image fits. Example: 540x960 in 1080x1440 gives ratios
            // 0.50 and 0.67. The height ratio is not the smaller one, so the factor is 1440/960 =
            // 1.50, giving 810x1440. Larger bitmaps are set unscaled and left to the ImageView.
            if (heightProportion < 1 && widthProportion < 1) {
                if (heightProportion < widthProportion) {
                    tempProportion = decimalFormat.format((float) viewWidth / bitmapWidth);
                } else {
                    tempProportion = decimalFormat.format((float) viewHeight / bitmapHeight);
                }

                Logger2.d(TAG, "setBitmap tempProportion:" + tempProportion);
                if (!TextUtils.isEmpty(tempProportion)) {
                    bitmap = BitmapDecoder.scaleSafety(bitmap, (float) Double.parseDouble(tempProportion));
                    // The scaled bitmap replaces enhancedBitmap, so a later save uses the scaled
                    // size. On the next call one ratio is already 1.00, so it is not scaled again.
                    enhancedBitmap = bitmap;
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger2.e(TAG, "setBitmap exception:" + e.toString());
        }
    }

    private void showLoadingProgress() {
        // Hides any earlier dialog first, so only one loading dialog is ever tracked in
        // loadingDialog.
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingProgress();
                Logger2.d(TAG, "showLoadingProgress");
                LoadingDialogController loadingDialogController = new LoadingDialogController(DocumentEnhanceActivity.this, false, false);
                DialogManager.getInstance().askForShow(loadingDialogController, true);
                loadingDialog = loadingDialogController;
            }
        });
    }

    private void hideLoadingProgress() {
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared before dismissing, so a repeated hide does nothing.
                LoadingDialogController loadingDialogController = loadingDialog;
                loadingDialog = null;
                if (loadingDialogController != null) {
                    Logger2.d(TAG, "hideLoadingProgress");
                    loadingDialogController.setLoadingResult(true);
                    DialogManager.getInstance().askForDismiss(loadingDialogController, true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Mode buttons change their highlight at once, while the image changes only when the
        // background work posts back.
        switch (view.getId()) {
            case R.id.enhance_back:
                //当识别界面显示时，屏蔽此按钮
                if (recognizeDialog.getVisibility() != View.VISIBLE) finish();
                break;
            case R.id.enhance_exit:
                //退出并回到扫描界面
                ActivityUtils.finishToActivity(ScanActivity.class, true);
                break;
            case R.id.enhance_origin_pic:
                enhanceRaw();
                updateButtonStates(false);
                break;
            case R.id.enhance_black_white:
                enhanceBlackWhite();
                updateButtonStates(true);
                break;
            case R.id.enhance_rotate:
                rotatePicture();
                break;
            case R.id.enhance_save:
                saveEnhancedPicture();
                break;
            case R.id.enhance_recognize:
                startRecognising2();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners and the recognition manager use them, and
        // decimalFormat must exist before loadPicture can reach showBitmap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_enhance);
        setTransparentStatusBar();
        initViews();
        bindClickListeners();
        initPresenter();
        loadPicture();
    }

    @Override
    protected void onDestroy() {
        // Recycling under bitmapLock means a task that checks isRecycled inside the same lock sees
        // either a live bitmap it can finish reading, or a recycled one it skips.
        synchronized (bitmapLock) {
            ImageUtil.recycleBitmap(originalBitmap);
            ImageUtil.recycleBitmap(enhancedBitmap);
        }
        recognizeController.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed while the recognition panel is visible, so only the panel's own
        // controls can close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recognizeDialog.getVisibility() == View.VISIBLE) return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // While the recognition panel is visible the edit buttons and divider become INVISIBLE,
        // which keeps their layout space; they return when it hides.
        int visibility = visible ? View.INVISIBLE : View.VISIBLE;
        originButton.setVisibility(visibility);
        blackWhiteButton.setVisibility(visibility);
        rotateButton.setVisibility(visibility);
        saveButton.setVisibility(visibility);
        recognizeButton.setVisibility(visibility);
        enhanceLine.setVisibility(visibility);
    }
}
