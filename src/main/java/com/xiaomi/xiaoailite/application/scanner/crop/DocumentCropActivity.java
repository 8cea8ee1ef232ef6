/*
 * Lets the user adjust a detected document outline on a picture and then crop it. loadPicture
 * resolves the intent's Uri on the IO pool, decodes it with its EXIF orientation, detects the four
 * corners and posts the bitmap and corners to the rectify layout on the UI thread. Rotate replaces
 * the bitmap with a copy turned 90 degrees and detects again; Next crops the current bitmap with
 * the corners read from the layout, writes the result to a file and opens the enhancement page
 * with its path. sourceBitmap and recognizeResult are assigned only on the UI thread, while a
 * worker counter under bitmapLock lets onDestroy put off recycling the current bitmap until
 * background reads finish.
 */
package com.xiaomi.xiaoailite.application.scanner.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ocr.sdk.imgprocess.ImageProcessor;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.scanner.ScanMarker;
import com.xiaomi.xiaoailite.application.scanner.result.RecognizeResult;
import com.xiaomi.xiaoailite.application.scanner.stream.ExifHelper;
import com.xiaomi.xiaoailite.application.scanner.util.BitmapDecoder;
import com.xiaomi.xiaoailite.application.scanner.util.ImageUtil;
import com.xiaomi.xiaoailite.application.scanner.util.ScanUtil;
import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentEnhanceActivity;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.BitmapUtils;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;

public class DocumentCropActivity extends BaseActivity implements View.OnClickListener, ScanMarker {

    private static final String TAG = DocumentCropActivity.class.getSimpleName();

    /**
     * Intent key for the picture's Uri, read back as a Parcelable.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Intent key for a boolean; when true, the resolved file is deleted once decoding and corner
     * detection are done, whether or not detection succeeded.
     */
    public static final String EXTRA_DELETE = "delete";

    private DocumentRectifyLayout rectifyLayout;
    private View rotateButton;
    private View nextButton;
    private Bitmap sourceBitmap;
    private RecognizeResult recognizeResult;
    /**
     * Guards runningWorkers, destroyed and bitmapToRecycle, which the UI thread and IO workers
     * share.
     */
    private final Object bitmapLock = new Object();
    /**
     * Number of submitted IO tasks that may still read sourceBitmap; raised on the UI thread
     * before submitting and lowered as soon as a task is done reading it.
     */
    private int runningWorkers;
    private boolean destroyed;
    /**
     * Bitmap captured by onDestroy for the last finishing worker to recycle.
     */
    private Bitmap bitmapToRecycle;

    /**
     * Runs before the task is submitted, so an onDestroy that comes before the task starts still
     * sees a pending worker and leaves the bitmap alone.
     */
    private void beginWorker() {
        synchronized (bitmapLock) {
            runningWorkers++;
        }
    }

    /**
     * After destruction, the worker that brings the count to zero recycles the captured bitmap;
     * recycleBitmap skips an already recycled one, so a second release does nothing.
     */
    private void finishWorker() {
        synchronized (bitmapLock) {
            runningWorkers--;
            if (destroyed && runningWorkers == 0) {
                ImageUtil.recycleBitmap(bitmapToRecycle);
            }
        }
    }

    /**
     * Null corners mean the layout has no outline; returning null lets the caller treat that like
     * a failed crop.
     */
    private Bitmap cropAndEnhance(Bitmap sourceBitmap, RecognizeResult recognizeResult) {
        if (recognizeResult == null) {
            return null;
        }
        return ImageProcessor.getInstance().doCropAndEnhanceByEnhanceType(
                sourceBitmap, recognizeResult, ImageProcessor.EnhanceType.RAW, false);
    }

    /**
     * 使用图像检测四角坐标
     *
     * @param bmp 图片
     * @return 失败则null
     */
    private RecognizeResult detectCorners(Bitmap bmp) {
        // Missing or zero-sized bitmaps, such as a decode that returned null, are rejected before
        // reaching the image processor.
        if (bmp == null || bmp.getHeight() < 1 || bmp.getWidth() < 1) {
            Logger2.w(TAG, "detectBitmap: null bitmap!");
            return null;
        }
        RecognizeResult result = ImageProcessor.getInstance().detectBitmap(bmp);
        if (result != null) {
            Logger2.d(TAG, "detectBitmap: result = " + result);
            return result;
        }
        Logger2.w(TAG, "detectBitmap: failed!");
        return null;
    }

