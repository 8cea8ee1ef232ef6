/*
 * Shows one image full screen from a location passed in the launch intent and closes on a tap.
 * When the intent also carries an image type, a long press opens a dialog to save or share the
 * image. The save path hands the currently loaded image file to PhotoSaver. sharePhoto copies that
 * file through a Single and then opens a share dialog from the result. The latest dialogs and the
 * share subscription are kept in fields so onDestroy can dismiss them, detach their listeners and
 * dispose the pending work.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ImageUtils;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.FrescoImageViewFactory;
import com.selteto.socialize.SocializeAbilityActivity;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.listener.OnPhotoSaveListener;
import com.xiaomi.xiaoailite.application.listener.OnPhotoShareListener;
import com.xiaomi.xiaoailite.application.utils.PhotoSaver;
import com.xiaomi.xiaoailite.share.ShareDialog;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.dialog.PhotoOperationDialogController;
import com.github.piasy.biv.view.BigImageView;
import com.xiaomi.xiaoailite.ui.widget.DefaultProgressIndicator;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;

import kotlin.Pair;

/**
 * 查看大图
 */
public final class FullScreenImageViewActivity extends AppCompatActivity implements SocializeAbilityActivity {

    private static final String TAG = "FullScreenImage";
    /**
     * Intent extra with the image location as a string; it is turned into a Uri with Uri.parse
     * before display.
     */
    private static final String KEY_FILE_PATH = "filePath";
    /**
     * Intent extra with a Serializable ImageUtils.ImageType; without it the long-press listener is
     * never set, so save and share are not offered.
     */
    private static final String KEY_IMAGE_TYPE = "imageType";
    /**
     * Public prefix for names of saved and shared copies; a timestamp is appended to it in
     * initImageView.
     */
    public static final String FILE_NAME_PREFIX = "selteto_";

    /**
     * Dialog from the most recent long press; each long press replaces it, so onDestroy dismisses
     * only the latest one.
     */
    @Nullable
    PhotoOperationDialogController photoOperationController;
    /**
     * Share dialog from the most recent successful share; like the field above, only the latest is
     * dismissed in onDestroy.
     */
    private ShareDialog shareController;
    /**
     * Subscription of the most recent share job, overwritten by each sharePhoto call and disposed
     * in onDestroy.
     */
    @Nullable
    private Disposable shareDisposable;
    /**
     * The observer last registered through registerActivityResultObserver; onActivityResult
     * forwards results to it.
     */
    @Nullable
    private SocializeAbilityActivity.OnActivityResultObserver activityResultObserver;


    private void initImageView() {
        BigImageView bigImageView = (BigImageView) findViewById(R.id.big_image_view);
        // If the layout has no such view, nothing is wired, not even tap-to-close.
        if (bigImageView != null) {
            Intent launchIntent = getIntent();
            String fullScreenFilePath = launchIntent == null ? null
                    : launchIntent.getStringExtra(KEY_FILE_PATH);
            bigImageView.setImageViewFactory(new FrescoImageViewFactory());
            bigImageView.setProgressIndicator(new DefaultProgressIndicator());
            // A missing or empty path leaves the view blank, but the tap and long-press listeners
            // are still set below.
            if (!TextUtils.isEmpty(fullScreenFilePath)) {
                bigImageView.showImage(Uri.parse(fullScreenFilePath));
            }
            bigImageView.setOnClickListener((v) -> finish());
            Intent intent = getIntent();
            // Reads the launch intent again; a missing extra or one of another type yields null,
            // which turns off the long-press menu.
            Serializable serializableExtra = intent == null ? null : intent.getSerializableExtra(KEY_IMAGE_TYPE);
            ImageUtils.ImageType imageType = serializableExtra instanceof ImageUtils.ImageType
                    ? (ImageUtils.ImageType) serializableExtra : null;
            if (imageType != null) {
                // Built once per setup, so every save and share from this screen reuses one name,
                // e.g. "selteto_1234567890123".
                String fileName = FILE_NAME_PREFIX + System.currentTimeMillis();
                // Returning true consumes the long press, so the tap listener above does not also
                // call finish.
                bigImageView.setOnLongClickListener((view) -> {
                    PhotoOperationDialogController controller =
                            new PhotoOperationDialogController(FullScreenImageViewActivity.this);
                    controller.setOnPhotoSaveListener(
                            new OnPhotoSaveListener() {
                                @Override
                                public void onSave() {
                                    // When the view has no current image file, the save does
                                    // nothing.
                                    File currentFile = bigImageView.getCurrentImageFile();
                                    if (currentFile != null) {
                                        Logger2.logDebug(TAG, "onSave saveImage fileName: " + fileName +
                                                " imageType: " + imageType);
                                        PhotoSaver.INSTANCE.saveImage(fileName, imageType, currentFile);
                                    }
                                }
                            });
                    controller.setOnPhotoShareListener(
                            new OnPhotoShareListener() {
                                @Override
                                public void onShare() {
                                    Logger2.logDebug(TAG, "onShare sharePhoto fileName: " + fileName +
                                            " imageType: " + imageType);
                                    sharePhoto(bigImageView, fileName, imageType);
                                }
                            }
                    );
                    DialogManager.getInstance()
                            .askForShow(controller);
                    // Kept only so onDestroy can dismiss it and clear its listeners.
                    photoOperationController = controller;
                    return true;
                });
            }
        }
    }

