/*
 * Builds a debug drawer screen from Bluetooth, test and media-key action modules plus stock info
 * panels, and forwards the activity lifecycle to the drawer view. setupViews builds the modules
 * first, which also assigns the switch fields it then sets from current state. The OTA entry keeps
 * a file path in otaFilePath. The path starts at a default on external storage and is replaced by
 * the result of a document picker launched from the entry's text. It is handed to the Bluetooth
 * config when the entry's switch is turned on. Picked URIs are resolved to file paths by parsing
 * DocumentsContract ids or querying the MediaStore DATA column.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.xiaomi.bluetooth.config.BluetoothConfig2;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.config.BtAutoQueryDebug;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.config.EnvironmentModule;
import com.xiaomi.xiaoailite.ui.config.LibsInfoModule;
import com.xiaomi.xiaoailite.ui.config.ProtocolInfoModule;
import com.xiaomi.xiaoailite.ui.config.UserAgentInfoModule;
import com.xiaomi.xiaoailite.ui.debug.switches.DebugSwitchAction;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

import io.palaima.debugdrawer.actions.ActionsModule;
import io.palaima.debugdrawer.actions.ButtonAction;
import io.palaima.debugdrawer.actions.SwitchAction;
import io.palaima.debugdrawer.base.DebugModule;
import io.palaima.debugdrawer.commons.BuildModule;
import io.palaima.debugdrawer.commons.DeviceModule;
import io.palaima.debugdrawer.commons.NetworkModule;
import io.palaima.debugdrawer.commons.SettingsModule;
import io.palaima.debugdrawer.view.DebugView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AppCompatActivity {
    private static final String logTag = "DebugActivity";
    /**
     * Request code shared by the picker launched from the OTA entry's text and the check in
     * onActivityResult.
     */
    private static final int pickFileRequestCode = 1;

    private DebugView debugView;
    /**
     * Path handed to the Bluetooth config when the OTA switch is turned on. It is set to a default
     * in createBtActionModule and overwritten on each successful pick, possibly with null.
     */
    private String otaFilePath;

    public static final String btAudioSdcardLabel = "蓝牙音频存储到SDCard";
    private DebugSwitchAction otaItem;
    DebugSwitchAction noFilterItem;
    private SwitchAction queryAutomationItem;
    private static final String helpUrl = "http://help.example/test/android_test.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The drawer view receives each lifecycle call after the activity's own super call.
        debugView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        debugView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        debugView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        debugView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so the previous path stays. A resolved path, or null, is
        // shown on the OTA entry but not pushed to the Bluetooth config; the switch listener reads
        // the field only when it is next clicked.
        if (requestCode == pickFileRequestCode && resultCode == RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            try {
                otaFilePath = getPathFromUri(uri);
            } catch (Exception e) {
                otaFilePath = null;
                Logger2.e(logTag, "choose file fail", e);
            }
            otaItem.setText(otaFilePath);
        }

    }

    /**
     * Returns null for any URI shape not matched below, such as a document URI from another
     * provider.
     */
    private String getPathFromUri(Uri uri) {
        String imagePath = null;
        if (DocumentsContract.isDocumentUri(DebugActivity.this, uri)) {
            // 文档类型的uri，通过document id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // 如果是外部存储的uri
                String id = docId.split(":")[0];
                // For a docId like "primary:Download/ota.bfu" the prefix is "primary" and the path
                // becomes the external storage directory plus "/Download/ota.bfu"; any other
                // volume prefix leaves the path null.
                if ("primary".equalsIgnoreCase(id)) {
                    String type = docId.split(":")[1];
                    imagePath = AndroidRHelper.Storage.getExternalStorageDirectory() + "/" + type;
                }
                return imagePath;
            }
            // The second colon-separated part of the download document id is returned as the path
            // without a lookup, so this branch expects the id to contain a colon.
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // 如果是下载目录的uri
                imagePath = DocumentsContract.getDocumentId(uri).split(":")[1];
                return imagePath;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 如果是媒体文档类型uri，通过_id查询真实路径
                Uri contentUri = null;
                String id = docId.split(":")[0];
                String idNumber = docId.split(":")[1];
                if ("image".equals(id)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(id)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(id)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // A docId like "audio:42" selects the audio collection and queries its row with
                // _ID 42. The Images _ID constant names the same _id column for all three
                // collections.
                imagePath = queryDataPath(contentUri, MediaStore.Images.Media._ID + "=?", new String[]{idNumber});
                return imagePath;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // content 类型的uri，直接查询路径
            imagePath = queryDataPath(uri, null, null);
            return imagePath;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
            return imagePath;
        }

        return null;
    }

    /**
     * Reads the DATA column of the first matching row and returns null when the provider gives no
     * cursor, no rows, or throws; the cursor is closed in every case.
     */
    private String queryDataPath(Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                path = cursor.getString(index);
            }
        } catch (Exception e) {
            Logger2.e(logTag, "choose file fail", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static void setWebContentsDebugging(boolean isChecked) {
        // Debugging is enabled only when the app is in debug mode and the switch is on; any other
        // combination turns it off.
        WebView.setWebContentsDebuggingEnabled((DebugConfig.isDebugMode()) && (isChecked));
    }

    /**
     * The custom action modules come first, followed by the info panels, and the whole array is
     * handed to debugView at once.
     */
    private DebugModule[] createModules() {
        List<DebugModule> modules = new ArrayList<>();
        modules.add(createBtActionModule());
        modules.add(createTestModule());
        modules.add(createMediaActionModule());
        modules.add(new LibsInfoModule());
        modules.add(new ProtocolInfoModule());
        modules.add(new UserAgentInfoModule());
        modules.add(new DeviceModule());
        modules.add(new BuildModule());
        modules.add(new NetworkModule());
        modules.add(new EnvironmentModule());
        modules.add(new SettingsModule());

        DebugModule[] moduleArray = new DebugModule[modules.size()];
        modules.toArray(moduleArray);

        return moduleArray;
    }

    private void setupViews() {
        debugView = findViewById(R.id.debugView);
        // Must run before the two lines below: createModules is what assigns noFilterItem and
        // queryAutomationItem, which are null until then.
        debugView.modules(createModules());
        String path = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();

        // The switch state is whether this marker path exists, the same path the switch listener
        // creates or deletes.
        File noFilterFile = new File(path + File.separator + "aisdk" + File.separator + "noFilter_on");
        noFilterItem.setValue(noFilterFile.exists());

        queryAutomationItem.setChecked(BtAutoQueryDebug.isEnable());
    }

    private static void showSwitchToast(boolean isChecked) {
        ToastUtils2.showShort("Switch " + isChecked);
    }

    private static void runEmptyAction() {
        Runnable runnable = () -> {
            doNothing();
        };
        runnable.run();
    }

    private static void nextTrack() {
        ToastUtils2.showShort("next");
        // The toast shows on the calling thread while the key event is posted to a worker thread,
        // since sendKeyDownUpSync is a synchronous call.
        HandlerUtils2.postOnWorkThread(() -> sendNextKey());
    }

    /**
     * Injects a down and up press of the media-next key; any exception is printed and otherwise
     * ignored, as in the other key senders.
     */
    private static void sendNextKey() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_NEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void previousTrack() {
        ToastUtils2.showShort("previous");
        HandlerUtils2.postOnWorkThread(() -> sendPreviousKey());
    }

    private static void sendPreviousKey() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void playTrack() {
        ToastUtils2.showShort("play");
        HandlerUtils2.postOnWorkThread(() -> sendPlayKey());
    }

    private static void sendPlayKey() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pausePlayback() {
        ToastUtils2.showShort("pause");
        HandlerUtils2.postOnWorkThread(() -> sendPauseKey());
    }

    private static void sendPauseKey() {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PAUSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doNothing() {
    }

    private void openVoiceSettings() {
        Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
        startActivity(intent);
    }

    private void openTestPage() {
        ToastUtils2.showLong("Button clicked");
        H5Utils.startWebActivity(DebugActivity.this, helpUrl);
    }

    public ActionsModule createBtActionModule() {
        String path = AndroidRHelper.Storage.getExternalStorageDirectory().getAbsolutePath();
        // Default path, used until a file pick replaces it in onActivityResult.
        otaFilePath = path + File.separator + "ota.bfu";
        String label = "OTA文件位置:" + otaFilePath;
        otaItem = new DebugSwitchAction("SDCard OTA升级 ",
                "OTA_SDCARD_UPGRADE", label,
                new DebugSwitchAction.SwitchListener() {
                    @Override
                    public void OnSwitchClick(boolean isChecked) {
                        // Reads otaFilePath at click time, so enabling passes the last picked path
                        // or the default, and disabling clears the OTA path with null.
                        BluetoothConfig2.getInstance().setDeviceSdcardOTA(isChecked ? otaFilePath : null);
                    }

                    @Override
                    public void OnTextClick() {
                        // Opens a picker for any openable file; the result arrives in
                        // onActivityResult under pickFileRequestCode.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");//无类型限制
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        startActivityForResult(intent, pickFileRequestCode);
                    }
                });
        DebugSwitchAction bleSwitch = new DebugSwitchAction("使用BLE",
                "BT_USE_BLE",
                null,
                new DebugSwitchAction.SwitchListener() {
                    @Override
                    public void OnSwitchClick(boolean isChecked) {

                    }

                    @Override
                    public void OnTextClick() {

                    }
                });

        noFilterItem = new DebugSwitchAction("不过滤蓝牙设备", "BT_NO_FILTER", null, new DebugSwitchAction.SwitchListener() {
            @Override
            public void OnSwitchClick(boolean isChecked) {
                // Checking creates the marker as a directory if it is absent; unchecking deletes
                // it. setupViews reads the same path to restore the switch.
                String path = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();
                File noFilterFile = new File(path + File.separator + "aisdk" + File.separator + "noFilter_on");
                if (isChecked)
                    FileUtils.createOrExistsDir(noFilterFile);
                else
                    FileUtils.delete(noFilterFile);
            }

            @Override
            public void OnTextClick() {

            }
        });


        // Kept in a field so setupViews can set its checked state from BtAutoQueryDebug after the
        // drawer is built.
        queryAutomationItem = new SwitchAction("蓝牙设备Query自动化", BtAutoQueryDebug::setEnable, true);
        SwitchAction sdcardItem = new SwitchAction(btAudioSdcardLabel, DebugConfig::setBtAudioToSdcard, true);
        return new ActionsModule("蓝牙相关设置",  otaItem, bleSwitch, sdcardItem, noFilterItem, queryAutomationItem);
    }

    public ActionsModule createTestModule() {

        // Both switches just pass their checked state to a static handler: one shows a toast, the
        // other toggles WebView content debugging.
        SwitchAction switchOauth = new SwitchAction("debug_switch_oauth", DebugActivity::showSwitchToast);
        SwitchAction webViewDebug = new SwitchAction("debug_webview_content", DebugActivity::setWebContentsDebugging);
        ButtonAction openWeb = new ButtonAction("打开测试H5", this::openTestPage);
        ButtonAction voiceAssistantSettings = new ButtonAction("打开系统语音助手设置", this::openVoiceSettings);
        ButtonAction updateAction = new ButtonAction("更新版本", DebugActivity::runEmptyAction);

        return new ActionsModule("Test", switchOauth, webViewDebug, openWeb, voiceAssistantSettings, updateAction);
    }

    public ActionsModule createMediaActionModule() {
        // Each button toasts its name and injects the matching media key from a worker thread.
        ButtonAction playAction = new ButtonAction("PLAY", DebugActivity::playTrack);
        ButtonAction previousAction = new ButtonAction("PREVIOUS", DebugActivity::previousTrack);
        ButtonAction nextAction = new ButtonAction("NEXT", DebugActivity::nextTrack);
        ButtonAction pauseAction = new ButtonAction("PAUSE", DebugActivity::pausePlayback);

        return new ActionsModule("媒体播放", playAction, pauseAction, previousAction, nextAction);
    }
}
