/*
 * Static helpers shared by the Bluetooth screens: notification state and settings, quiet closing,
 * CRC32 packing, launching activities, reading JSON text, and bringing the app to the front. The
 * result of isXiaoLite steers several paths: which main activity is opened, which help page is
 * shown, and whether the smart-home fallback opens a web page or a market intent. Text files and
 * assets are both read through readFileFromReader, and loadOtaDependency builds on these readers
 * to prefer a downloaded file and fall back to a bundled asset. getXmDeviceListString turns the
 * cached device list into an escaped JSON string.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.activity.HelpActivity;
import com.xiaomi.bluetooth.ui.activity.XmWebPageActivity;
import com.xiaomi.bluetoothwidget.util.MiuiUtils;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * JSON keys for the objects built by getXmDeviceListString: one outer object holding the id
     * and device list, and one object per cached device.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_VID = "vid";
    private static final String KEY_PID = "pid";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_DISPLAY_ICON = "displayIcon";
    private static final String KEY_IS_NEW_DEVICE = "isNewDevice";
    private static final String KEY_DISPLAY_DESCRIPTION = "displayDescription";
    private static final String KEY_DEVICE_LIST = "deviceList";

    /**
     * Targets used by startSmartHome, in the order it tries them: the device chooser activity, the
     * app itself, a web page when isXiaoLite is true, and otherwise a market link.
     */
    private static final String SMART_HOME_PACKAGE = "com.xiaomi.smarthome";
    private static final String SMART_HOME_CHOOSE_DEVICE_ACTIVITY = "com.xiaomi.smarthome.device.choosedevice.ChooseDeviceActivity";
    private static final String SMART_HOME_WEB_URL = "http://appstore.example/details?id=com.xiaomi.smarthome";
    private static final String SMART_HOME_MARKET_URL = "market://details?id=com.xiaomi.smarthome";

    private static final String MARKET_PACKAGE = "com.xiaomi.market";

    public static boolean areNotificationsEnabled() {
        // Uses the application context, so this works even when no activity is alive.
        NotificationManagerCompat manager = NotificationManagerCompat.from(Utils.getApp().getApplicationContext());
        return manager.areNotificationsEnabled();
    }

    /**
     * A null target does nothing. Checked exceptions thrown by close are swallowed, but runtime
     * exceptions are rethrown so that programming errors still surface.
     */
    public static void closeQuietly(Closeable target) {
        try {
            if (target != null) {
                target.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Eat it.
        }
    }

    /**
     * Computes CRC32 over buffer[offset, offset + length) and returns it as 4 bytes in big-endian
     * order, which is ByteBuffer's default. The cast to int keeps only the low 32 bits, which is
     * the whole CRC. For example, a value of 0x12345678 becomes the bytes 12 34 56 78.
     */
    public static byte[] generateCRC32Data(byte[] buffer, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(buffer, offset, length);
        long crc32Value = crc32.getValue();
        byte[] crc32DataArray = new byte[(Integer.SIZE / 8)];
        ByteBuffer.wrap(crc32DataArray).putInt((int)crc32Value);
        LogManager.d(TAG, "[generateCRC32Data] long value: " + crc32Value
                + ", byte array " + crc32DataArray.toString());

        return crc32DataArray;
    }

    /**
     * Starts the host app's main activity. If no activity is found, the
     * failure is only logged.
     */
    public static void startMainActivity(Context context) {
        // The target class depends on isXiaoLite. startActivitySafely catches only
        // ActivityNotFoundException.
        String mainClassName = getMainClassName(context);
        Intent intent = new Intent();
        intent.setClassName(context, mainClassName);
        startActivitySafely(context, intent);
    }

    public static String getMainClassName(Context context) {
        // Returns one of two fixed class names, chosen only by isXiaoLite.
        return !isXiaoLite() ? "com.xiaomi.voiceassistant.LauncherRouterActivity" : "com.xiaomi.xiaoailite.MainTabActivity";
    }

    /**
     * Returns 0 when pkgName is null or empty, and -1 when the package is not installed. Otherwise
     * it returns the installed versionCode.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int versionCode = 0;
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                versionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Builds {id: {"id": deviceId, "deviceList": [...]}} from the cached device list, then escapes
     * every double quote. For example, {"a":{"id":"x"}} becomes {\"a\":{\"id\":\"x\"}}. The outer
     * key is the id argument, not deviceId.
     */
    public static String getXmDeviceListString(String deviceId, String id) {
        List<GetAllDeviceListInfo> deviceList = DeviceInfoCache.getInstance().getAllDeviceList();
        JSONObject idJsonObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            idJsonObject.put(KEY_ID, deviceId);
            JSONArray jsonArray = new JSONArray();
            if (ObjectUtils.isNotEmpty(deviceList)) {
                // Reverses a copy so the cached list keeps its own order, while the output lists
                // the last cached device first.
                ArrayList<GetAllDeviceListInfo> copyGetAllDeviceListInfo = new ArrayList(deviceList);
                Collections.reverse(copyGetAllDeviceListInfo);
                for (GetAllDeviceListInfo getAllDeviceListInfo : copyGetAllDeviceListInfo) {
                    if (getAllDeviceListInfo != null) {
                        JSONObject deviceJsonObject = new JSONObject();
                        deviceJsonObject.put(KEY_DEVICE_NAME, getAllDeviceListInfo.getName());
                        deviceJsonObject.put(KEY_VID, getAllDeviceListInfo.getVidInt());
                        deviceJsonObject.put(KEY_PID, getAllDeviceListInfo.getPidInt());
                        deviceJsonObject.put(KEY_DISPLAY_NAME, getAllDeviceListInfo.getName());
                        // Each non-null entry is expected to carry extra info, because only JSON
                        // exceptions are caught here.
                        deviceJsonObject.put(KEY_DISPLAY_ICON, getAllDeviceListInfo.getExtraInfo().getDisplayIcon());
                        deviceJsonObject.put(KEY_IS_NEW_DEVICE, getAllDeviceListInfo.getExtraInfo().isNewDevice());
                        deviceJsonObject.put(KEY_DISPLAY_DESCRIPTION, "");
                        jsonArray.put(deviceJsonObject);
                    }
                }
                // The deviceList key is present only when the cache is non-empty, so an empty
                // cache yields just {id: {"id": deviceId}}.
                idJsonObject.put(KEY_DEVICE_LIST, jsonArray);
            }
            jsonObject.put(id, idJsonObject);
        } catch (org.json.JSONException e) {
            LogManager.e(TAG, "getXmDeviceListString: ", e);
            // Any JSON failure yields an empty string rather than a partial object.
            return "";
        }
        LogManager.d(TAG, "getXmDeviceListString: " + jsonObject);
        return jsonObject.toString().replace("\"", "\\\"");
    }

    public static void goToNotificationSettings() {
        Intent intent = new Intent();
        Context context = Utils.getApp().getApplicationContext();
        // Android O and later take the package through EXTRA_APP_PACKAGE. Lollipop to Nougat use
        // the app_package and app_uid extras. KitKat opens the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        ActivityUtils.startActivity(intent);
    }

    public static boolean isXiaoLite() {
        return MiuiUtils.isSelteToLite();
    }

    /**
     * Prefers readFile, but only when its text parses as a JSON object. Otherwise the file is
     * deleted and the bundled asset is read. A missing or unreadable file makes readFile return
     * "", which fails to parse, so it is also deleted and replaced by the asset. A null file goes
     * straight to the asset.
     */
    public static String loadOtaDependency(Context context, String assetsJsonName, File readFile) {
        String json = "";
        if (readFile != null) {
            LogManager.d(TAG, "loadOtaDependency readFile exist?" + readFile.exists());
            json = readFile(readFile);
            LogManager.d(TAG, "loadOtaDependency json == " + json);
            try {
                new JSONObject(json);
            } catch (org.json.JSONException e) {
                readFile.delete();
                LogManager.d(TAG, "loadOtaDependency readFileFromAssets for readFile fail");
                json = readFileFromAssets(context, assetsJsonName);
            }
        } else {
            LogManager.d(TAG, "loadOtaDependency readFileFromAssets for file is null");
            json = readFileFromAssets(context, assetsJsonName);
        }
        LogManager.d(TAG, "loadOtaDependency result json = " + json);
        return json;
    }

    /**
     * FileNotFoundException from opening the stream is an IOException, so a missing file returns
     * "".
     */
    public static String readFile(File file) {
        try {
            return readFileFromReader(new InputStreamReader(new FileInputStream(file)));
        } catch (IOException e) {
            return "";
        } catch (JSONException e) {
            LogManager.e(TAG, "JSONException", e);
            return "";
        }
    }

    public static String readFileFromAssets(Context context, String fileName) {
        Resources resources = context.getResources();
        try {
            // A missing asset throws IOException from open, so the method returns "".
            InputStream inputStream = resources.getAssets().open(fileName);
            return readFileFromReader(new InputStreamReader(inputStream));
        } catch (IOException e) {
            return "";
        } catch (JSONException e) {
            LogManager.e(TAG, "JSONException", e);
            return "";
        }
    }

    /**
     * Joins all lines with no separator: "{\n\"a\":1\n}" becomes "{\"a\":1}". If a read fails
     * partway, the error is logged and the text read so far is returned. Both the given reader and
     * its buffered wrapper are closed.
     */
    public static String readFileFromReader(Reader reader) {
        StringBuilder buffer = new StringBuilder();
        BufferedReader bfReader = null;
        try {
            bfReader = new BufferedReader(reader);
            while (true) {
                String line = bfReader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            LogManager.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            LogManager.e(TAG, "IOException", e);
        } finally {
            closeQuietly(reader);
            closeQuietly(bfReader);
        }
        return buffer.toString();
    }

    /**
     * Changes the opacity of the top activity's window. It does nothing when there is no live top
     * activity.
     */
    public static void setWindowAlpha(float alpha) {
        Activity act = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        if (!com.xiaomi.bluetooth.util.ActivityUtils.isActivityAlive(act)) {
            return;
        }
        Window window = act.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * A null context or intent does nothing. Only ActivityNotFoundException is caught; other
     * failures propagate.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogManager.e(TAG,  "startActivitySafely exception: " + e.toString());
            }
        }
    }

    /**
     * The url argument survives only when isXiaoLite is true and test mode is off. Test mode
     * overrides both cases with the preview page. The final URL is passed under key_url.
     */
    public static void startHelp(Activity context, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        if (!isXiaoLite()) {
            url = "https://help.example/device-help/#/deviceCenter";
        }
        if (OtaUtils.isForTest()) {
            url = "https://help.example/device-help-preview/#/deviceCenter";
        }
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public static void startNlpQuery(Context context) {
        if (context != null) {
            // The query text comes from a string resource and is handed to NlpManager.
            String text = context.getResources().getString(R.string.xm_query_text);
            NlpManager.getInstance().nlpQuery(text);
        }
    }

    /**
     * Tries, in order: the chooser activity in a new task if the smart-home app and that activity
     * both exist; otherwise launching the app; otherwise, when it is not installed, a web page if
     * isXiaoLite is true, or else a market intent pinned to MARKET_PACKAGE. The report at the end
     * is sent on every branch.
     */
    public static void startSmartHome(Context context) {
        Uri uri;
        Intent intent;
        boolean isAppInstalled = AppUtils.isAppInstalled(SMART_HOME_PACKAGE);
        boolean isLite = isXiaoLite();
        if (isAppInstalled) {
            LogManager.d(TAG, "SmartHome is installed!");
            if (com.blankj.utilcode.util.ActivityUtils.isActivityExists(SMART_HOME_PACKAGE, SMART_HOME_CHOOSE_DEVICE_ACTIVITY)) {
                intent = new Intent();
                intent.setClassName(SMART_HOME_PACKAGE, SMART_HOME_CHOOSE_DEVICE_ACTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(context, intent);
            } else {
                LogManager.d(TAG, "SmartHome add device activity do not exists!");
                AppUtils.launchApp(SMART_HOME_PACKAGE);
            }
        } else if (isLite) {
            startWebActivitySafely(context, SMART_HOME_WEB_URL);
        } else {
            uri = Uri.parse(SMART_HOME_MARKET_URL);
            intent = new Intent();
            intent.setPackage(MARKET_PACKAGE);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        }
        ReportV3.reportAddOtherDevice(1,  "gengduoshebei");
    }

    /**
     * Requires a non-null context and a non-empty url. The WebBuilder is serialized by H5Utils
     * into the key_web_builder extra. The context only names the intent's component; the start
     * itself goes through ActivityUtils.
     */
    public static void startWebActivitySafely(Context context, String url) {
        if (context != null && !StringUtils.isEmpty(url)) {
            try {
                WebBuilder webBuilder = new WebBuilder();
                webBuilder.setUrl(url);
                Intent intent = new Intent(context, XmWebPageActivity.class);
                intent.putExtra("key_web_builder", H5Utils.saveWebBuilder(webBuilder));
                ActivityUtils.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogManager.e(TAG, "startWebActivitySafely exception: " + e.toString());
            }
        }
    }

    public static void toast(Context context, int resId) {
        // Short-duration toast; the overload below takes literal text instead of a resource id.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true at once if the app is already in the foreground. Otherwise it scans up to 100
     * running tasks and moves the first one whose top activity belongs to this package to the
     * front, returning true. It returns false when there is no ActivityManager, the task list is
     * empty, or no task matches.
     */
    public static boolean toggleAppToForeground() {
        boolean isToFront = false;
        try {
            isToFront = AppUtils.isAppForeground();
            if (!isToFront) {
                Context ctx = Utils.getApp().getApplicationContext();
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    return false;
                }
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
                if (CollectionUtils.isEmpty(runningTaskInfos)) {
                    return false;
                }
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                    if (runningTaskInfo.topActivity != null
                            && runningTaskInfo.topActivity.getPackageName().equals(ctx.getPackageName())) {
                        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
        }
        // After a SecurityException, this returns whatever isToFront held when it was thrown.
        return isToFront;
    }
}