    /**
     * Builds a Single that copies the current image through PhotoSaver.saveSharedPhoto and emits
     * the copy's absolute path. It is composed with the transformer from SchedulersUtils, and on
     * success it opens a ShareDialog for that local picture.
     */
    void sharePhoto(@NonNull BigImageView bigImageView, @NonNull String fileName,
            @NonNull ImageUtils.ImageType imageType) {
        Single.create((SingleOnSubscribe<String>) (e) -> {
            File file = bigImageView.getCurrentImageFile();
            if (file != null) {
                // Only the File half of the pair is used; the Boolean is ignored here.
                Pair<File, Boolean> saveResult =
                        PhotoSaver.INSTANCE.saveSharedPhoto(fileName, imageType, file);
                if (saveResult != null) {
                    e.onSuccess(saveResult.getFirst().getAbsolutePath());
                }
            }
        }).compose(SchedulersUtils.INSTANCE.ioToMainSingleTransformer())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so onDestroy can dispose it and keep onSuccess from opening a
                        // dialog after the activity is gone.
                        shareDisposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull String filePath) {
                        ShareParams shareParams = ShareParams.createLocalPicShare(filePath);
                        ShareDialog controller = new ShareDialog(
                                FullScreenImageViewActivity.this, shareParams, null);
                        DialogManager.getInstance()
                                .askForShow(controller);
                        shareController = controller;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures are only logged; the user sees no dialog and no message.
                        Logger2.logDebug(TAG, "sharePhoto failed: " + e);
                    }
                });
    }

    @Override
    @NonNull
    public FullScreenImageViewActivity asActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, then the result goes to the registered observer, if any.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultObserver != null) {
            activityResultObserver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or the platform throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        // The image loader is set up before setContentView inflates the BigImageView that uses it.
        BigImageViewer.initialize(FrescoImageLoader.with(getApplicationContext()));
        setContentView(R.layout.activity_full_screen_image);
        initImageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending image loads from BigImageViewer's loader.
        BigImageViewer.imageLoader().cancelAll();
        if (photoOperationController != null) {
            DialogManager.getInstance().askForDismiss(photoOperationController);
            // Clears the save and share listeners, which capture the view and this activity, so
            // the controller stops holding them.
            photoOperationController.setOnPhotoSaveListener(null);
            photoOperationController.setOnPhotoShareListener(null);
            photoOperationController = null;
        }
        if (shareDisposable != null) {
            shareDisposable.dispose();
            shareDisposable = null;
        }
        if (shareController != null) {
            DialogManager.getInstance().askForDismiss(shareController);
            shareController = null;
        }
        // Drops the observer so no result reaches it after destroy.
        activityResultObserver = null;
    }

    @Override
    public void registerActivityResultObserver(@NonNull SocializeAbilityActivity.OnActivityResultObserver observer) {
        activityResultObserver = observer;
    }
}
