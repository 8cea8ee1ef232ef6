/*
 * Implements the feedback form: the user picks a device from a list loaded through
 * FeedbackDeviceBus, then one of that device's problem types, writes a description and contact,
 * attaches up to three images from the camera or gallery, and may include the newest debug log. On
 * commit a progress dialog opens and requestCommitFeedBack runs on an RxJava io thread, where
 * addBasicParams, addImageParams and addLogParams build a multipart form that OkHttp posts to the
 * endpoint chosen by getOAuthUrl. SubmitCallback holds the activity weakly, dismisses that dialog
 * on the UI thread and picks a toast from the HTTP code and the JSON status code, finishing the
 * activity on success. Selection indices, imageUris and the thumbnails in imagesLayout are shared
 * state that these methods keep in step.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.beans.fastjson.FeedbackDevice;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.events.FeedbackDeviceBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.adapter.SelectDeviceTypeAdapter;
import com.xiaomi.bluetooth.ui.adapter.SelectQuestionTypeAdapter;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.NetworkUtils2;
import com.xiaomi.bluetooth.util.PermissionUtils;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import com.xiaomi.bluetoothwidget.options.MenuOptions;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 问题反馈
 */
public final class QuestionFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "QuestionFeedBackActivity";

    /**
     * 蓝牙设备参数的key
     */
    public static final String EXTRA_DEVICE_VIDPID = "intent_key_device_vidpid";

    /**
     * Request codes checked in onActivityResult; the camera code is the one whose result may come
     * back with no data Intent, because the photo goes to the URI passed as EXTRA_OUTPUT.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_GALLERY = 2;
    private static final int REQUEST_CODE_THIRD = 3;

    /**
     * MIME type used for every file part and for the empty placeholder parts that stand in for
     * missing images or logs.
     */
    public static final String MEDIA_TYPE_OCTET_STREAM = "application/octet-stream";
    /**
     * Endpoint constants; getOAuthUrl picks one from the account's staging, preview and
     * preview4test flags, and its result is passed through ServerHosts.resolve before the request
     * is built.
     */
    private static final String ONLINE_OAUTH_URL = "https://api.assistant.example/feedback/v3/oauth";
    private static final String PREVIEW_OAUTH_URL = "http://api-preview.assistant.example/feedback/v3/oauth";
    private static final String STAGING_OAUTH_URL = "http://api-staging.assistant.example/feedback/v3/oauth";
    private static final String PREVIEW4TEST_OAUTH_URL = "https://preview4test-api.assistant.example/feedback/v3/oauth";
    /**
     * Both log roots are computed once, when the class loads; getLogDirPath appends the package
     * name to one of them to find the folder that addLogParams scans for .log files.
     */
    private static final String EXTERNAL_DEBUG_LOG_DIR = Environment.getExternalStorageDirectory() + "/MIUI/debug_log/";
    private static final String APP_DEBUG_LOG_DIR = PathUtils.getExternalAppFilesPath() + "/MIUI/debug_log/";

    //已选择设备的序号
    private int selectedDeviceIndex = -1;
    //已选择问题类型的序号
    private int selectedQuestionIndex = -1;

    //图片目录
    private File picDir;
    /**
     * Read from EXTRA_DEVICE_VIDPID; when a loaded device's getVidpid equals it, that device is
     * selected automatically instead of opening the device popup. A null value never matches.
     */
    private String deviceVidPid;
    /**
     * Set by takePhoto just before the camera starts and read back in onActivityResult, since the
     * camera writes the image to this URI and usually returns no data URI.
     */
    private Uri cameraImageUri; //相机上传的图片
    /**
     * The same photo as cameraImageUri but as a File, used to build the file URI sent to the media
     * scanner.
     */
    private File cameraImageFile;

    //蓝牙设备和设备的问题类型
    private List<FeedbackDevice> devices;

    //选择设备的布局
    private RelativeLayout deviceLayout;
    //选择问题设备类型的布局
    private RelativeLayout questionTypeLayout;
    //设备文本
    private TextView deviceText;
    //提交按钮
    private TextView commitButton;
    //设备标签
    private TextView deviceLabel;
    //问题类型文本
    private TextView questionTypeText;
    //问题描述
    private EditText questionContentEdit;
    //上传的的图片布局
    private LinearLayout imagesLayout;
    //添加图片按钮
    private ImageView addImageView;

    //已添加图片的Uri
    private ArrayList<Uri> imageUris;

    //联系方式编辑框
    private EditText contactEdit;
    //添加日志选项
    private CheckedTextView sendLogCheck;
    //设备说明
    private RelativeLayout deviceInstructionLayout;

    /**
     * Dimming overlay, made visible whenever either popup opens and hidden again in that popup's
     * dismiss listener.
     */
    private View shadowView;

    /**
     * Guard that keeps at most one popup open: both popup methods return at once while it is true,
     * it is set after a popup is shown and cleared only in onDismiss.
     */
    private boolean popupShowing = false;

    //是否已注册蓝牙设备列表的监听
    private boolean devicesRegistered = false;

    /**
     * Created only when initData finds no network, which is why onDestroy unregisters it only when
     * it is non-null.
     */
    private ConnectivityReceiver networkReceiver;

    public QuestionFeedBackActivity() {
    }

    /**
     * Returns the app-specific external "temp" folder, creating it if needed; addLogParams writes
     * its zip file here.
     */
    private static File getTempDir(Context context) {
        File dir = context.getExternalFilesDir("temp");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns the app-specific external "pic" folder, creating it if needed; it holds both camera
     * photos and the compressed copies built for upload.
     */
    private static File getPicDir(Context context) {
        File file = context.getExternalFilesDir("pic");
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();
        return file;
    }

    /**
     * Names each capture after the current time in milliseconds, for example
     * photo_1700000000000.jpg, so a new photo does not replace an earlier one in the folder.
     */
    private static File createPhotoFile(Context context) {
        File dir = getPicDir(context);
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected boolean keepScanning() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_feed_back);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.xm_feedback_question_feed_back);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Cancelled or failed results (anything other than RESULT_OK) are dropped, so no thumbnail is
     * added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A camera result with no data URI means the photo was written to cameraImageUri, set in
        // takePhoto. A camera result that does carry a data URI falls through into the gallery
        // case and uses data.getData() instead.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (data == null || data.getData() == null) {
                    addImage(cameraImageUri);
                    // Asks the media scanner to index the new photo file so it appears in the
                    // system image index; skipped when no file was recorded.
                    if (cameraImageFile != null) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri fileUri = Uri.fromFile(cameraImageFile);
                        mediaScanIntent.setData(fileUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    return;
                }
            // For a gallery pick, data.getData() is the chosen image's URI; addImage ignores a
            // null URI.
            case REQUEST_CODE_GALLERY:
                if (data == null) {
                    return;
                }
                addImage(data.getData());
                break;
            default:
                return;
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_question_device) {
            // An empty or not-yet-loaded device list also falls through to the no_network toast,
            // because the list only arrives after a network load.
            if (NetworkUtils2.isNetworkAvailable(this) && devices != null && devices.size() > 0) {
                showDevicePopup(v, devices);
                return;
            }
        } else if (id == R.id.rl_question_type) {
            if (NetworkUtils2.isNetworkAvailable(this)) {
                // Problem types belong to a device, so the type popup is refused until
                // selectedDeviceIndex is set.
                if (selectedDeviceIndex < 0) {
                    ToastUtils.showShort(
                            CommonUtils.isXiaoLite() ? R.string.xm_feedback_select_device_or_app_prompt
                                    : R.string.xm_feedback_select_device_prompt);
                    return;
                }
                if (devices != null && devices.size() > 0) {
                    showQuestionPopup(v, devices);
                    return;
                }
            }
        } else if (id == R.id.btn_commit) {
            if (NetworkUtils2.isNetworkAvailable(this)) {
                if (checkSelection()) {
                    // Non-cancelable progress dialog at SECOND priority; the same controller is
                    // passed into requestCommitFeedBack so SubmitCallback can dismiss it when the
                    // request ends.
                    ActivityDialogController dialogController = new ActivityDialogController(this) {
                        @Override
                        protected Dialog createDialog() {
                            return new ProgressDialog2.ProgressBuilder(getActivity())
                                    .setBottomAlign(true)
                                    .setMessage(R.string.xm_feedback_commit_progress_dialog_message)
                                    .setCancelable(false, null)
                                    .create();
                        }

                        @Override
                        public DialogPriority getPriority() {
                            return DialogPriority.SECOND;
                        }
                    };
                    DialogManager.getInstance().show(dialogController);
                    // Maybe.just(0) moves requestCommitFeedBack onto the io scheduler, since it
                    // decodes images with a blocking call, writes files and zips a log; the
                    // success consumer does nothing, errors are only logged, and addDisposable
                    // takes the subscription.
                    addDisposable(io.reactivex.Maybe.just(0).doOnSuccess(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            LogManager.debug(TAG, "start request");
                            requestCommitFeedBack(dialogController);
                        }
                    }).subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogManager.debug(TAG, "throwable = " + throwable.getMessage());
                                }
                            })
                    );
                }

                return;
            }
        } else {
            if (id == R.id.ctv_send_log) {
                // The check state is toggled by hand on each click; addLogParams reads isChecked
                // only when the form is submitted.
                final CheckedTextView ctv = (CheckedTextView) v;
                ctv.setChecked(!ctv.isChecked());
                return;
            }
            if (id == R.id.iv_add) {
                showPictureSourceDialog();
                return;
            }
            if (id == R.id.rl_device_instruction) {
                //显示设备的问题说明文档
                FeedbackDevice feedbackDevice = devices.get(selectedDeviceIndex);
                if (feedbackDevice != null) {
                    String url = feedbackDevice.getDeviceQuestionUrl();
                    CommonUtils.startWebActivitySafely(QuestionFeedBackActivity.this, url);
                }
            }
            return;
        }

        ToastUtils.showShort(R.string.no_network);
    }

    private void initData() {
        // Capacity three matches the three-image limit kept by addImage and addImageParams.
        imageUris = new ArrayList<>(3);
        picDir = getPicDir(this);

        Intent intent = getIntent();
        if (intent != null) {
            deviceVidPid = intent.getStringExtra(EXTRA_DEVICE_VIDPID);
        }

        // Without network, a connectivity receiver is registered and starts the device load once a
        // connection appears; with network, the load starts now. Either way the results are
        // delivered to the subscriber added in onWindowFocusChanged.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new ConnectivityReceiver();
            registerReceiver(networkReceiver, intentFilter);

        } else {
            FeedbackDeviceBus.getInstance().loadResource();
        }
    }

    /**
     * Chooses the "device or app" wording when CommonUtils.isXiaoLite() is true; the result labels
     * the device row, titles the device popup and prefixes the tips text.
     */
    private String getDeviceTypeTitle() {
        final boolean xiaoLite = CommonUtils.isXiaoLite();
        return getResources().getString(xiaoLite ? R.string.xm_feedback_device_or_app_type
                : R.string.xm_feedback_device_type);
    }

    private void initViews() {
        // Binds every view used later and sets this activity as the click listener for the device
        // row, instruction row, type row, add-image button, log check and commit button, all
        // handled in onClick.
        setupToolbar(R.id.toolbar);

        deviceLayout = findViewById(R.id.rl_question_device);
        deviceLayout.setOnClickListener(this);

        deviceLabel = findViewById(R.id.tv_select_question_device_label);
        deviceLabel.setText(getDeviceTypeTitle());

        deviceText = findViewById(R.id.tv_select_question_device);

        deviceInstructionLayout = findViewById(R.id.rl_device_instruction);
        deviceInstructionLayout.setOnClickListener(this);

        questionTypeText = findViewById(R.id.tv_select_question_type);
        questionTypeLayout = findViewById(R.id.rl_question_type);
        questionTypeLayout.setOnClickListener(this);

        questionContentEdit = findViewById(R.id.et_question_content);

        imagesLayout = findViewById(R.id.ll_images);
        addImageView = findViewById(R.id.iv_add);
        addImageView.setOnClickListener(this);

        contactEdit = findViewById(R.id.et_cellphone_email);

        sendLogCheck = findViewById(R.id.ctv_send_log);
        sendLogCheck.setOnClickListener(this);

        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        shadowView = findViewById(R.id.shadow_view);

        TextView tipsView = findViewById(R.id.tv_question_feed_back_tips);
        String tips = getResources().getString(R.string.xm_feedback_question_tips);
        // The tips line begins with the device-type title, so it changes wording along with the
        // label.
        tipsView.setText(getDeviceTypeTitle() + tips);
    }

    /**
     * Checks the device first and then the question type; the first missing one shows its own
     * prompt and returns false, so at most one toast appears per commit.
     */
    private boolean checkSelection() {
        if (selectedDeviceIndex < 0) {
            ToastUtils.showShort(
                    CommonUtils.isXiaoLite() ? R.string.xm_feedback_select_device_or_app_prompt
                            :  R.string.xm_feedback_select_device_prompt);
            return false;
        }
        if (selectedQuestionIndex < 0) {
            ToastUtils.showShort(R.string.xm_feedback_select_question_prompt);
            return false;
        }
        return true;
    }

    private void showDevicePopup(View anchor, List<FeedbackDevice> devices) {
        if (popupShowing) {
            return;
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.layout_device_select_popup_window, null);
        // Focusable popup as wide as the tapped row; being focusable with outside touch enabled,
        // tapping outside dismisses it.
        final PopupWindow popup = new PopupWindow(view, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setContentView(view);
        popup.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight()); // 让PopupWindow覆盖在anchor的位置上
        // This listener is the single place popupShowing is cleared, so it covers every way the
        // popup closes: outside touch, title tap and item selection.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                shadowView.setVisibility(View.GONE);
            }
        });
        //设置点击标题栏让窗口消失
        RelativeLayout titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title_text)).setText(getDeviceTypeTitle());
        RecyclerView rv = view.findViewById(R.id.rv_device_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Add a divider
        @ColorInt int dividerColor = getResources().getColor(R.color.xm_feedback_device_list_divider_color);
        rv.addItemDecoration(new DividerItemForRecyclerView(this, 1, 1, dividerColor));
        // The adapter receives the current index so the already chosen device can be marked in the
        // list.
        SelectDeviceTypeAdapter adapter = new SelectDeviceTypeAdapter(this, devices, selectedDeviceIndex);
        rv.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        // MAX显示5个item
        float height = devices != null ? devices.size() : 0;
        if (height > 5) {
            layoutParams.height = (int) (5.6f * getResources().getDimensionPixelSize(R.dimen.xmbluetooth_feedback_device_item_height));
            rv.setLayoutParams(layoutParams);
        }
        adapter.setOnSelectResultListener(new SelectDeviceTypeAdapter.DeviceTypeSelectListener() {
            @Override
            public void onSelectResult(int selectIndex) {
                // The popup is dismissed first, then the selection is applied through
                // onDeviceSelected, which posts its UI work to the main thread.
                popup.dismiss();
                onDeviceSelected(selectIndex);
            }
        });

        // Overlay and guard are set only after the popup is shown and its listeners are attached.
        shadowView.setVisibility(View.VISIBLE);
        popupShowing = true;
    }

    private void showQuestionPopup(View anchor, List<FeedbackDevice> devices) {
        // Same popup setup as the device popup, but it lists the problem types of the device at
        // selectedDeviceIndex; onClick only reaches here once a device is selected.
        if (popupShowing) return;

        final View view = LayoutInflater.from(this).inflate(R.layout.layout_question_select_popup_window, null);
        final PopupWindow popup = new PopupWindow(view, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setContentView(view);
        popup.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());  // 让PopupWindow覆盖在anchor的位置上
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadowView.setVisibility(View.GONE);
                popupShowing = false;
            }
        });
        //设置点击标题栏让窗口消失
        RelativeLayout titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        RecyclerView rv = view.findViewById(R.id.rv_question_list);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Held as a final local so the listener can turn the chosen index back into its text.
        final List<String> problemType = devices.get(selectedDeviceIndex).getProblemType();

        SelectQuestionTypeAdapter adapter = new SelectQuestionTypeAdapter(this, problemType);
        rv.setAdapter(adapter);
        adapter.setOnSelectResultListener(new SelectQuestionTypeAdapter.QuestionTypeSelectListener() {
            @Override
            public void onSelectResult(int selectIndex) {
                // The text placed in questionTypeText is what addBasicParams later sends as
                // typeStr; the index only gates checkSelection and the button style.
                selectedQuestionIndex = selectIndex;
                questionTypeText.setText(problemType.get(selectIndex));
                updateCommitButton();
                popup.dismiss();
            }
        });

        shadowView.setVisibility(View.VISIBLE);
        popupShowing = true;
    }

    /**
     * Only swaps the button background between enabled and disabled looks; the button stays
     * clickable, and checkSelection still guards the commit.
     */
    private void updateCommitButton() {
        commitButton.setBackgroundResource(
                (selectedDeviceIndex >= 0 && selectedQuestionIndex >= 0)
                ? R.drawable.selector_commit_button
                : R.drawable.selector_commit_button_disabled);
    }

    /**
     * Being static, it holds no reference to the activity. Each connectivity broadcast that finds
     * the network available starts another device load, and this keeps happening until onDestroy
     * unregisters it.
     */
    private static class ConnectivityReceiver extends BroadcastReceiver {

        ConnectivityReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils2.isNetworkAvailable(context)) {
                    FeedbackDeviceBus.getInstance().loadResource();
                }
            }
        }

    }

    private void showPictureSourceDialog() {
        // Builds a menu from the picture-source string array: position 0 opens the camera path and
        // position 1 the gallery; any other position does nothing.
        final List<String> styles = Arrays.asList(getResources().getStringArray(R.array.xm_picture_select_style));
        ActivityDialogController dialogController = new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.createDialog(new MenuOptions().setContext(QuestionFeedBackActivity.this).setMenuList(styles).setSelect(-1).setOnMenuSelectListener(new SelectListener() {
                    @Override
                    public void onSelect(int position) {
                        if (position == 0) {
                            checkCameraPermissionAndCapture();
                        } else if (position == 1) {
                            pickFromGallery();
                        }
                    }
                }));
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }

        };
        DialogManager.getInstance().show(dialogController);
    }

    private void checkCameraPermissionAndCapture() {
        // Takes the photo at once when CAMERA is already granted; otherwise asks through
        // PermissionUtils with rationale strings, toasts on cancel, passes the denied-forever list
        // to checkDeniedForeverList, and takes the photo in onGranted.
        if (com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            PermissionUtils.checkPermissions(new PermissionUtils.SimplePermissionCallback() {
                @Override
                public void onCancel() {
                    Logger2.logDebug(TAG, "checkCameraPermission: onCancel");
                    ToastUtils.showShort(R.string.xm_feedback_camera_permission_denied);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever,
                                     List<String> permissionsDenied) {
                    Logger2.logDebug(TAG, "checkCameraPermission: onDenied");
                    PermissionUtils.checkDeniedForeverList(permissionsDeniedForever, Manifest.permission.CAMERA);
                }

                @Override
                public void onGranted(List<String> permissionsGranted) {
                    Logger2.logDebug(TAG, "checkCameraPermission: onGranted");
                    takePhoto();
                }
            }, R.string.xm_permission_camera_title, R.string.xm_permission_camera_message_picture, Manifest.permission.CAMERA);
        }
    }

    private void takePhoto() {
        // Uses a new file for every capture. Below Android N the camera gets a file URI; from N
        // on, a FileProvider content URI whose authority is the package name plus ".fileprovider",
        // which has to match a provider declared for the app.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File newFile = createPhotoFile(this);
        cameraImageFile = newFile;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraImageUri = Uri.fromFile(newFile);
        } else {
            String authorities = Utils.getApp().getPackageName() + ".fileprovider";
            cameraImageUri = FileProvider.getUriForFile(Utils.getApp(), authorities, newFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // EXTRA_OUTPUT makes the camera write the full image to cameraImageUri, which is why
        // onActivityResult reads that field instead of the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // If no activity can handle the capture intent, the failure is only logged.
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            Logger2.logError(TAG, "selectPictureFromCamera failed: " + e.toString());
        }
    }

    private void pickFromGallery() {
        // Opens a picker over external images; if no app can handle it, the error is logged and a
        // toast says the album could not be opened.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            Logger2.logError(TAG, "selectPictureFromGallery failed: " + e.toString());
            ToastUtils.showShort(R.string.xm_feedback_open_album_failed);
        }
    }

    /**
     * 选圖片
     *
     * @param uri
     */
    private void addImage(Uri uri) {
        // Null URIs are ignored. The child count of imagesLayout is taken as the number of images:
        // with three children the call returns, and with two the third is still added but the add
        // button hides. Each thumbnail is a FrameLayout holding a centre-cropped Glide image and a
        // close icon.
        if (uri == null) {
            return;
        }

        final Resources res = getResources();
        final LinearLayout container = imagesLayout;
        final int imageWidth;
        int imageCount = container.getChildCount();
        if (imageCount >= 3) {
            return;
        }

        //超过两张图片后，隐藏添加图片按钮
        if (imageCount == 2) {
            addImageView.setVisibility(View.GONE);
        }
        final FrameLayout frame = new FrameLayout(this);
        ImageView image = new ImageView(this);
        Glide.with(this).load(uri).
                centerCrop().
                into(image);

        ImageView imageClose = new ImageView(this);
        imageClose.setImageResource(R.mipmap.feed_back_close);

        int closeIconPaddingLeft = res.getDimensionPixelSize(R.dimen.xmbluetooth_feedback_close_padding_left);
        int closeIconPaddingRight = res.getDimensionPixelSize(R.dimen.xmbluetooth_feedback_close_padding_right);

        imageClose.setPadding(closeIconPaddingLeft, closeIconPaddingRight, closeIconPaddingRight, closeIconPaddingLeft);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured, because earlier
                // removals shift positions: after deleting the first of three thumbnails, the
                // former third is at index 1, and imageUris.remove(1) drops the matching URI.
                final int index = container.indexOfChild(frame);
                if (index >= 0) {
                    container.removeView(frame);
                    imageUris.remove(index);
                }
                // Any removal leaves fewer than three images, so the add button is always shown
                // again.
                addImageView.setVisibility(View.VISIBLE);
            }
        });

        frame.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With only a horizontal gravity set, the close icon sits at the top-right corner of the
        // thumbnail.
        closeLayoutParams.gravity = Gravity.RIGHT;
        frame.addView(imageClose, closeLayoutParams);

        imageWidth = res.getDimensionPixelSize(R.dimen.xmbluetooth_feedback_image_size);

        int marginParams = res.getDimensionPixelSize(R.dimen.xmbluetooth_feedback_image_margin);
        // Square thumbnail of the image_size dimension, with a left margin separating it from its
        // neighbour.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        layoutParams.leftMargin = marginParams;
        container.addView(frame, layoutParams);

        // The URI is appended right after its view, so the order of imageUris matches the order of
        // the thumbnails, which the close handler and addImageParams rely on.
        imageUris.add(uri);
    }

    private void onDeviceSelected(int selectIndex) {
        // Work runs on the UI thread because callers include the device bus consumer as well as
        // the adapter callback. Choosing a different device resets the question type, since types
        // are per device; choosing the same device again keeps it. The instruction row shows only
        // for a valid question URL.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedDeviceIndex != selectIndex) {
                    //重置问题类型
                    questionTypeText.setText(R.string.xm_feedback_please_select);
                    selectedQuestionIndex = -1;
                }
                selectedDeviceIndex = selectIndex;
                FeedbackDevice device = devices.get(selectIndex);
                deviceText.setText(device.getDisplayName());

                if (URLUtil.isValidUrl(device.getDeviceQuestionUrl())) {
                    deviceInstructionLayout.setVisibility(View.VISIBLE);
                } else {
                    deviceInstructionLayout.setVisibility(View.GONE);
                }

                updateCommitButton();
            }
        });
    }

    private void addImageParams(MultipartBody.Builder builder) {
        // Always adds exactly three parts, image_0 to image_2. A slot with no image, a failed
        // decode or a failed compression gets an empty part with an empty file name. For example,
        // two images give image_0.jpg and image_1.jpg file parts and an empty image_2.
        final ArrayList<Uri> uris = imageUris;
        final File dir = picDir;
        final StringBuilder sb = new StringBuilder();
        final MediaType contentType = MediaType.parse(MEDIA_TYPE_OCTET_STREAM);
        Uri uri = null;
        for (int i = 0; i < 3; i++) {
            //若该位置有图片
            if (i < uris.size()) {
                uri = uris.get(i);
            } else {
                uri = null;
            }

            // One builder is reused: it is reset to "image_i" for the key, then ".jpg" is appended
            // to it for the file name.
            sb.setLength(0);
            sb.append("image_").append(i);
            String key = sb.toString();
            if (uri != null) {
                //将Uri作为bitmap读取
                Bitmap bitmap = null;

                //压缩成图片文件，简单讲，就两种压缩方式，如果图片大于1000就压缩的更小一点
                try {
                    // get() blocks until Glide has decoded the image, so this method must not run
                    // on the main thread; any failure leaves bitmap null and the slot becomes an
                    // empty part.
                    bitmap = Glide.with(this).
                            load(uri).
                            asBitmap().
                            into(Integer.MIN_VALUE, Integer.MIN_VALUE).
                            get();
                } catch (Exception e) {
                    LogManager.warning(TAG, "getbitmap failed " + e);
                }

                if (bitmap != null) {
                    //删除之前的压缩文件
                    sb.append(".jpg");
                    String fileName = sb.toString();
                    File picFile = new File(dir, sb.toString());
                    // Compressed copies are named per slot, so an earlier copy for the same slot
                    // is deleted before the new one is written.
                    if (picFile.exists()) {
                        boolean result = picFile.delete();
                        LogManager.debug(TAG, "delete old pic file " + fileName + " sucess = " + result);
                    }

                    // JPEG quality is 80 unless either side is over 1000 px, then 50: 1200x800
                    // gives 50, while 1000x1000 gives 80.
                    int quality = 80;
                    if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
                        quality = 50;
                    }
                    //开始压缩
                    boolean compressOk = compressBitmapToFile(bitmap, picFile, quality);
                    if (compressOk) {
                        //添加图片参数
                        builder.addFormDataPart(key, fileName, RequestBody.create(contentType, picFile));
                        continue;
                    }
                }
            }

            builder.addFormDataPart(key, "", RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET_STREAM), ""));
        }
    }

    private void addLogParams(MultipartBody.Builder builder) {

        boolean hasLog = false;
        if (sendLogCheck.isChecked()) {
            String logDirPath = getLogDirPath();
            File logDir = new File(logDirPath);
            File[] logFiles = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".log");
                }
            });
            // ObjectUtils.isEmpty also covers the null array listFiles returns when the folder
            // does not exist.
            if (!ObjectUtils.isEmpty(logFiles)) {
                //排序
                Arrays.sort(logFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return f2.getName().compareTo(f1.getName());
                    }
                });
                //默认取最后一个文件
                File logFile = logFiles[0];
                LogManager.debug(TAG, "addLogFileParams log file = " + logFile.getAbsolutePath());
                File dir = getTempDir(this);
                File zipFile = new File(dir, "compress.log");
                // A zip left from an earlier submit is deleted first, so the new archive is not
                // mixed with old content.
                if (zipFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    zipFile.delete();
                }
                try {
                    if (ZipUtils.zipFile(logFile, zipFile)) {
                        hasLog = true;
                        LogManager.debug(TAG, "addLogFileParams log source file size = " + logFile.length());
                        LogManager.debug(TAG, "addLogFileParams log comparess file size = " + zipFile.length());
                        //添加日志文件参数
                        builder.addFormDataPart("log", zipFile.getName(),
                                RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET_STREAM), zipFile));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!hasLog) {
            builder.addFormDataPart("log", "", RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET_STREAM), ""));
        }

    }

    // 压缩图片输出文件
    private boolean compressBitmapToFile(Bitmap bmp, File file, int quality) {
        // Returns what Bitmap.compress reports; an exception while opening or writing the file is
        // logged and gives false. The stream is closed in finally either way, so callers only
        // check the boolean.
        FileOutputStream out = null;
        boolean res = false;
        try {
            out = new FileOutputStream(file);
            res = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            LogManager.warning(TAG, "compressToFile failed " + e);
        } finally {
            CommonUtils.closeQuietly(out);
        }

        return res;
    }

    private void addBasicParams(MultipartBody.Builder builder) {
        // Description and contact are trimmed; device and type are sent as the text shown in their
        // views, not as indices. region is the default locale's country code, which may be an
        // empty string.
        String desc = questionContentEdit.getText().toString();
        desc = desc.trim();
        String contact = contactEdit.getText().toString();
        contact = contact.trim();
        String device = deviceText.getText().toString();
        String type = questionTypeText.getText().toString();
        String model = getModelName();
        String appVersion = String.valueOf(AppUtils.getAppVersionName());
        builder.addFormDataPart("desc", desc);
        builder.addFormDataPart("contact", contact);
        builder.addFormDataPart("device", device);
        builder.addFormDataPart("typeStr", type);
        builder.addFormDataPart("model", model);
        builder.addFormDataPart("appVersion", appVersion);
        builder.addFormDataPart("region", Locale.getDefault().getCountry());
    }

    private void requestCommitFeedBack(ActivityDialogController dialogController) {

        LogManager.debug(TAG, "requestCommitFeedBack");
        //oAuth 验证
        String oAuthAuthorization = AccountManager.getInstance().getOAuthAuthorization();
        String userAgent = AccountManager.getInstance().getUserAgent();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        addBasicParams(builder);
        addImageParams(builder);
        addLogParams(builder);

        //构建 请求体
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(ServerHosts.resolve(getOAuthUrl()))
                .addHeader("Authorization", oAuthAuthorization)
                .addHeader("User-Agent", userAgent)
                .post(requestBody)
                .build();
        // 只输出请求头的名称，避免把授权信息写进日志
        LogManager.debug(TAG, "request.headers(): " + request.headers().names());
        // Logs the parts of the built body; file contents are not read here.
        LogManager.debug(TAG, "request.body(): " + requestBody.parts());

        // A new client per submission; enqueue returns at once and SubmitCallback is called later
        // on an OkHttp worker thread.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new SubmitCallback(this, dialogController));

    }

    /**
     * The weak reference lets a request that is still pending outlast the activity without holding
     * it; if the activity has died by the time a callback runs, the callback returns without
     * touching the dialog or showing a toast.
     */
    private static class SubmitCallback implements Callback {

        private final WeakReference<Activity> activityRef;
        private ActivityDialogController dialogController;

        private SubmitCallback(Activity activity, ActivityDialogController dialogController) {
            activityRef = new WeakReference<>(activity);
            this.dialogController = dialogController;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull final IOException e) {
            LogManager.debug(TAG, "onFailure: " + e.getMessage());
            final Activity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().dismiss(dialogController);
                    ToastUtils.showShort(R.string.no_network);
                }
            });
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
            LogManager.debug(TAG, "onResponse: response.protocol() = " + response.protocol()
                    + " response.code() = " + response.code() + " response.message = " + response.message());
            LogManager.debug(TAG, "onResponse: header start");
            Headers headerList = response.headers();
            for (int i = 0; i < headerList.size(); i++) {
                LogManager.debug(TAG, headerList.name(i) + ":" + headerList.value(i));
            }
            LogManager.debug(TAG, "onResponse: header end");
            final String body = response.body().string();
            LogManager.debug(TAG, "onResponse: " + body);
            final Activity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            try {

                JSONObject respond = JSONObject.parseObject(body);
                final JSONObject status = respond.getJSONObject("status");

                final int code = response.code();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismiss(dialogController);
                        // Stays -1 when the JSON has no status object, so it can match neither 200
                        // nor 40010001.
                        int statusCode = -1;
                        if (status != null) {
                            statusCode = status.getIntValue("code");
                        }
                        int promptResId;
                        if (code == 200) {
                            LogManager.debug(TAG, "onResponse: " + body);
                            if (statusCode == 200) {
                                //发送成功
                                promptResId = R.string.xm_feedback_success;
                                activity.finish();
                            } else {
                                promptResId = R.string.no_network;
                            }

                        } else if (code == 400 && statusCode == 40010001){
                            promptResId = R.string.xm_feedback_error_log_file_too_big;
                        } else {
                            promptResId = R.string.no_network;
                        }
                        ToastUtils.showShort(promptResId);
                    }
                });
            } catch (Exception e) {
                LogManager.error(TAG, e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismiss(dialogController);
                        ToastUtils.showShort(R.string.no_network);
                    }
                });
            }
        }
    }

    private String getLogDirPath() {
        // For a package named pkg: when CommonUtils.isXiaoLite() is true the folder is the app's
        // external files path plus /MIUI/debug_log/pkg; otherwise it is external storage plus
        // /MIUI/debug_log/pkg/dump.
        String logDirPath;
        if (CommonUtils.isXiaoLite()) {
            logDirPath = APP_DEBUG_LOG_DIR + getPackageName();
        } else {
            logDirPath = EXTERNAL_DEBUG_LOG_DIR + getPackageName() + "/dump";
        }
        return logDirPath;
    }

    private String getOAuthUrl() {
        // Checks the flags in a fixed order, staging, preview, preview4test, so when several are
        // on the first one wins; for example, staging and preview both on gives the staging
        // endpoint. With none on, the online endpoint is used.
        String url;
        AccountManager am = AccountManager.getInstance();
        boolean stagingOn = am.isStagingOn();
        boolean previewOn = am.isPreviewOn();
        boolean preview4TestOn = am.isPreview4TestOn();
        if (stagingOn) {
            url = STAGING_OAUTH_URL;
        } else if (previewOn) {
            url = PREVIEW_OAUTH_URL;
        } else if (preview4TestOn) {
            url = PREVIEW4TEST_OAUTH_URL;
        } else {
            url = ONLINE_OAUTH_URL;
        }
        return url;
    }

    private String getModelName() {
        // Value sent as the form's model field; it depends only on CommonUtils.isXiaoLite().
        String modelName;
        boolean xiaoLite = CommonUtils.isXiaoLite();
        if (xiaoLite) {
            modelName = "lite_android";
        } else {
            modelName = "miui_voiceassist";
        }

        return modelName;
    }

    /**
     * 窗口首次获得焦点时注册蓝牙设备列表的监听，列表中有传入的设备时直接选中它，
     * 否则弹出设备选择框
     *
     * @param hasFocus 窗口是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !devicesRegistered) {
            addDisposable(FeedbackDeviceBus.getInstance().register(new Consumer<List<FeedbackDevice>>() {
                @Override
                public void accept(List<FeedbackDevice> result) {
                    // Each emission from the bus replaces the device list; the subscription stays
                    // active until the disposable held by addDisposable is disposed.
                    devices = result;
                    if (devices != null && devices.size() > 0) {
                        for (int i = 0; i < devices.size(); i++) {
                            String itemVidPid = devices.get(i).getVidpid();
                            // A matching vid/pid selects that device and stops; if nothing
                            // matches, a non-empty list opens the device popup over the device
                            // row, where popupShowing prevents a second copy on later emissions. A
                            // null or empty list does nothing.
                            if (deviceVidPid != null && deviceVidPid.equals(itemVidPid)) {
                                onDeviceSelected(i);
                                return;
                            }
                        }
                        showDevicePopup(deviceLayout, devices);
                    }
                }
            }));

            devicesRegistered = true;
        }

    }

}
