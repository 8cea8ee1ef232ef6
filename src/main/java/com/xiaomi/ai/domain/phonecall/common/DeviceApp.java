package com.xiaomi.ai.domain.phonecall.common;

/**
 * The client app a request comes from: its app id and name and the category of its device
 * ("Device/Phone", "Device/SoundBox", ...). PhoneCallRequestEnv maps the app id to a device
 * category.
 */
public class DeviceApp {
    private final String appId;
    private final String appName;
    private final String category;

    public DeviceApp(String appId, String appName, String category) {
        this.appId = appId == null ? "" : appId;
        this.appName = appName == null ? "" : appName;
        this.category = category == null ? "" : category;
    }

    /** An unknown app on a phone. */
    public static DeviceApp Default() {
        return new DeviceApp("", "", "Device/Phone");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getCategory() {
        return category;
    }
}
