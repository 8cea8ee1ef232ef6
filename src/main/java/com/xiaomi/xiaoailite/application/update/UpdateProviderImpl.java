/*
 * The update service asks this provider for data on each resource check. getRequestInfo builds a
 * new map every call, with the device id and the app's package name, version code and version
 * name. getAuthorization passes on the speech engine's current authorization.
 */
package com.xiaomi.xiaoailite.application.update;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoaiupdate.UpdateProvider;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What the update service sends with each resource check: who asks (device, app, version) and
 * the voice cloud authorization.
 */
public class UpdateProviderImpl implements UpdateProvider {
    @Override
    public Map<String, Object> getRequestInfo() {
        Map<String, Object> info = new HashMap<>();
        // The app's own AppUtils is written out in full because the imported utilcode AppUtils has
        // the same simple name.
        info.put("deviceId", com.xiaomi.xiaoailite.application.utils.AppUtils.getDeviceId(VAApplication.getContext()));
        info.put("packageName", AppUtils.getAppPackageName());
        info.put("versionCode", AppUtils.getAppVersionCode());
        info.put("versionName", AppUtils.getAppVersionName());
        return info;
    }

    @Override
    public String getAuthorization() {
        return SpeechEngineHelper.getCurrentAuthorization();
    }
}
