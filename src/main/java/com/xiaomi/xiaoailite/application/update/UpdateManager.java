package com.xiaomi.xiaoailite.application.update;

import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.edge.instruction.ResourceManager;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexUtils;
import com.xiaomi.xiaoailite.application.reflect.SoFileUpdater;
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The downloadable resources (models, native libraries, configuration files) kept up to date by
 * the update service: a check when the assistant starts, the service stopped when it ends.
 */
public final class UpdateManager {
    private static final String TAG = "ResUpdateManager";

    private UpdateManager() {
    }

    private static final class Holder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Asks the update server which resources have newer versions and fetches them. */
    public void init() {
        Logger2.d(TAG, "init");
        UpdateHelper helper = UpdateHelper.getInstance(VAApplication.getContext());
        helper.initResources(resourceVersions());
        helper.checkUpdate();
    }

    /**
     * The files the app checks one by one (full-duplex settings, native libraries, offline
     * resources, app update info, headset OTA dependencies), so that the check of all files covers
     * them. None ships with the app: each has version -1, as a file not fetched yet.
     */
    private static Map<String, Integer> resourceVersions() {
        Map<String, Integer> versions = new HashMap<>();
        for (String name : new String[] {FullDuplexUtils.CONFIG_FILE_NAME, SoFileUpdater.resourceName("liblocal"),
                SoFileUpdater.resourceName("libwakeup-engine"), ResourceManager.OFFLINE_RES_NAME,
                OtaAppUtils.getAppUpdateInfoFileName(), OtaUtils.getOTADependencyFileName(VAApplication.getContext())}) {
            versions.put(name, -1);
        }
        return versions;
    }

    public void terminate() {
        Logger2.d(TAG, "terminate");
        UpdateHelper.getInstance(VAApplication.getContext()).terminate();
    }
}
