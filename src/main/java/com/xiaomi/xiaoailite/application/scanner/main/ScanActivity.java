/*
 * Hosts a back-camera CameraX preview where the user photographs an image or picks one from the
 * gallery, then hands it to a document-crop screen or an image-translation screen according to the
 * selected mode. On non-64-bit devices onCreate finishes at once. Otherwise it starts
 * document-processor initialization on the IO pool, wires the views and starts the camera if
 * permission is already granted, while onResume requests the permission and registers the
 * accelerometer listener that chooses the orientation tip. Captured and picked images both pass
 * through dispatchImage on the main thread. docProcessReady is written on the IO thread and read
 * on the main thread, whereas mode and torchOn are main-thread state.
 */
package com.xiaomi.xiaoailite.application.scanner.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.ocr.sdk.imgprocess.DocumentImageProcessor;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.ScanMarker;
import com.xiaomi.xiaoailite.application.scanner.crop.DocumentCropActivity;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateActivity;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateHelper;
import com.xiaomi.xiaoailite.application.scanner.translate.OrientationChangeListener;
import com.xiaomi.xiaoailite.application.scanner.util.ImageUtil;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.dialog.ToneDialogController;
import com.xiaomi.xiaoailite.ui.widget.LanguageSwitchView;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;

import java.io.File;
import java.util.List;

