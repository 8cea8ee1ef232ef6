package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the device's advertising identifiers (OAID) from the system's identifier provider
 * (com.android.id.impl.IdProviderImpl), which only some systems ship; elsewhere it is unsupported.
 */
public final class IdentifierManager {
    private static final String PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";
    private static Object provider;
    private static Method getOaidMethod;

    static {
        try {
            Class<?> providerClass = Class.forName(PROVIDER_CLASS);
            provider = providerClass.newInstance();
            getOaidMethod = providerClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            provider = null;
            getOaidMethod = null;
        }
    }

    private IdentifierManager() {
    }

    public static boolean isSupported() {
        return provider != null && getOaidMethod != null;
    }

    /** The OAID, or null when unsupported or the provider fails. */
    public static String getOAID(Context context) {
        if (!isSupported()) {
            return null;
        }
        try {
            Object oaid = getOaidMethod.invoke(provider, context);
            return oaid == null ? null : oaid.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
