package com.xiaomi.xiaoailite.application.update;

import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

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
        UpdateHelper.getInstance(VAApplication.getContext()).checkUpdate();
    }

    public void terminate() {
        Logger2.d(TAG, "terminate");
        UpdateHelper.getInstance(VAApplication.getContext()).terminate();
    }
}
