/*
 * Shows a photo passed by Uri next to its translated image, and offers copy, save, read-aloud and
 * reading-mode actions on the result. The Uri is decoded on the IO pool and scaled to fit within
 * 2048 by 2048. The UI thread then stores it as sourceBitmap, shows it and starts a translation
 * through the ImageTranslateHelper singleton. Each translation shows a waiting dialog. On success
 * it replaces the displayed image, on failure it shows a fail dialog, and either way it reports
 * timing and size. Changing languages reruns the translation, while copy, save and read act on the
 * helper's last stored result instead of on fields held here.
 */
package com.xiaomi.xiaoailite.application.scanner.translate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.jaeger.library.StatusBarUtil;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.stream.ExifHelper;
import com.xiaomi.xiaoailite.application.scanner.util.BitmapDecoder;
import com.xiaomi.xiaoailite.application.scanner.util.ImageUtil;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.BitmapUtils;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.application.utils.PhotoSaver;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.dialog.ImageTranslateFailDialogController;
import com.xiaomi.xiaoailite.ui.dialog.ImageTranslateWaitingDialogController;
import com.xiaomi.xiaoailite.ui.dialog.ToneDialogController;
import com.xiaomi.xiaoailite.ui.dialog.TranslateResultDialogController;
import com.xiaomi.xiaoailite.ui.widget.LanguageSwitchView;
import com.xiaomi.xiaoailite.ui.widget.TranslateImageView;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import java.io.File;

