/*
 * String keys under which collection counts are stored and queried; GPS_KEY and NETWORK_IP_KEY are
 * counted on every location update.
 */
package com.xiaomi.xiaoailite.presenter.userinfo;

/**
 * 用户信息关键字
 */
public final class UserInfoKeys {

    public static final String GPS_KEY = "gps";

    public static final String CONTACT_KEY = "contact";

    public static final String DEVICE_MANUFACTURER_KEY = "device_manufacturer";

    public static final String DEVICE_MODEL_KEY = "device_model";

    public static final String FEEDBACK_KEY = "feedback";

    public static final String NETWORK_IP_KEY = "network_ip";
}