    /**
     * Each bottom button is the same layout with btn_image and btn_text children, filled here with
     * its own icon and label.
     */
    private void initViews() {
        rectifyLayout = findViewById(R.id.document_rectify);

        rotateButton = findViewById(R.id.crop_rotate);
        ImageView ivRotate = rotateButton.findViewById(R.id.btn_image);
        TextView tvRotate = rotateButton.findViewById(R.id.btn_text);
        ivRotate.setImageResource(R.drawable.scan_rotate);
        tvRotate.setText(R.string.scan_rotate);
        nextButton = findViewById(R.id.crop_next);
        ImageView ivNext = nextButton.findViewById(R.id.btn_image);
        TextView tvNext = nextButton.findViewById(R.id.btn_text);
        ivNext.setImageResource(R.drawable.scan_next);
        tvNext.setText(R.string.scan_next);

        // Lifts the bottom bar above the navigation bar: a 16 px margin with a 120 px navigation
        // bar becomes 136 px.
        int navBarHeight = BarUtils.getNavBarHeight();
        if (navBarHeight > 0) {
            View bottomBar = findViewById(R.id.crop_bottom_bar);
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) bottomBar.getLayoutParams());
            params.bottomMargin = params.bottomMargin + navBarHeight;
            bottomBar.setLayoutParams(params);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.crop_back).setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void loadPicture() {
        Intent data = getIntent();
        // With no intent nothing is loaded and the layout stays empty.
        if (data == null) {
            return;
        }

        Uri uri = data.getParcelableExtra(EXTRA_URL);
        boolean deleteOriginFile = data.getBooleanExtra(EXTRA_DELETE, false);

        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                String filePath = ImageUtil.getFilePathFromUri(uri);
                if (DebugConfig.isTestConfigOn()) {
                    Logger2.d(TAG, "parsePicture: filePath = " + filePath);
                }
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils2.showShort(R.string.scan_picture_get_fail);
                    return;
                }
                Bitmap bitmap;
                // From Android Q onward the orientation is read and the image decoded through the
                // Uri; older versions use the resolved file path for both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int ori = ExifHelper.getOrientation(uri);
                    bitmap = BitmapDecoder.decodeSafely(uri, ori, false);
                } else {
                    int ori = ExifHelper.getOrientation(filePath);
                    bitmap = BitmapDecoder.decodeSafely(filePath, ori, false);
                }
                RecognizeResult recognizeResult = detectCorners(bitmap);

                // Deletion comes after decode and detection, since both read the file, and before
                // checking whether detection succeeded.
                if (deleteOriginFile) {
                    Logger2.d(TAG, "parsePicture: delete origin file");
                    FileUtils.delete(filePath);
                }

                // Without corners the picture is released and only a toast is shown; the screen
                // stays open with no image.
                if (recognizeResult == null) {
                    ImageUtil.recycleBitmap(bitmap);
                    ToastUtils2.showShort(R.string.scan_picture_get_fail);
                    return;
                }

                final Bitmap finalBitmap = bitmap;
                // Fields and views are set on the UI thread so they are never written from the IO
                // pool.
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d(TAG, "parsePicture: set bitmap");
                        sourceBitmap = finalBitmap;
                        DocumentCropActivity.this.recognizeResult = recognizeResult;
                        rectifyLayout.setSourceImage(sourceBitmap);
                        if (DocumentCropActivity.this.recognizeResult != null) {
                            rectifyLayout.setCropCorners(
                                    ScanUtil.cornersToPoints(DocumentCropActivity.this.recognizeResult.quadrangleCorners));
                        }
                    }
                });
            }
        });
    }

    private void rotateBitmap() {
        // The current bitmap is captured on the UI thread so the worker rotates this instance even
        // if sourceBitmap changes before it runs.
        final Bitmap currentBitmap = sourceBitmap;
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            Logger2.w(TAG, "rotateBitmap: bitmap is recycled");
            return;
        }

        beginWorker();
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                // Produces a new bitmap with width and height swapped, for example 3000x4000
                // becomes 4000x3000.
                final Bitmap result = ImageUtil.rotateImageView(90, currentBitmap);
                // The worker stops counting as soon as it is done with the captured bitmap,
                // because detection only reads the new one.
                finishWorker();
                final RecognizeResult tmpResult =  detectCorners(result);
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d(TAG, "rotateBitmap: set bitmap");
                        sourceBitmap = result;
                        recognizeResult = tmpResult;
                        rectifyLayout.setSourceImage(sourceBitmap);
                        // When detection on the rotated image fails, recognizeResult becomes null
                        // and the new image is shown without new corners being set.
                        if (recognizeResult != null) {
                            rectifyLayout.setCropCorners(ScanUtil.cornersToPoints(recognizeResult.quadrangleCorners));
                        }
                    }
                });
            }
        });
        // The click is reported right away, before the rotation finishes.
        String buttonName = StringUtils.getString(R.string.scan_right_rotate);
        OneTrackReportHelper.INSTANCE.reportScanRecognizePageClickEvent(buttonName);
    }

    private void startEnhanceActivity() {
        // Crops with the corners as currently adjusted in the layout, read from the worker thread,
        // not with the ones first detected.
        final Bitmap currentBitmap = sourceBitmap;
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            Logger2.w(TAG, "startEnhanceActivity: bitmap is recycled");
            return;
        }

        beginWorker();
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                RecognizeResult recognizeResult = rectifyLayout.getDoneRecognizeResult();
                Bitmap rectifiedBitmap = cropAndEnhance(currentBitmap, recognizeResult);
                finishWorker();
                // A failed crop posts the outline warning to the UI thread and shows a toast; the
                // page stays as it is.
                if (rectifiedBitmap == null || rectifiedBitmap.isRecycled()) {
                    Logger2.w(TAG, "startEnhanceActivity: rectifiedBitmap is null");
                    HandlerUtils2.postOnUiThread(() -> showRectWarningOnUi());
                    ToastUtils2.showShort(R.string.scan_cannot_crop_this_picture);
                    return;
                }

                // 裁剪结果写入文件，通过路径传给增强页面
                File file = ImageUtil.createFile(ImageUtil.getOutputDirectory());
                // Written with quality 100; when saving fails the task ends with only a log line
                // and the next page is not opened.
                boolean isSaveSuc = BitmapUtils.compressToFile(rectifiedBitmap, file, 100);
                if (!isSaveSuc) {
                    Logger2.w(TAG, "startEnhanceActivity: compressToFile fail");
                    return;
                }

                // Only the file path travels to the next page, so the cropped bitmap is released
                // once written.
                ImageUtil.recycleBitmap(rectifiedBitmap);
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DocumentCropActivity.this, DocumentEnhanceActivity.class);
                        // The enhancement page receives a file path under the key "bitmap", not
                        // bitmap data.
                        intent.putExtra("bitmap", file.getAbsolutePath());
                        ActivityUtils.startActivity(DocumentCropActivity.this, intent);
                    }
                });
            }
        });
    }

    private void showRectWarningOnUi() {
        rectifyLayout.showRectWarning();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id is ignored.
        switch (view.getId()) {
            case R.id.crop_back:
                finish();
                break;
            case R.id.crop_next:
                startEnhanceActivity();
                break;
            case R.id.crop_rotate:
                rotateBitmap();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_crop);
        setTransparentStatusBar();
        // initViews must run first because bindClickListeners uses the button fields it sets, and
        // loadPicture last because its UI callback uses rectifyLayout.
        initViews();
        bindClickListeners();
        loadPicture();
    }

    @Override
    protected void onDestroy() {
        // Releases whichever bitmap is current when the activity is destroyed, once no worker
        // still reads it.
        synchronized (bitmapLock) {
            // Both values are set inside the lock, so a worker finishing at the same moment sees
            // them together; if workers are still running, finishWorker does the recycle instead.
            destroyed = true;
            bitmapToRecycle = sourceBitmap;
            if (runningWorkers == 0) {
                ImageUtil.recycleBitmap(sourceBitmap);
            }
        }
        super.onDestroy();
    }

}