/**
 * 扫描主界面，提供 相机预览，文档识别（切边与增强），图片翻译.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener,
        ScanMarker {

    private static final String TAG = "ScanActivity";

    /**
     * 4:3 的屏幕比例.
     */
    private static final double RATIO_4_3 = 4.0 / 3.0;
    /**
     * 16:9 的屏幕比例.
     */
    private static final double RATIO_16_9 = 16.0 / 9.0;

    /**
     * 选取相册照片请求.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * 文档识别.
     */
    private static final int MODE_DOCUMENT = 0;
    /**
     * 图片翻译.
     */
    private static final int MODE_TRANSLATE = 1;

    /**
     * 用于储存相机拍摄的图片.
     */
    private File outputDirectory;

    /**
     * 相机预览界面.
     */
    private PreviewView cameraPreview;
    /**
     * 关闭界面按钮.
     */
    private ImageView closeButton;
    /**
     * 打开闪光灯 以便暗光摄像.
     */
    private ImageView flashButton;
    /**
     * 拍摄照片.
     */
    private ImageView captureButton;
    /**
     * 从相册中获取图片.
     */
    private ImageView galleryButton;
    /**
     * 文档识别模式.
     */
    private TextView docModeTab;
    /**
     * 图片翻译模式.
     */
    private TextView translateModeTab;
    /**
     * 拍摄照片 语言切换控件.
     */
    private LanguageSwitchView languageSwitchView;
    /**
     * 拍照指令提示框.
     */
    private TextView scanTipView;
    /**
     * 拍摄图片辅助线布局（包含竖版 横版提示控件）.
     */
    private ConstraintLayout baseLineLayout;
    /**
     * 竖版提示.
     */
    private TextView baselineTip0;
    /**
     * 横版提示（手机水平向左）.
     */
    private TextView baselineTip90;
    /**
     * 横版提示（手机水平向右）.
     */
    private TextView baselineTip270;

    /**
     * 拍摄照片.
     */
    private ImageCapture imageCapture;
    /**
     * 处理相机生命周期.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * Fetched in setClickListeners. It stays null when onCreate finishes early, and onResume and
     * onPause check for that before touching the accelerometer listener.
     */
    private SensorManager sensorManager;

    /**
     * Set by bindCameraUseCases once the use cases are bound. Until then toggleFlash does nothing,
     * and closeFlash only resets the flag and icon.
     */
    private Camera camera;

    /**
     * 闪光灯是否已经打开.
     */
    private boolean torchOn = false;
    /**
     * 当前所处于的模式.
     */
    private int mode = MODE_DOCUMENT;

    /**
     * 文档识别准备工作是否完成.
     */
    private volatile boolean docProcessReady = true;

    /**
     * 根据屏幕宽高计算最接近的相机宽高比.
     *
     * @param w 宽
     * @param h 高
     * @return 4:3 返回 {@link AspectRatio#RATIO_4_3},16:9 返回{@link AspectRatio#RATIO_16_9}
     */
    private int calcAspectRatio(int w, int h) {
        // Compares the long-to-short side ratio with 4:3 and 16:9 and picks the closer one, with
        // ties going to 4:3. A 1080x2400 screen gives 2.22, which is 0.44 from 16:9 and 0.89 from
        // 4:3, so it gets 16:9. A 1200x1600 screen gives exactly 1.33, so it gets 4:3. Dividing
        // max by min makes the result the same in portrait and landscape.
        double max = Math.max(w, h);
        double min = Math.min(w, h);
        double ratio = max / min;

        if (Math.abs(ratio - RATIO_4_3) <= Math.abs(ratio - RATIO_16_9)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * 多线程 初始化文档识别相关工作.
     * 参考：{@link ScanActivity#initDocumentProcess()}
     */
    private void initDocumentProcessAsync() {
        // The result arrives later through docProcessReady, which is why that flag is volatile.
        ThreadPoolManager.getInstance().executeOnIOPool(() -> {
            initDocumentProcess();
        });
    }

    /**
     * 根据模式进行文档识别 或 图片翻译.
     *
     * @param uri   图片的地址
     * @param from  图片来源（暂时仅翻译模式进行网络上报时使用）
     * @param clean 是否清理图片
     */
    private void dispatchImage(Uri uri, String from, boolean clean) {
        // Called on the main thread, both from onActivityResult and from the capture callback
        // in takePhoto(). Only document mode depends on docProcessReady. Translation always
        // proceeds.
        switch (mode) {
            case MODE_DOCUMENT:
                // docProcessReady starts true and is lowered only when initDocumentProcess fails
                // on the IO pool. An image dispatched before that init finishes is therefore still
                // sent to the crop screen.
                if (!docProcessReady) {
                    ToastUtils2.showLong(R.string.do_not_support_doc_recognize);
                } else {
                    startDocumentCrop(uri, clean);
                    OneTrackReportHelper.INSTANCE.reportScanRecognizePageViewEvent(uri);
                }
                break;
            case MODE_TRANSLATE:
                startImageTranslate(uri, clean, from);
                OneTrackReportHelper.INSTANCE.reportImageTranslateViewEvent(from);
                break;
            default:
                break;
        }
    }

    /**
     * 开始图片扫描增强页.
     *
     * @param uri   图片的地址
     * @param clean 是否清理掉该图片
     */
    private void startDocumentCrop(Uri uri, boolean clean) {
        Intent intent = new Intent(this, DocumentCropActivity.class);
        intent.putExtra("url", uri);
        intent.putExtra("delete", clean);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * 开始图片翻译页.
     *
     * @param uri   图片的地址
     * @param clean 是否清理掉该图片
     * @param from  图片来源（暂时仅翻译模式进行网络上报时使用）
     */
    private void startImageTranslate(Uri uri, boolean clean, String from) {
        Intent intent = new Intent(this, ImageTranslateActivity.class);
        intent.putExtra("url", uri);
        intent.putExtra("delete", clean);
        intent.putExtra("from", from);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * 图片翻译 选择语言后的回调接口.
     *
     * @param srcLang  源语种
     * @param destLang 目标语种
     */
    private void onLanguageSelected(String srcLang, String destLang) {
        // The pair goes into the shared ImageTranslateHelper, which bindViews reads the next time
        // this screen is created, and into the on-screen switch, so both show the same languages.
        ImageTranslateHelper.getInstance().setSourceLanguage(srcLang);
        ImageTranslateHelper.getInstance().setDestLanguage(destLang);
        languageSwitchView.setSourceLanguage(srcLang);
        languageSwitchView.setDestLanguage(destLang);
    }


    @Override
    public void onClick(View v) {
        // Each view registered in setClickListeners routes here by its id.
        switch (v.getId()) {
            case R.id.scan_close:
                finish();
                break;
            case R.id.camera_flash:
                toggleFlash();
                break;
            case R.id.camera_capture_button:
                takePhoto();
                break;
            case R.id.camera_select_gallery:
                selectPictureFromGallery();
                break;
            case R.id.tv_translate:
                switchToTranslateMode();
                break;
            case R.id.tv_scan_doc:
                switchToDocMode();
                break;
            case R.id.language_switch_view:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here skips all setup. onDestroy still runs, but it skips the release and
        // startScan() on such devices too.
        if (!CommonUtils.abisIsV8a()) { // 非64位系统，暂不支持扫描功能
            finish();
            return;
        }

        setContentView(R.layout.activity_scan);
        setTransparentStatusBar();

        // 初始化相关工作
        initDocumentProcessAsync();

        // 初始化控件
        bindViews();
        // Must follow bindViews, because it attaches listeners to the fields bindViews fills. It
        // also fetches the SensorManager that onResume needs.
        setClickListeners();

        // 相机图片输出目录
        initOutputDirectory();

        // 开始相机
        startCameraIfPermitted();

        // 停止蓝牙扫描
        ScanDialogManager.getInstance().stopScan();
        OneTrackReportHelper.INSTANCE.reportScanPageViewEvent();
    }

    @Override
    protected void onDestroy() {
        // Uses the same ABI check as onCreate, so the release and the Bluetooth scan restart pair
        // with the setup and stopScan done there.
        if (CommonUtils.abisIsV8a()) {
            // 释放文档识别
            DocumentImageProcessor.getInstance().release();
            // 恢复蓝牙扫描
            ScanDialogManager.getInstance().startScan();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The torch is turned off and the flag and icon are reset here. The next toggle will
        // therefore call enableTorch(true).
        closeFlash();

        // Unregistered here and registered again in onResume, so the tips stop updating while the
        // screen is not in the foreground.
        if (null != sensorManager) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks only when the permission is missing. If it is already granted, this returns at once
        // and the camera started from onCreate is kept.
        checkCameraPermission();
        if (null != sensorManager) {
            // The orientationListener samples at SENSOR_DELAY_UI and decides which baseline tip is
            // visible.
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from selectPictureFromGallery with non-null data is dispatched,
        // so cancelling the picker does nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            if (null != data) {
                Uri uri = data.getData();
                Logger2.d(TAG, "onActivityResult: uri = " + uri);
                String fromGallery =
                        StringUtils.getString(R.string.image_translate_from_photo_album);
                // clean is false here, unlike for captured photos, so the next screen is not asked
                // to delete the picked image.
                dispatchImage(uri, fromGallery, false);
            }
        }
    }

    private void bindViews() {
        cameraPreview = findViewById(R.id.camera_preview);
        closeButton = findViewById(R.id.scan_close);
        flashButton = findViewById(R.id.camera_flash);
        flashButton.setImageResource(R.drawable.camera_flash_close);
        captureButton = findViewById(R.id.camera_capture_button);
        galleryButton = findViewById(R.id.camera_select_gallery);
        docModeTab = findViewById(R.id.tv_scan_doc);
        // The doc tab starts selected to match the initial MODE_DOCUMENT.
        docModeTab.setSelected(true);
        translateModeTab = findViewById(R.id.tv_translate);
        languageSwitchView = findViewById(R.id.language_switch_view);
        // Seeded from ImageTranslateHelper, so a pair chosen earlier through onLanguageSelected
        // shows again.
        languageSwitchView.setSourceLanguage(
                ImageTranslateHelper.getInstance().getSourceLanguage());
        languageSwitchView.setDestLanguage(ImageTranslateHelper.getInstance().getDestLanguage());
        baseLineLayout = findViewById(R.id.base_line_layout);
        scanTipView = findViewById(R.id.tv_scan_tip);
        baselineTip0 = findViewById(R.id.tv_baseline_tip_0);
        baselineTip90 = findViewById(R.id.tv_baseline_tip_90);
        baselineTip270 = findViewById(R.id.tv_baseline_tip_270);

        int navigationBarHeight = BarUtils.getNavBarHeight();
        if (navigationBarHeight > 0) { // 底部拍照按钮 适配 底部虚拟导航键 高度
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) captureButton.getLayoutParams();
            // For example, a 40 px margin with a 126 px navigation bar becomes 166 px, lifting the
            // capture button above the bar.
            params.bottomMargin += navigationBarHeight;
            captureButton.setLayoutParams(params);
        }
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        docModeTab.setOnClickListener(this);
        translateModeTab.setOnClickListener(this);
        languageSwitchView.setOnClickListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    private void initOutputDirectory() {
        outputDirectory = ImageUtil.getOutputDirectory();
    }

    private void startCameraIfPermitted() {
        // Called from onCreate and from onGranted. Without the permission it returns, and
        // checkCameraPermission in onResume takes over.
        if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CAMERA)) {
            Logger2.w(TAG, "initCamera: no camera permission");
            return;
        }
        // Posted to the preview view's queue, so setupCamera runs on the main thread once the view
        // is attached. bindCameraUseCases needs that for cameraPreview.getDisplay().
        cameraPreview.post(new Runnable() {
            @Override
            public void run() {
                setupCamera();
            }
        });
    }

    private void setupCamera() {
        // Once the provider is set, repeat calls return here and the existing binding is kept.
        if (null != cameraProvider) { // 相机已经准备就绪
            Logger2.d(TAG, "setupCamera: camera is provider already");
            return;
        }

        // 注意：调用 getInstance() 方法后，获取到的 ProcessCameraProvider 实例是系统绑定好的单例
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(VAApplication.getContext());

        // The listener runs on the main executor, so cameraProvider and camera are written only on
        // the main thread. A failure to get the provider or to bind is logged and leaves the
        // screen without a preview.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.d(TAG, "setupCamera: running");
                    cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    bindCameraUseCases();
                } catch (Exception e) {
                    Logger2.e(TAG, "setupCamera exception: " + e.toString());
                }
            }
        }, ContextCompat.getMainExecutor(VAApplication.getContext()));
    }

    private void bindCameraUseCases() {
        Logger2.d(TAG, "bindCameraUseCases");
        if (null == cameraProvider) {
            Logger2.d(TAG, "bindCameraUseCases: mCameraProvider is null");
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the whole physical display, including system bars, so the ratio
        // matches the full screen rather than the app window.
        cameraPreview.getDisplay().getRealMetrics(metrics);

        int ratio = calcAspectRatio(metrics.widthPixels, metrics.heightPixels);
        int rotation = cameraPreview.getDisplay().getRotation(); //注意:预览画面的旋转角度

        // 预览
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(ratio) // 设置预览的分辨率的宽高比
                .setTargetRotation(rotation) // 设置预览 图像的旋转角度
                .build();

        //拍照
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY) // 采用快速模式
                .setTargetAspectRatio(ratio) // 设置最终输出图像的分辨率的宽高比
                .setTargetRotation(rotation) // 设置拍摄图像 图像的旋转角度
                .build();

        // 重新绑定 所有 CameraUseCase 之前都要确保取消了所有已经有的绑定
        cameraProvider.unbindAll();

        try {
            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();
            // Binding to this activity lets CameraX open and close the camera with the activity's
            // lifecycle. The surface provider is attached after binding so the preview draws into
            // cameraPreview.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
            preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());
        } catch (Exception e) {
            Logger2.e(TAG, "bindCameraUseCases exception: " + e.toString());
        }
    }

    private void checkCameraPermission() {
        boolean permissionGranted =
                PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CAMERA);

        if (permissionGranted) {
            Logger2.w(TAG, "checkCameraPermission: permission is granted");
            return;
        }

        MagicPermissionUtils.checkPermissions(new MagicPermissionUtils.EmptyPermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                Logger2.d(TAG, "checkCameraPermission: onDenied");
                ToastUtils2.showLong(R.string.scan_no_camera_permission);
                // Denial closes the screen, since nothing here works without the camera.
                finish();
                MagicPermissionUtils.checkDeniedForeverList(deniedPermissions,
                        Constants.PermissionGroups.PERMISSIONS_CAMERA);
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {
                Logger2.d(TAG, "checkCameraPermission: onGranted");
                // A fresh grant starts the camera here, because onCreate skipped it while the
                // permission was missing.
                startCameraIfPermitted();
            }

            @Override
            public void onCancel() {
                Logger2.d(TAG, "checkCameraPermission: onCancel");
                ToastUtils2.showLong(R.string.scan_no_camera_permission);
                finish();
            }
        }, R.string.permission_camera_title,
                R.string.permission_camera_message_scan,
                Constants.PermissionGroups.PERMISSIONS_CAMERA);
    }

    /**
     * 打开/关闭 闪光灯.
     */
    private void toggleFlash() {
        // camera stays null until the use cases are bound, so a tap before the preview is ready is
        // ignored.
        if (null == camera) {
            Logger2.w(TAG, "switchFlash: camera is null");
            return;
        }
        CameraControl cameraControl = camera.getCameraControl();
        Logger2.w(TAG, "switchFlash: isTorchOn = " + torchOn);
        if (torchOn) {
            cameraControl.enableTorch(false);
            flashButton.setImageResource(R.drawable.camera_flash_close);
        } else {
            cameraControl.enableTorch(true);
            flashButton.setImageResource(R.drawable.camera_flash_open);
        }
        // The flag flips after the torch command, so it names the state just requested. onPause
        // resets it through closeFlash.
        torchOn = !torchOn;
    }

    /**
     * 关闭闪光灯.
     */
    private void closeFlash() {
        if (torchOn) {
            Logger2.d(TAG, "closeFlash");
            if (null != camera) {
                camera.getCameraControl().enableTorch(false);
            }
            // The flag and icon are reset even when camera is null.
            torchOn = false;
            flashButton.setImageResource(R.drawable.camera_flash_close);
        }
    }

    /**
     * 拍摄照片 并根据模式进行处理.
     */
    private void takePhoto() {
        // imageCapture is set only in bindCameraUseCases, so a capture is ignored until the camera
        // is bound.
        if (null == imageCapture) {
            return;
        }

        // Only translate mode checks the network here; document mode skips this check.
        if (mode == MODE_TRANSLATE && !NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils2.showLong(R.string.image_translate_network_failed);
            return;
        }

        // 创建保存图片的文件
        File photoFile = ImageUtil.createFile(outputDirectory);
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // 后置镜头不需要水平翻转
        metadata.setReversedHorizontal(false);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata) // 设置图片的 Metadata
                .build();

        // 调用拍照 图片会保存在指定的文件photoFile中
        imageCapture.takePicture(outputFileOptions,
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                        Uri savedUri = outputFileResults.getSavedUri();
                        // When CameraX reports no saved Uri, the Uri of the file it was asked to
                        // write is used instead.
                        if (savedUri == null) {
                            savedUri = Uri.fromFile(photoFile);
                        }
                        Logger2.d(TAG, "takePicture: onImageSaved uri = " + savedUri);
                        String fromTakeImg =
                                StringUtils.getString(R.string.image_translate_from_take_photo);
                        // clean is true because this photo was written by this screen into
                        // outputDirectory, unlike a gallery pick.
                        dispatchImage(savedUri, fromTakeImg, true);
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        // A failed capture is only logged. The user sees no message and the screen
                        // stays as it is.
                        Logger2.d(TAG, "takePicture onError: exception = " + exception);
                    }
                });
    }

    /**
     * 进入系统相册 选取照片.
     */
    private void selectPictureFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external media storage, and the chooser lets the user
        // choose which app handles the pick.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooser = Intent.createChooser(pickIntent,
                getString(R.string.widgets_select_picture));
        // Any exception from starting the chooser is only logged, and the screen stays as it is.
        try {
            startActivityForResult(chooser, REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            Logger2.e(TAG, "selectPictureFromGallery failed:" + e.toString());
        }
    }

    /**
     * 切换到 文档识别模式.
     */
    private void switchToDocMode() {
        // Besides the tab state, mode decides takePhoto's network check and dispatchImage's
        // target. The baseline layout holding the orientation tips is hidden in this mode.
        mode = MODE_DOCUMENT;
        docModeTab.setSelected(true);
        translateModeTab.setSelected(false);
        languageSwitchView.setVisibility(View.GONE);
        baseLineLayout.setVisibility(View.GONE);
        scanTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到 图片翻译模式.
     */
    private void switchToTranslateMode() {
        // Shows the language switch and the baseline layout, so the orientation tips appear only
        // in translate mode.
        mode = MODE_TRANSLATE;
        docModeTab.setSelected(false);
        translateModeTab.setSelected(true);
        languageSwitchView.setVisibility(View.VISIBLE);
        baseLineLayout.setVisibility(View.VISIBLE);
        scanTipView.setVisibility(View.GONE);
    }

    /**
     * 弹出选择源语言（拍照源语言）和目标语言（翻译语言）的对话框.
     * 此处利用 {@link DialogManager} 进行弹出.
     */
    private void showLanguageDialog() {
        // The dialog is queued through DialogManager rather than shown directly, and the lambda
        // applies the chosen pair through onLanguageSelected.
        ToneDialogController toneDialogController =
                new ToneDialogController(this,
                        (srcLang, destLang) -> onLanguageSelected(srcLang, destLang));
        DialogManager.getInstance().askForShow(toneDialogController);
    }

    /**
     * 初始化文档识别.
     */
    private void initDocumentProcess() {
        // Runs on the IO pool. On an unsupported device init is never called and the flag drops to
        // false, so later document captures show the unsupported toast instead of opening the crop
        // screen.
        DocumentImageProcessor imlDetect = DocumentImageProcessor.getInstance();
        boolean deviceAvailable = DocumentImageProcessor.isAvailable();
        boolean suc = false;
        if (deviceAvailable) {
            imlDetect.init(AndroidRHelper.Storage.getExternalStorageDirectory().getPath(), "");
            suc = imlDetect.isInitSuccess();
        }
        docProcessReady = suc;
        OneTrackReportHelper.INSTANCE.reportScanExecute(docProcessReady);
        if (!docProcessReady) {
            // A failed init is released at once. onDestroy releases the processor again on every
            // 64-bit device, whatever this result was.
            imlDetect.release();
            return;
        }
        Logger2.d(TAG, "initDocumentProcess complete");
    }

    private OrientationChangeListener orientationListener =
            new OrientationChangeListener() {
                @Override
                protected void onOrientationChanged(int orientation) {
                    // 90 and 270 select the matching landscape tip, and every other value,
                    // including 0 and 180, shows the portrait tip. Exactly one of the three tips
                    // is visible after each call.
                    if (orientation == 90) { // 水平往左
                        baselineTip90.setVisibility(View.VISIBLE);
                        baselineTip0.setVisibility(View.GONE);
                        baselineTip270.setVisibility(View.GONE);
                    } else if (orientation == 270) { // 水平向右
                        baselineTip270.setVisibility(View.VISIBLE);
                        baselineTip0.setVisibility(View.GONE);
                        baselineTip90.setVisibility(View.GONE);
                    } else { // 0 或者 180
                        baselineTip0.setVisibility(View.VISIBLE);
                        baselineTip90.setVisibility(View.GONE);
                        baselineTip270.setVisibility(View.GONE);
                    }
                }
            };
}
