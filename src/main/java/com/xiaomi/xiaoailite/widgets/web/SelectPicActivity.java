/*
 * Runs a photo picker for a web page: it shows a two-item menu through the shared DialogManager,
 * starts either the camera or the gallery for a result, and hands the resulting Uri array, or
 * null, to a static callback. setFileChooseCallback must be called before the activity starts,
 * because onCreate finishes at once when no callback is set. The callback is one-shot:
 * notifyFileChooseCallback clears it after the first delivery. That lets every exit path (menu
 * dismissed, permission refused, launch failure, non-OK result, onDestroy) call it freely, while
 * only the first call reaches the page. selectionMade and cameraPermissionHandled tell a dismissal
 * caused by a real choice apart from one that should cancel.
 */
package com.xiaomi.xiaoailite.widgets.web;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.dialog.MenuDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ItemListController;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 专门用于展示Picture选择页面的Activity
 */
public class SelectPicActivity extends AppCompatActivity {
    private static final String TAG = "SelectPicActivity";
    /**
     * Request codes let onActivityResult tell the camera result from the gallery result. Any other
     * code falls to the empty default branch.
     */
    private static final int REQUEST_CAMERA = 0x1;
    private static final int REQUEST_PICK = 0x2;

    /**
     * Static, so it is shared by every instance and outlives the activity that consumed it. A
     * value of null means the answer has already been sent or was never requested.
     */
    private static BrowserWebClient.FileChooseCallback fileChooseCallback;

    /**
     * Set just before the menu closes because an item was chosen, so the dismissal listener does
     * not also send a null result.
     */
    private boolean selectionMade = false;
    /**
     * Set by onCancel or onConfirm. After that, the permission dialog's later onDismiss does not
     * send a second cancellation.
     */
    private boolean cameraPermissionHandled = false;
    /**
     * Kept so onDestroy can unregister it from the DialogManager singleton, which would otherwise
     * keep referencing this activity.
     */
    private DialogManager.DialogStatusListener dialogStatusListener;
    /**
     * Kept because the camera writes to the EXTRA_OUTPUT target. When the result intent is null
     * or has no data, this URI is the answer.
     */
    private Uri cameraImageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d(TAG, "onActivityResult: resultCode = " + resultCode);

        // Any non-OK result, such as the user backing out of the camera or gallery, answers null
        // and closes, whichever request it belongs to.
        if (resultCode != RESULT_OK) {
            notifyFileChooseCallback(null);
            closeActivity();
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                // Falls back to the EXTRA_OUTPUT URI when the result intent is null or carries
                // no data.
                notifyFileChooseCallback(new Uri[]{(data == null || data.getData() == null) ? cameraImageUri : data.getData()});
                closeActivity();
                break;

            case REQUEST_PICK:
                // When the intent is missing, the page receives a one-element array holding null,
                // not a null array.
                notifyFileChooseCallback(new Uri[]{data != null ? data.getData() : null});
                closeActivity();
                break;

            // Unknown request codes neither answer the callback nor close the activity.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started without a pending callback, there is nobody to answer, so the activity closes
        // without showing the menu.
        if (fileChooseCallback == null) {
            Logger2.w(TAG, "onCreate: callback is null");
            closeActivity();
            return;
        }

        showPickStyleDialog();
    }

    @Override
    protected void onDestroy() {
        // A still-pending callback gets null here. After a normal delivery the field is already
        // null, so this call does nothing.
        notifyFileChooseCallback(null);
        removeDialogListener();
        super.onDestroy();
    }

