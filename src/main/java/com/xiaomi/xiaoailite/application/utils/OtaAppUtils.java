/*
 * Keeps a single shared app-update record and answers questions about it: whether to show the
 * upgrade prompt, the display version name, and whether the package is already downloaded. The
 * record must be stored with setUpdateInfo first, since every query returns false or an empty
 * string while it is null. needShowAppUpgradeContent may overwrite the record's size and URL with
 * the current channel's entry, so later calls such as updateApkExist use the channel URL. Download
 * registration is passed on to AppDownloadUtils, and the instance is created lazily through a
 * holder class.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.beans.fastjson.OTAChannelInfo;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.model.OtaAppUpdateInfo;
import com.xiaomi.xiaoailite.network.download.notification.AppDownloadUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.Locale;
import java.util.Map;

/**
 * <p>OTA 应用升级相关工具类</p>
 */
public class OtaAppUtils {

    private static final String TAG = "OtaAppUtils";

    /**
     * App 升级提示弹窗已经显示过的版本号
     */
    private static final String UPGRADE_DIALOG_KEY = "KEY_UPGRADE_DIALOG_SHOWN_VERSION";

    /**
     * App 升级信息
     */
    private OtaAppUpdateInfo updateInfo = null;

    /**
     * SingleInstance
     */
    private OtaAppUtils() {
    }

    /**
     * Returns -1 for any input Integer.parseInt rejects, null included, so callers treat a
     * negative value as having no usable version.
     */
    private int parseVersionCode(String versionString) {
        int versionCode = -1;
        try {
            versionCode = Integer.parseInt(versionString);
        } catch (NumberFormatException e) {
            Logger2.logError(TAG, e.toString());
        }

        return versionCode;
    }


    /**
     * Returns null when the channel is empty, the map is null, the key is absent or the entry
     * fails validation, so the caller falls back to the top-level version.
     */
    private OTAChannelInfo findChannelInfo(OtaAppUpdateInfo updateInfo) {
        String channel = ChannelCenter.getChannel();
        if (TextUtils.isEmpty(channel)) {
            return null;
        }

        Map<String, OTAChannelInfo> channelMap = updateInfo.getChannelMap();
        if (channelMap != null && channelMap.containsKey(channel)) {
            OTAChannelInfo channelInfo = channelMap.get(channel);
            if (isValidChannelInfo(channelInfo)) {
                return channelInfo;
            }
        }

        return null;
    }

    /**
     * Only the version and URL are required here; the size is not checked.
     */
    private boolean isValidChannelInfo(OTAChannelInfo channelInfo) {
        if (channelInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(channelInfo.getAppVersion())) {
            Logger2.logError(TAG, "[isValidChannelInfo] app version is empty");
            return false;
        }

        if (TextUtils.isEmpty(channelInfo.getAppUrl())) {
            Logger2.logError(TAG, "[isValidChannelInfo] app url is empty");
            return false;
        }

        return true;
    }

    private String formatVersionName(String versionString) {
        int versionCode = parseVersionCode(versionString);
        if (versionCode < 0) {
            return "";
        }

        // Splits the code into three fields, for example 2003005 gives part1 5, part2 3 and part3
        // 2. Because part3 is taken modulo 100, a leading field of 100 or more wraps around.
        int part1 = versionCode % 1000;
        int part2 = (versionCode / 1000) % 1000;
        int part3 = (versionCode / 1000000) % 100;

        // With the example above this returns "2.3.05"; part1 is padded to at least two digits.
        return part3 + "." + part2 + "." +
                String.format(Locale.getDefault(), "%02d", part1);
    }

    /**
     * ota 升级信息存储文件名
     */
    public static String getAppUpdateInfoFileName() {
        // Test and release builds keep their update info in separate files.
        return OtaUtils.isForTest() ? "ota_app_update_info_xiaoailite_debug.json"
                : "ota_app_update_info_xiaoailite.json";
    }
    /**
     * 获取应用更新的本地下载路径
     */
    public static String getDownloadPath(String url, boolean needSuffix) {
        // The same URL always maps to the same file, with ".tmp" added for the in-progress copy;
        // updateApkExist checks the name without that suffix.
        StringBuilder builder = new StringBuilder();
        builder.append(PathUtils.getExternalAppDownloadPath());
        builder.append("/");
        builder.append(FileUtils.getFileName(url));
        if (needSuffix) {
            builder.append(".tmp");
        }

        return builder.toString();
    }

