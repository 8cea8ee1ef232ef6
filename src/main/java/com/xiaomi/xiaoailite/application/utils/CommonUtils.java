/*
 * Static helpers shared across the app: reading a system property through a getprop subprocess,
 * building and caching a user-agent string, reading text from assets or readers, running
 * JavaScript in a WebView, turning HTML links into clickable text, and reading device state such
 * as network, screen, keyguard, location, night mode and ABI. Two static fields hold state:
 * cachedUserAgent is filled by the first getVoiceAssistUserAgent call and reused until a forced
 * rebuild, and lastTraceMd5 stops copyAnrTracesToSdcard from copying an unchanged trace twice.
 * Calls chain: getClickableText runs fromHtml, setClickableSpan and openSpanLink; postDataToJs
 * runs loadJs and then evaluateJs; readFileFromAssets hands off to readFileFromReader, which
 * closes through closeQuietly.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.Network;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.device.MakeCallOperation;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState;
import com.xiaomi.xiaoailite.domain.bluetooth.repo.BluetoothConnectRepo;
import com.xiaomi.xiaoailite.ui.widget.ActionClickableSpan;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;

import kotlin.Unit;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    private static final String CHANNEL_AUTOTEST = "autotest";
    private static final String CHANNEL_ALPHA = "alpha";
    private static final String TAG = "CommonUtils";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String TEL_PREFIX = "tel:";
    public static final String BR_TAG = "<br>";
    public static final String NEWLINE = "\n";
    public static final int INVALID_VALUE = -1;

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd_HH-mm-ss";

    /**
     * Hash of the last trace copy that was written; volatile so a value written on one thread is
     * seen by calls on another.
     */
    private static volatile String lastTraceMd5;
    /**
     * Null until getVoiceAssistUserAgent first builds the string; afterwards it is returned
     * unchanged until a call passes forceRead as true.
     */
    private static String cachedUserAgent;

    /**
     * Returns the first line the getprop command prints for one property, or null if starting or
     * reading the process throws, or if it prints nothing at all; isMiui treats both null and an
     * empty line as unset.
     */
    public static String getProp(String prop) {
        String value = null;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            // exec(String) splits the command on whitespace, so prop must be a single property
            // name.
            process = Runtime.getRuntime().exec("getprop " + prop);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            value = bufferedReader.readLine();
            return value;
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs on both the return and the exception path, so the reader is
            // closed and the child process destroyed either way.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Copies the system ANR trace file to a timestamped name under sdcard/anr, but only when its
     * content differs from the last copy made by this process.
     */
    public static void copyAnrTracesToSdcard() {
        String sourcePath = Environment.getDataDirectory().getPath() + File.separator + "anr" + File.separator + "traces.txt";
        String destPath = "sdcard" + File.separator + "anr" + File.separator +
                "traces_" + getNowString() + ".txt";
        String md5OfSourceFile = FileUtils.getFileMD5ToString(sourcePath);
        // On the first call lastTraceMd5 is null and the hash is compared against that. Afterwards
        // it is compared against the hash of the last copy, so an unchanged trace file is skipped.
        if (!TextUtils.equals(md5OfSourceFile, lastTraceMd5)) {
            FileUtils.copy(sourcePath, destPath);
            // The hash is taken from the copied file, so the next call with the same source
            // content matches it and does not copy again.
            lastTraceMd5 = FileUtils.getFileMD5ToString(destPath);
        }
    }

    /**
     * Formats the current time with the yyyy-MM-dd_HH-mm-ss pattern, which has no spaces or
     * colons, so the result can be used in file names such as the ANR copies and the heap dumps in
     * CrashHandler.
     */
    public static String getNowString() {
        return TimeUtils.getNowString(new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault()));
    }

    /**
     * 从 Optional<T> 中获取数据，如果 Optional 为 null 或没有数据，则返回 null
     */
    public static <T> T getObjectFromOptional(Optional<T> optional) {
        return (optional == null || !optional.isPresent()) ? null : optional.get();
    }

    public static Spanned fromHtml(String text) {
        Spanned spanned = null;
        // Null or empty input returns null rather than an empty Spanned, so callers such as
        // getClickableText must handle null.
        if (TextUtils.isEmpty(text)) {
            return spanned;
        }
        // Html.fromHtml turns a plain newline into a space, so each newline becomes a <br> to keep
        // line breaks. For example, "a\nb" shows as two lines instead of "a b".
        text = text.replaceAll(NEWLINE, BR_TAG);
        return Html.fromHtml(text);
    }

    public static String getVoiceAssistUserAgent() {
        return getVoiceAssistUserAgent(false);
    }

    public static String getVoiceAssistUserAgent(boolean forceRead) {
        // A cached value is returned as is, so the ConnectType part reflects the state when the
        // string was built. Pass forceRead as true to rebuild it, for example after a device
        // connects.
        if (!forceRead && cachedUserAgent != null) {
            return cachedUserAgent;
        }
        Context context = VAApplication.getContext();
        String packageName = context.getPackageName();

        // Only an initial capacity; the builder grows if the string is longer.
        int total = 128;
        StringBuilder userAgentBuilder = new StringBuilder(total);
        String device = Build.DEVICE;
        if (StringUtils.isEmpty(device)) {
            device = "unknown";
        } else {
            int length = device.length();
            for (int i = 0; i < length; i++) {
                char c = device.charAt(i);
                // Rejects control characters other than tab (codes 0–31 except 9) and every code
                // from 127 up. Any single such character replaces the whole name with "unknown",
                // so a name containing 'é' (code 233) becomes "unknown".
                if ((c <= 31 && c != 9) || c >= 127) {
                    Logger2.d(TAG, "device name " + device + " not supported!");
                    device = "unknown";
                    break;
                }
            }
        }

        // Channel/ carries the OS incremental build string, while appChannel/ carries the app
        // channel from ChannelCenter; the two are separate values.
        userAgentBuilder.append(Build.MODEL)
                .append("; MIAI/").append(com.blankj.utilcode.util.AppUtils.getAppVersionName(packageName))
                .append(" Build/").append(com.blankj.utilcode.util.AppUtils.getAppVersionCode(packageName))
                .append(" Channel/").append(Build.VERSION.INCREMENTAL)
                .append(" Device/").append(device)
                .append(" OS/").append(Build.VERSION.RELEASE)
                .append(" SDK/").append(Build.VERSION.SDK_INT)
                .append(" Flavors/").append("upgrade")
                .append(" ConnectType/").append(getConnectedType())
                .append(" DeviceType/android")
                .append(" appChannel/").append(ChannelCenter.getChannel());
        cachedUserAgent = userAgentBuilder.toString();
        return cachedUserAgent;
    }

    /**
     * Returns "phone" unless the first entry of the Bluetooth history list has both a vid and a
     * pid other than -1. In that case the type comes from DeviceInfoUtils.
     */
    private static String getConnectedType() {
        String connectedType = "phone";
        BluetoothConnectRepo bluetoothConnectRepo = VAApplication.getInstance().getBluetoothConnectRepo();
        if (bluetoothConnectRepo == null) {
            return connectedType;
        }
        int vid = -1;
        int pid = -1;
        List<BluetoothDeviceInfoState.BluetoothDeviceInfo> historyList = bluetoothConnectRepo.getHistoryBluetoothWrapList();

        if (historyList != null && !historyList.isEmpty()) {
            // Only the first history entry is checked; later entries are ignored even when the
            // first is null.
            BluetoothDeviceInfoState.BluetoothDeviceInfo info = historyList.get(0);
            if (info != null) {
                vid = info.getVid();
                pid = info.getPid();
            }
        }

        // If either id is still -1 (no repo list, an empty list, a null first entry, or a device
        // that reports -1), the default "phone" is kept.
        if (vid != INVALID_VALUE && pid != INVALID_VALUE) {
            connectedType = DeviceInfoUtils.getConnectType(vid, pid);
        }
        Logger2.d(TAG, "connected type => " + connectedType);
        return connectedType;
    }

    /**
     * The argument is passed to getApplicationInfo as a package name. A package that is not found
     * makes that call throw, which is caught and logged, so the result is false.
     */
    public static boolean isAppInstalled(String uri) {
        PackageManager pm = Utils.getApp().getPackageManager();
        boolean installed = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo(uri, 0);
            if (info != null) {
                installed = true;
            }
        } catch (Throwable e) {
            Logger2.e(TAG, "isAppInstalled", e);
        }
        return installed;
    }

    /**
     * Returns an empty string when the asset can't be opened or read; the reader is closed inside
     * readFileFromReader.
     */
    public static String readFileFromAssets(Context context, String fileName) {
        String content = "";
        Resources resources = context.getResources();
        try {
            Reader reader = new InputStreamReader(resources.getAssets().open(fileName));
            content = readFileFromReader(reader);
        } catch (IOException e) {
            Logger2.e(TAG, "IOException", e);
        } catch (Exception e) {
            Logger2.e(TAG, "readFileFromAssets Exception ", e);
        }
        return content;
    }

    /**
     * Lines are appended with no separator, so line breaks are dropped: "a\nb" yields "ab". The
     * caller's reader is closed here, even when reading fails.
     */
    public static String readFileFromReader(Reader reader) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            Logger2.e(TAG, "IOException", e);
        } catch (Exception e) {
            Logger2.e(TAG, "readFileFromReader IOException ", e);
        } finally {
            closeQuietly(reader);
            closeQuietly(bufferedReader);
        }
        return sb.toString();
    }

    /**
     * Posts the script to the WebView's own thread so it can be called from any thread, since
     * WebView methods must run on that thread.
     */
    public static void loadJs(final WebView webView, final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                evaluateJs(webView, js);
            }
        });
    }

    private static void evaluateJs(WebView webView, String js) {
        // evaluateJavascript exists from API 19. Older versions run the script through loadUrl, so
        // js must carry the "javascript:" scheme. On the newer path that prefix parses as a
        // JavaScript statement label, so the same string works on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(js, null);
            } catch (Exception e) {
                Logger2.w(TAG, "evaluateJavascript failed e = " + e);
            }
        } else {
            webView.loadUrl(js);
        }
    }

    public static void postDataToJs(WebView webView, String jsCallback, String jsonStr) {
        if (webView == null) {
            return;
        }
        // Calls the named function, or postData when jsCallback is empty, with the data as one
        // single-quoted string argument. Single quotes are backslash-escaped: callback cb with
        // {"a":"it's"} gives javascript:cb('{"a":"it\'s"}');. A null jsonStr is formatted as the
        // text null inside the quotes.
        loadJs(webView, String.format("javascript:%s('%s');",
                TextUtils.isEmpty(jsCallback) ? "postData" : jsCallback,
                jsonStr == null ? null : jsonStr.replace("'", "\\'")));
    }

    public static SafeSpannableStringBuilder getClickableText(String htmlText) {
        // The HTML is parsed once. The URLSpans it creates mark each link range, and a clickable
        // span is then laid over each range.
        Spanned spanned = fromHtml(htmlText);
        SafeSpannableStringBuilder spannableStringBuilder = new SafeSpannableStringBuilder(spanned);

        // Reached for null or empty input, since fromHtml returns null for those.
        if (spanned == null) {
            return null;
        }

        URLSpan[] spans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        if (spans == null) {
            return null;
        }

        // The original URLSpan stays in place; an ActionClickableSpan is added over the same
        // range, so both spans cover each link.
        for (URLSpan span : spans) {
            if (span != null) {
                setClickableSpan(spannableStringBuilder, span);
                Logger2.d(TAG, " getClickableText url: " + span.getURL());
            }
        }

        return spannableStringBuilder;
    }

    private static void setClickableSpan(SafeSpannableStringBuilder builder, final URLSpan url) {
        if (builder == null || url == null) {
            return;
        }
        // Positions are read when the span is set and captured by the lambda; they are used only
        // for logging when the link is tapped.
        int start = builder.getSpanStart(url);
        int end = builder.getSpanEnd(url);

        // ActionClickableSpan takes a Kotlin function, which is why openSpanLink returns Unit.
        ActionClickableSpan span = new ActionClickableSpan(() -> openSpanLink(url, start, end));
        // SPAN_INCLUSIVE_EXCLUSIVE makes the span grow with text inserted at its start, but not
        // with text inserted at its end.
        builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static Unit openSpanLink(URLSpan url, int start, int end) {
        Context context = ActivityUtils.getTopActivityOrContext();
        if (context != null) {
            String urlString = url.getURL();
            Logger2.d(TAG, " setLinkClickable url: " + urlString + " start: " + start + " end: " + end);

            if (urlString.startsWith(HTTP_PREFIX) || urlString.startsWith(HTTPS_PREFIX)) {
                H5Utils.startWebActivity(context, urlString);
            } else if (urlString.startsWith(TEL_PREFIX)) {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                ActivityUtils.startActivity(intent);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * 是否是 alpha 渠道
     *
     * @see ChannelCenter#getChannel()
     */
    public static boolean isForAlphaTest() {
        return CHANNEL_ALPHA.equals(ChannelCenter.getChannel());
    }

    /**
     * 默认不开启
     */
    public static boolean isForAutoTest() {
        // Always false, so isForOnline depends only on the channel, and saveSpeakToFileForAutoTest
        // returns at once.
        return false;
    }

    /**
     * 是否是正式版
     */
    public static boolean isForOnline() {
        String channel = ChannelCenter.getChannel();
        // Any non-null channel other than "alpha" counts as online. A null channel counts as
        // neither online nor alpha.
        return channel != null && !CHANNEL_ALPHA.equals(channel) && !isForAutoTest();
    }

    /**
     * 通过反射清除InputMethodManager持有的View引用，避免内存泄漏
     */
    public static void fixSoftInputLeaks() {
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // These are hidden field names that differ between Android versions. A name missing on the
        // running version throws NoSuchFieldException, which is caught for that name only, so the
        // loop still clears the rest.
        String[] leakViewNameArr = new String[]{"mLastSrvView","mCurRootView","mServedView","mNextServedView"};
        for (String leakViewName : leakViewNameArr) {
            try {
                Field leakField = InputMethodManager.class.getDeclaredField(leakViewName);
                if (!leakField.isAccessible()) {
                    leakField.setAccessible(true);
                }

                Object leakedValue = leakField.get(imm);
                // Only fields that currently hold a View are cleared; null or other values are
                // left untouched.
                if (!(leakedValue instanceof View)) {
                    continue;
                }
                leakField.set(imm, null);
            } catch (Throwable throwable) {
                Logger2.e(TAG, "fixSoftInputLeaks fail: " + throwable.toString());
            }
        }
    }

    public static Network.NetworkType getNetworkType() {
        Network.NetworkType networkType = Network.NetworkType.UNKNOWN;

        Context context = VAApplication.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return networkType;
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }

        // The type is chosen by whether the network is metered, not by its transport: unmetered
        // Ethernet reports WIFI, and a Wi-Fi network marked as metered reports DATA.
        boolean metered = manager.isActiveNetworkMetered();
        if (metered) {
            return Network.NetworkType.DATA;
        } else {
            return Network.NetworkType.WIFI;
        }
    }

    /**
     * 屏幕是否打开
     */
    public static boolean isScreenOn() {
        Context context = VAApplication.getContext();
        boolean screenOn;
        // Display.getState exists from API 20. Only STATE_ON counts as on, so doze and other
        // low-power display states return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenOn = display.getState() == Display.STATE_ON;
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
        }
        Logger2.d(TAG, "isScreenOn = " + screenOn);
        return screenOn;
    }

    public static void screenOn() {
        try {
            PowerManager pm = (PowerManager) VAApplication.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Logger2.d(TAG, "screenOn = " + isScreenOn);
            if (!isScreenOn) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing
                // it right away leaves the screen to its normal timeout, and the 1000 ms timeout
                // only bounds the hold.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, MakeCallOperation.class.getName());
                wl.acquire(1000);
                wl.release();
            }
        } catch (Exception e) {
            Logger2.d(TAG, "Screen on fail: " + e.toString());
        }
    }

    /**
     * 关闭Closeable，忽略关闭时的非运行时异常
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument does nothing.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 屏幕是竖屏还是横屏
     *
     * @return true：竖屏，false：横屏
     */
    public static boolean isVertical() {
        WindowManager wm = (WindowManager) VAApplication.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // Rotation is measured from the display's natural orientation, so true means natural or
        // upside down. That is portrait on a device whose natural orientation is portrait.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    public static boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) VAApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            Logger2.d(TAG, "get LocationManager failed");
            return false;
        }

        //get location by network
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //get location by gps
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Either provider being enabled is enough.
        return networkEnable || gpsEnable;
    }

    public static boolean abisIsV8a() {
        // Only the first entry is checked, which is the device's preferred ABI.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 && "arm64-v8a".equals(Build.SUPPORTED_ABIS[0]);
    }

    public static boolean isMiui() {
        // True when the MIUI version property is present and non-empty; a failed getprop gives
        // null and so false.
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    /**
     * 保存要播报的文本到文件
     */
    public static void saveSpeakToFileForAutoTest(String text) {
        // isForAutoTest always returns false, so this method returns at this point on every call.
        if (!isForAutoTest()) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            String last_to_speak = AndroidRHelper.Storage.getExternalStorageDirectory() + "/last_to_speak.txt";
            File file = new File(last_to_speak);
            if (!file.exists()) {
                if (file.createNewFile()) {
                    Logger2.d(TAG, "make toSpeakFile success");
                }
            }
            // FileWriter without the append flag truncates the file, so the file holds only the
            // latest text.
            fileWriter = new FileWriter(file);
            fileWriter.write(text);
            fileWriter.flush();
        } catch (Exception e) {
            Logger2.d(TAG, "saveSpeakToFile fail");
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断夜间模式是否开启
     *
     * @return true 夜间模式，false  日间模式
     */
    public static boolean isDarkMode() {
        // The mask keeps only the night-mode bits of uiMode, dropping the UI type bits.
        int mode = VAApplication.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Below API 28 this always returns false, even when the configuration reports night mode.
        boolean isDarkMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mode == Configuration.UI_MODE_NIGHT_YES;
        Logger2.d(TAG, "isDarkMode: " + isDarkMode);
        return isDarkMode;
    }

    /**
     * KeyguardManager.isKeyguardLocked 表示设备是否经过了键盘锁定来限制用户与应用
     *
     * @return true: 处于锁屏状态，false: 未处于锁屏状态
     */
    public static boolean isLockState() {
        return ((KeyguardManager) VAApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