    /**
     * pick图片的方式
     * 拍照 or 图库
     */
    private void showPickStyleDialog() {
        // The order of this string array must match onItemClick: position 0 starts the camera and
        // position 1 opens the gallery.
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.widget_picture_select_style));

        final ItemListController itemController = new ItemListController(this, data, -1, new MenuDialog.OnMenuActionListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    checkCameraPermissionAndCapture();
                } else if (position == 1) {
                    selectPictureFromGallery();
                }
            }

            @Override
            public void onPrepareBeforeDismiss() {
              //标记已选择，onDismissed中不再回调空结果
                selectionMade = true;
            }
        });

        // The DialogManager is shared, so this listener also sees other dialogs. Comparing against
        // the controller's own dialog limits the cancel path to this menu closing without a
        // selection.
        dialogStatusListener = new DialogManager.DialogStatusListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                if ((!selectionMade) && (itemController.getDialog() == dialog)) {
                    notifyFileChooseCallback(null);
                    closeActivity();
                }
            }

            @Override
            public void onShowed(Dialog dialog) {

            }
        };

        DialogManager.getInstance().askForShow(itemController);
        DialogManager.getInstance().addOnDialogStatusListener(dialogStatusListener);

    }

    /* 通知文件选择结果 */
    private void notifyFileChooseCallback(Uri[] imageUris) {
        // One-shot delivery: the first call forwards the result and nulls the field, so later
        // calls from other exit paths do nothing.
        if (fileChooseCallback != null) {
            Logger2.d(TAG, "notifyFileChooseCallback");
            fileChooseCallback.onFileChoose(imageUris);
            fileChooseCallback = null;
        }
    }

    /* 检查权限，
       然后用相机采集图片
    */
    private void checkCameraPermissionAndCapture() {
        // If the camera permission is already granted, the camera opens directly and no permission
        // dialog or callback is involved.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            selectPictureFromCamera();
        } else {
            // onCancel and onConfirm both mark the permission flow as handled. Because of that,
            // onDismiss cancels only when the dialog closes without either of them running first.
            MagicPermissionUtils.PermissionCallback callback = new MagicPermissionUtils.PermissionCallback() {
                @Override
                public void onCancel() {
                    Logger2.d(TAG, "checkCameraPermission: onCancel");
                    cameraPermissionHandled = true;
                    ToastUtils.showShort(R.string.widgets_camera_permission_denied);
                    notifyFileChooseCallback(null);
                    closeActivity();
                }

                @Override
                public void onConfirm() {
                    cameraPermissionHandled = true;
                }

                @Override
                public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    Logger2.d(TAG, "selectPic: onDenied");
                    notifyFileChooseCallback(null);
                    closeActivity();
                    MagicPermissionUtils.checkDeniedForeverList(permissionsDenied, Manifest.permission.CAMERA);
                }

                @Override
                public void onDismiss() {
                    if (!cameraPermissionHandled) {
                        notifyFileChooseCallback(null);
                        closeActivity();
                    }
                }

                @Override
                public void onGranted(List<String> permissionsGranted) {
                    Logger2.d(TAG, "checkCameraPermission: onGranted");
                    selectPictureFromCamera();
                }
            };

            MagicPermissionUtils.checkPermissions(callback, R.string.widget_permission_camera_title, R.string.widget_permission_camera_message_picture, Manifest.permission.CAMERA);
        }

    }

    /**
     * The camera writes to a file chosen here, and its Uri is stored in cameraImageUri so
     * onActivityResult can fall back to it.
     */
    private void selectPictureFromCamera() {
        final Intent resultIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File captureFile = createCaptureFile();
        final int sdkInt = Build.VERSION.SDK_INT;


        // Below Android N a plain file Uri is passed. From N on, a FileProvider content Uri is
        // used instead, built with the authority "<package name>.fileprovider". A FileProvider
        // must be registered under exactly that authority. The read and write grant flags let the
        // camera app write into it.
        if (sdkInt < Build.VERSION_CODES.N) {
            cameraImageUri = Uri.fromFile(captureFile);
        } else {
            final String authority = Utils.getApp().getPackageName() + ".fileprovider";
            cameraImageUri = FileProvider.getUriForFile(Utils.getApp(), authority, captureFile);
            resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            resultIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        resultIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        try {
            // If no app can handle the intent, or the start fails in any other way, the page gets
            // null and the activity closes instead of staying open empty.
            startActivityForResult(resultIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger2.e(TAG, "selectPictureFromCamera failed: " + e.toString());
            notifyFileChooseCallback(null);
            closeActivity();
        }
    }

    private void selectPictureFromGallery() {
        final Intent resultIntent = new Intent(Intent.ACTION_PICK);
        resultIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(resultIntent, REQUEST_PICK);
        } catch (Exception e) {
            Logger2.e(TAG, "selectPictureFromGallery failed: " + e.toString());
            notifyFileChooseCallback(null);
            closeActivity();
        }
    }

    private void closeActivity() {
        // Passing 0, 0 right after finish() removes the exit animation.
        finish();
        /* 没有关闭动画 */
        overridePendingTransition(0, 0);
    }

    private File createCaptureFile() {
        // Files go into the app-specific external "pic" directory under names like photo_<current
        // millis>.jpg. mkdirs creates the directory when it is missing, and its return value is
        // ignored.
        File dir = getExternalFilesDir("pic");
        dir.mkdirs();
       /* 在外置存储目录下创建
        图片名称以时间名称命名
       */
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Nulling the field after removal makes repeated calls do nothing.
     */
    private void removeDialogListener() {
        if (dialogStatusListener != null) {
            DialogManager.getInstance().removeOnDialogStatusListener(dialogStatusListener);
            dialogStatusListener = null;
        }
    }

    /**
     * Replaces any pending callback without notifying it. Call it before starting this activity.
     */
    public static void setFileChooseCallback(BrowserWebClient.FileChooseCallback callback) {
        fileChooseCallback = callback;
    }



}