public class ImageTranslateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ScanTranslateActivity";
    /**
     * Intent extra keys: the image Uri, whether to delete its file after decoding, and a source
     * label that is passed into the state report.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DELETE = "delete";
    public static final String EXTRA_FROM = "from";

    private ImageView backButton;
    private LanguageSwitchView languageSwitchView;
    private TranslateImageView translateImageView;
    private Bitmap sourceBitmap;
    private ImageView readButton;
    private TextView readTextView;
    private String from;
    /**
     * Byte length of the image file, set on the IO thread in loadImage and read only by the state
     * report; it stays 0 if the Uri never resolves to a path.
     */
    private long fileSize;
    /**
     * The last reading-mode dialog opened; while it is showing, click reports use the helper's
     * content type instead of the dest-language label.
     */
    private TranslateResultDialogController readingModeDialog;
    // Translations started and not yet ended; each uses sourceBitmap off the UI thread until then.
    private int translating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_translate);
        setupWindow();
        // initViews must run before handleIntent and observeReadState, since both later touch the
        // view fields it assigns.
        initViews();
        handleIntent();
        observeReadState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A translation still under way keeps the bitmap; the last one to end recycles it. Nulling
        // the field after recycling makes later null checks skip the bitmap. Examples are
        // applyLanguage and the report in the translate callback.
        if (translating == 0 && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // Asks the helper singleton to stop reading aloud, because that state lives beyond this
        // screen.
        ImageTranslateHelper.getInstance().stopReadTranslationResult();
    }

    private void setupWindow() {
        // Dark status bar icons and the same background color on the status and navigation bars
        // make the system bars match the screen.
        StatusBarUtil.setDarkMode(this);
        int color = ColorUtils.getColor(R.color.scan_edit_activity_bg);
        Window window = getWindow();
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        languageSwitchView = findViewById(R.id.language_switch_view);
        // The starting languages come from the helper singleton, so the switch view shows whatever
        // pair applyLanguage last stored there.
        String sourceLanguage = ImageTranslateHelper.getInstance().getSourceLanguage();
        String destLanguage = ImageTranslateHelper.getInstance().getDestLanguage();
        languageSwitchView.setSourceLanguage(sourceLanguage);
        languageSwitchView.setDestLanguage(destLanguage);
        languageSwitchView.setOnClickListener(this);

        translateImageView = findViewById(R.id.translate_image_view);

        findViewById(R.id.iv_copy).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);

        readButton = findViewById(R.id.iv_read);
        readButton.setOnClickListener(this);
        // The play button's background is a frame animation; updateReadState starts it while
        // reading and rewinds it to frame 0 when reading stops.
        readButton.setBackgroundResource(R.drawable.scan_doc_play_frame_animation);

        readTextView = findViewById(R.id.tv_read);
        readTextView.setText(R.string.scan_play);

        findViewById(R.id.iv_reading_mode).setOnClickListener(this);
    }

    /**
     * Receives each read state from the helper's subscription; true starts the animation and shows
     * the playing label, false rewinds to the first frame and restores the play label.
     */
    private void updateReadState(Boolean isRead) {
        if (readButton == null) {
            return;
        }
        Drawable background = readButton.getBackground();
        if (isRead) {
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).start();
            }
            readTextView.setText(R.string.scan_playing);
        } else {
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).selectDrawable(0);
                ((AnimationDrawable) background).stop();
            }
            readTextView.setText(R.string.scan_play);
        }
    }

    private void observeReadState() {
        // The returned subscription is kept in the inherited disposables collection along with the
        // screen's other subscriptions.
        disposables.add(ImageTranslateHelper.getInstance().getReadStateSubject(this::updateReadState));
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Without an intent nothing is loaded and no translation starts.
        if (intent == null) {
            return;
        }

        final Uri url = intent.getParcelableExtra(EXTRA_URL);
        final boolean delete = intent.getBooleanExtra(EXTRA_DELETE, false);
        from = intent.getStringExtra(EXTRA_FROM);

        // A missing source label becomes an empty string, so the state report never receives null
        // for it.
        if (from == null) {
            from = "";
        }

        // File lookup, decoding and the optional deletion all run on the IO pool, off the UI
        // thread.
        ThreadPoolManager.getInstance().executeOnIOPool(() -> loadImage(url, delete));
    }

    private void loadImage(Uri picUri, boolean delete) {
        String filePath = ImageUtil.getFilePathFromUri(picUri);
        // An unresolvable Uri stops here: no image is shown, no translation runs and, even with
        // delete set, no file is removed.
        if (TextUtils.isEmpty(filePath)) {
            Logger2.d(TAG, "initData: filePath is null!");
            return;
        }
        fileSize = new File(filePath).length();

        Bitmap bitmap;
        // From Android Q on, both orientation and decoding read through the Uri; earlier versions
        // read the file path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final int orientation = ExifHelper.getOrientation(picUri);
            bitmap = BitmapDecoder.decodeSafely(picUri, orientation, false);
        } else {
            final int orientation = ExifHelper.getOrientation(filePath);
            bitmap = BitmapDecoder.decodeSafely(filePath, orientation, false);
        }
        // A null scaled bitmap skips display and translation, but the deletion below still runs.
        final Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, 2048, 2048);
        if (scaled != null) {
            // The field, the view and translate() are handled on the UI thread, where onDestroy
            // runs. A screen already destroyed recycles the bitmap instead.
            HandlerUtils2.postOnUiThread(() -> {
                if (isDestroyed()) {
                    scaled.recycle();
                    return;
                }
                sourceBitmap = scaled;
                showImage();
                translate();
            });
        }
        // Deletion happens after decoding whether or not a bitmap was produced; the result of
        // FileUtils.delete is only logged.
        if (delete) {
            Logger2.d(TAG, "initData: delete origin file success " + FileUtils.delete(filePath));
        }
    }

    private void reportClick(String clickBehavior) {
        // Reading mode counts as entered only while its dialog is still showing; once dismissed,
        // reports fall back to the dest-language label.
        boolean isEnterReadingMode = readingModeDialog != null && readingModeDialog.isShowing();
        String contentType = isEnterReadingMode
                ? ImageTranslateHelper.getInstance().getContentType()
                : StringUtils.getString(R.string.language_select_dialog_dest_language);
        OneTrackReportHelper.INSTANCE.reportImageTranslateClickEvent(clickBehavior, isEnterReadingMode, contentType);
    }

    /**
     * Callback from the tone dialog: it stores the pair in the helper, updates the switch view,
     * and retranslates only when a bitmap is loaded and not yet recycled.
     */
    private void applyLanguage(String sourceLanguage, String destLanguage) {
        ImageTranslateHelper.getInstance().setSourceLanguage(sourceLanguage);
        ImageTranslateHelper.getInstance().setDestLanguage(destLanguage);
        languageSwitchView.setSourceLanguage(sourceLanguage);
        languageSwitchView.setDestLanguage(destLanguage);
        if (sourceBitmap != null) {
            translate();
        }
    }

    private void translate() {
        // Each call creates its own waiting dialog, so overlapping translations each dismiss their
        // own dialog.
        ImageTranslateWaitingDialogController waitingDialog = new ImageTranslateWaitingDialogController(this);
        // The count rises before the helper call and falls in release. Example: two quick language
        // changes raise it to 2, so onDestroy skips recycling, and only the second release, which
        // reaches 0, recycles the bitmap.
        translating++;
        ImageTranslateHelper.getInstance().translateImage(sourceBitmap, new TranslateCallback() {
            // Set in onStart, so the reported time runs from the helper's start callback rather
            // than from this call.
            private long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                DialogManager.getInstance().askForShow(waitingDialog);
            }

            @Override
            public void onFinish(TranslateResult result) {
                DialogManager.getInstance().askForDismiss(waitingDialog);
                // release runs before reportState; if it recycles the bitmap it also nulls the
                // field, so reportState then sends no report.
                release();
                Bitmap finalImageBitmap = result.getFinalImageBitmap();
                // Without a final image the view keeps its current image, yet the attempt is still
                // reported as a success with the helper's text count.
                if (finalImageBitmap != null) {
                    translateImageView.setFinalImageBitmap(finalImageBitmap);
                    translateImageView.setCurrentImageBitmap(finalImageBitmap, true);
                }

                int destTextNumber = result.getDestTextNumber();
                reportState(StringUtils.getString(R.string.scan_status_success), "", destTextNumber);
            }

            @Override
            public void onFail(String error) {
                DialogManager.getInstance().askForDismiss(waitingDialog);
                release();
                // Each failure queues a new fail dialog through DialogManager; the error text goes
                // only into the report, with a text count of 0.
                ImageTranslateFailDialogController failDialog = new ImageTranslateFailDialogController(ImageTranslateActivity.this);
                DialogManager.getInstance().askForShow(failDialog);
                reportState(StringUtils.getString(R.string.scan_status_fail), error,  0);
            }

            private void release() {
                // The helper is done with the bitmap. If the screen was destroyed meanwhile, the
                // last translation to end recycles it.
                if (--translating == 0 && isDestroyed() && sourceBitmap != null) {
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
            }

            private void reportState(String status, String error, int destTextNumber) {
                // Size comes from the bitmap still held and languages from the helper at report
                // time, so a language change made during translation shows up in this report.
                if (sourceBitmap != null) {
                    String srcLanguage = ImageTranslateHelper.getInstance().getSourceLanguage();
                    String destLanguage = ImageTranslateHelper.getInstance().getDestLanguage();
                    long translateTime = System.currentTimeMillis() - startTime;
                    int height = sourceBitmap.getHeight();
                    int width = sourceBitmap.getWidth();
                    OneTrackReportHelper.INSTANCE.reportImageTranslateStateEvent(translateTime, from, status, error,
                            srcLanguage, destLanguage, height, width, fileSize, destTextNumber);
                }
            }
        });
    }

    /**
     * Copies the helper's last result text; the toast appears only when the clipboard call returns
     * true, and the click is reported even when there is no result.
     */
    private void copyResult() {
        TranslateResult result = ImageTranslateHelper.getInstance().getTranslateResult();
        if (result != null) {
            String destText = result.getDestText();
            if (ClipboardUtils.copyText(VAApplication.getContext(), destText)) {
                ToastUtils2.showShort(R.string.translation_copy_success);
            }
        }
        reportClick(StringUtils.getString(R.string.scan_copy));
    }

    private void saveResult() {
        // Saving runs on the IO pool; the click is reported at once, before the save finishes.
        ThreadPoolManager.getInstance().executeOnIOPool(ImageTranslateActivity::saveBitmap);
        reportClick(StringUtils.getString(R.string.save));
    }

    /**
     * Static, so the queued task captures no activity instance. It reads the helper's result when
     * it runs, encodes the final image as JPEG at quality 100 and passes the bytes to PhotoSaver.
     * A missing result, a recycled image or empty bytes only logs a warning, and any exception is
     * printed.
     */
    private static void saveBitmap() {
        try {
            TranslateResult result = ImageTranslateHelper.getInstance().getTranslateResult();
            if (result == null) {
                Logger2.w(TAG, "doSave: result is null");
                return;
            }
            Bitmap bitmap = result.getFinalImageBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                Logger2.w(TAG, "doSave: bitmap is recycled");
                return;
            }
            byte[] bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
            if (bytes == null || bytes.length == 0) {
                Logger2.w(TAG, "doSave: bytes is null");
                return;
            }
            PhotoSaver.INSTANCE.saveImage(bytes, "image/jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the helper to read the last result's text aloud; the play button reflects progress only
     * through the subscription set up in observeReadState.
     */
    private void readResult() {
        TranslateResult result = ImageTranslateHelper.getInstance().getTranslateResult();
        if (result != null) {
            String destText = result.getDestText();
            ImageTranslateHelper.getInstance().readTranslationResult(destText);
        }
        reportClick(StringUtils.getString(R.string.scan_play));
    }

    private void enterReadingMode() {
        // The helper's language mode is set before the dialog is built, and any read-aloud is
        // stopped after the dialog is queued.
        ImageTranslateHelper.getInstance().setLanguageMode(2);
        readingModeDialog = new TranslateResultDialogController(this);
        DialogManager.getInstance().askForShow(readingModeDialog);
        ImageTranslateHelper.getInstance().stopReadTranslationResult();
        // Reported after the dialog is queued, so reportClick may already see it showing and use
        // the helper's content type.
        reportClick(StringUtils.getString(R.string.scan_translate_reading_mode));
    }

    private void showLanguageSelect() {
        // applyLanguage receives the source and dest pair chosen in the dialog.
        ToneDialogController languageSwitchDialog = new ToneDialogController(this, this::applyLanguage);
        DialogManager.getInstance().askForShow(languageSwitchDialog);
    }

    private void showImage() {
        // The decoded image becomes both the view's source and its current image until a
        // translation result replaces the current one.
        translateImageView.setSourceImageBitmap(sourceBitmap);
        translateImageView.setCurrentImageBitmap(sourceBitmap, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.language_switch_view:
                showLanguageSelect();
                break;
            case R.id.iv_copy:
                copyResult();
                break;
            case R.id.iv_read:
                readResult();
                break;
            case R.id.iv_reading_mode:
                enterReadingMode();
                break;
            case R.id.iv_save:
                saveResult();
                break;
            default:
                break;
        }
    }
}