    public static OtaAppUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取最新APK版本名
     */
    public String getUpdateApkVersionName() {
        // Uses the top-level version, not the channel's, and returns "" when that version is not
        // numeric.
        OtaAppUpdateInfo info = getUpdateInfo();
        if (info == null) {
            return "";
        } else {
            return formatVersionName(info.getAppVersion());
        }
    }

    public OtaAppUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 是否已经显示过当前版本的APP更新弹窗
     */
    public boolean isShowedBefore() {
        if (updateInfo == null) {
            return false;
        }

        String version = updateInfo.getAppVersion();
        // The flag is keyed by the raw version string that saveShowInfo writes, separate from the
        // UPGRADE_DIALOG_KEY record.
        return MmkvSharedPrefs.getInstance().getBoolean(version, false);
    }

    /**
     * 是否正在更新
     */
    public boolean isUpdating() {
        return AppDownloadUtils.isUpdating();
    }

    /**
     * 是否需要弹出App升级弹窗
     */
    public boolean needShowAppUpgradeContent(Context context) {
        if (updateInfo == null || context == null) {
            return false;
        }

        // A valid channel entry replaces the version used for comparison and overwrites the stored
        // size and URL.
        OTAChannelInfo channelInfo = findChannelInfo(updateInfo);
        int latestVersion = parseVersionCode(updateInfo.getAppVersion());
        if (channelInfo != null) {
            latestVersion = parseVersionCode(channelInfo.getAppVersion());
            updateInfo.setAppSize(channelInfo.getAppSize());
            updateInfo.setAppUrl(channelInfo.getAppUrl());
        }

        // latestVersion已经小于等于当前安装的版本号，无需升级
        int currentFlag = AppUtils.getAppVersionCode(context.getPackageName());
        // An unparseable version gives -1, which is never above the installed code, so no prompt
        // is shown.
        if (latestVersion <= currentFlag) {
            return false;
        }

        // 升级弹窗和升级信息的版本号不一致, 不需要显示Message Card
        String messageVersion = updateInfo.getUpgradeMessageVersion();
        int messageVersionFlag = parseVersionCode(messageVersion);
        // The message version must equal the target version exactly.
        if (latestVersion != messageVersionFlag) {
            return false;
        }
        boolean showUpgradeDialog = false;
        // The default "-1" parses to -1, so when nothing has been recorded any non-negative
        // message version shows the prompt. For example, a stored "2003004" and a message version
        // of 2003005 return true.
        String dialogShownPreVersion = MmkvSharedPrefs.getInstance().getString(UPGRADE_DIALOG_KEY, "-1");
        int preVersionCode = parseVersionCode(dialogShownPreVersion);
        if (preVersionCode < messageVersionFlag) {
            // 上一次弹窗时的版本号 < 当前弹窗版本，需要重新弹窗
            showUpgradeDialog = true;
        }
        return showUpgradeDialog;
    }

    /**
     * 注册下载进度回调
     */
    public void registAppDownloadObserver(String callId) {
        // Uses no title and a non-silent download.
        registAppDownloadObserver(callId, null, false);
    }

    /**
     * 注册下载进度回调
     */
    public void registAppDownloadObserver(String callId, String title, boolean isSilentDownload) {
        // Passes a fixed notification channel id and name.
        AppDownloadUtils.registerAppDownloadObserver(callId, "my_channel_01", "update_channel", title, isSilentDownload);
    }

    /**
     * 记录当前版本的更新弹窗已显示
     */
    public void saveShowInfo() {
        if (updateInfo == null) {
            return;
        }

        String version = updateInfo.getAppVersion();
        MmkvSharedPrefs.getInstance().put(version, true);
    }

    /**
     * 更新 ota升级信息
     */
    public void setUpdateInfo(OtaAppUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 检查更新包是否已经下载并存在
     */
    public boolean updateApkExist() {
        OtaAppUpdateInfo updateInfo = getUpdateInfo();
        if (updateInfo ==null) {
            return false;
        }

        String apkUrl = updateInfo.getAppUrl();
        if (StringUtils.isEmpty(apkUrl)) {
            return false;
        }

        // Leaves out the ".tmp" suffix so that only a finished download counts.
        String downloadPath = getDownloadPath(apkUrl, false);

        return FileUtils.isFileExists(downloadPath);
    }

    /**
     * The instance is built when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static final OtaAppUtils INSTANCE = new OtaAppUtils();
    }
}
