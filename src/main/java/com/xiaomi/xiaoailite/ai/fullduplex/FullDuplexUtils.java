/*
 * Starts the conversation mode at launch and may then set its default from a server-side JSON
 * file. init first lets ModeManager initialise, then fetchServerConfig skips the download if a set
 * origin is already recorded. Otherwise it asks UpdateHelper for the file and, once the download
 * completes, parses it on a worker thread. parseServerConfig drops the result if it fails to
 * parse, if it lists the running app version as excluded, or if a set origin has appeared in the
 * meantime.
 */
package com.xiaomi.xiaoailite.ai.fullduplex;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoaiupdate.FileDownloadService;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;

import java.io.File;
import java.util.List;

/**
 * 连续对话功能 相关操作 工具类
 */
public final class FullDuplexUtils {

    private static final String TAG = "FullDuplexUtils";

    // 文件名
    public static final String CONFIG_FILE_NAME = "full_duplex_xiaoailite.json";

    /**
     * 初始化 对话模式
     */
    private static void initConversation() {
        ModeManager.getInstance().init();
    }

    /**
     * 是否是在排除策略里的版本号
     */
    private static boolean isExcludedVersion(FullDuplexState state) {
        List<String> excludeVersionList = state.getExcver();
        // A null or empty list excludes no version.
        if (ObjectUtils.isEmpty(excludeVersionList)) {
            return false;
        }

        String currentVersionName = AppUtils.getAppVersionName(VAApplication.getContext().getPackageName());
        return excludeVersionList.contains(currentVersionName);
    }

    /**
     * 拉取服务器配置 文件
     */
    private static void fetchServerConfig() {
        // A non-empty origin means the mode is already set, so the server default is not fetched
        // at all.
        if (!TextUtils.isEmpty(ModeManager.getFullDuplexSetOrigin())) {
            Logger2.i(TAG, "full duplex is set, so return directly!");
            return;
        }

        Context context = VAApplication.getContext();
        UpdateHelper.getInstance(context).updateFile(CONFIG_FILE_NAME, new FileDownloadService.DownloadCallback() {
            @Override
            public void onDownloadComplete(DownloadFileInfo downloadFileInfo) {
                Logger2.d(TAG, "onDownloadComplete = " + downloadFileInfo);
                // Parsing is moved to a worker thread, and any exception is caught and logged so a
                // bad file cannot escape the callback.
                HandlerUtils2.postOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parseServerConfig(context, CONFIG_FILE_NAME);
                        } catch (Exception e) {
                            Logger2.e(TAG, "parseServerData Exception: ", e);
                        }
                    }
                });
            }

            @Override
            public void onDownloadProcess(DownloadFileInfo downloadFileInfo) {
            }
        });
    }

    private static void parseServerConfig(Context context, String fileName) {
        File directory = UpdateHelper.getInstance(context).getUpdatedResourceDir();
        String filePath = directory + File.separator + fileName;

        FullDuplexState fullDuplexState = null;
        String fullDuplexData = CommonUtils.loadOtaDependency(context, fileName, new File(filePath));
        // A parse failure leaves fullDuplexState null, which ends the method at the null check
        // below.
        try {
            fullDuplexState = JsonUtils2.parseObject(fullDuplexData, FullDuplexState.class);
        } catch (Exception e) {
            // ignore
        }
        if (DebugConfig.isDebugMode()) {
            Logger2.d(TAG, "full duplex data: " + fullDuplexState);
        }
        if (fullDuplexState == null) {
            return;
        }

        if (isExcludedVersion(fullDuplexState)) {
            Logger2.i(TAG, "current version is exclude , so ignore.");
            return;
        }

        // Checked again because the download is asynchronous and the origin may have been set
        // while it ran; without this check the server value would overwrite it.
        if (!TextUtils.isEmpty(ModeManager.getFullDuplexSetOrigin())) {
            Logger2.i(TAG, "full duplex is set in downloading!!!");
            return;
        }

        int serverState = fullDuplexState.getState();
        Logger2.d(TAG, "full duplex state in server : " + serverState);
        // Any state other than 1 or 0, for example 2, leaves the stored mode unchanged.
        if (serverState == 1) {
            ModeManager.storeConversationMode(false, 1);
        } else if (serverState == 0) {
            ModeManager.storeConversationMode(false, 0);
        }
    }

    /**
     * 初始化连续对话功能
     */
    public static void init() {
        // ModeManager is initialised before the server fetch, which reads the set origin from it.
        initConversation();
        fetchServerConfig();
    }
}
