/*
 * Static helpers that read device identifiers, SIM state, network operator and type, cell data and
 * screen state, returning a fallback (null, -1, 0, an empty list or false) and logging through
 * AppLog instead of throwing. init must run first: it sets the shared static appContext and
 * telephonyManager that almost every getter depends on, and until then those getters return their
 * fallback. Permission checks run only once appContext is set. SIM count and per-slot state are
 * reached by reflection through ReflectUtils, the per-slot state list comes from a system
 * property, and the OAID comes from a class loaded by name.
 */
package app.device;

import android.content.Context;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.location.log.AppLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TelephonyUtils {
    private static final String LOG_TAG = "TelephonyUtils";
    /**
     * Set by init; each method that reads it returns its fallback while it is null.
     */
    private static TelephonyManager telephonyManager;
    /**
     * Holds the application context rather than the caller's, so a short-lived context passed to
     * init is not kept.
     */
    private static Context appContext;

    public static String getDeviceId() {
        String str = null;
        // When appContext is null the permission check is skipped, but telephonyManager is then
        // also unset by init, so the next check still returns null.
        if (appContext != null && !PermissionUtils.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        if (telephonyManager == null) {
            return null;
        }

        // Both catch branches log and return null, so callers cannot tell a denied call from any
        // other failure.
        try {
            return telephonyManager.getDeviceId();

        } catch (SecurityException e) {
            AppLog.error(LOG_TAG, "dev id e:" + e.toString());
            return str;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "dev id e:" + e.toString());
            return str;
        }
    }

    public static String getSubscriberId() {
        String str = null;
        if (appContext != null && !PermissionUtils.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getSubscriberId();

        } catch (SecurityException e) {
            AppLog.error(LOG_TAG, "sub id e:" + e.toString());
            return str;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "sub id e:" + e.toString());
            return str;
        }
    }

    /**
     * Unlike the identifier getters, no permission is checked before this call.
     */
    public static String getNetworkOperator() {
        String str = null;
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getNetworkOperator();

        } catch (SecurityException e) {
            AppLog.error(LOG_TAG, "net oper e:" + e.toString());
            return str;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "net oper e:" + e.toString());
            return str;
        }
    }

    /**
     * -1 is the fallback for a missing manager or a failed call.
     */
    public static int getNetworkType() {
        if (telephonyManager == null) {
            return -1;
        }
        try {
            return telephonyManager.getNetworkType();

        } catch (SecurityException e) {
            AppLog.error(LOG_TAG, "net type e:" + e.toString());
            return -1;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "net type e:" + e.toString());
            return -1;
        }
    }

    public static int getSimCount() {
        int defaultCount = 0;
        try {
            // The unboxing sits inside the try, so a null or non-Integer result is caught and
            // yields 0, as does a negative count.
            int intValue = ((Integer) ReflectUtils.invoke(ReflectUtils.getMethod("android.telephony.TelephonyManager", "getSimCount", new Class[0]), new Object[0])).intValue();
            return intValue >= 0 ? intValue : defaultCount;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "SimCount e:" + e.toString());
            return defaultCount;
        }
    }

    /**
     * slotIndex is the SIM slot index. Yields 0 when the method is missing, the state is negative or the
     * call throws.
     */
    public static int getSimStateBySlot(int slotIndex) {
        int defaultState = 0;
        try {
            // Integer.TYPE selects the overload taking a primitive int slot index.
            Method method = ReflectUtils.getMethod("android.telephony.TelephonyManager", "getSimState", Integer.TYPE);
            if (method != null) {
                int intValue = ((Integer) ReflectUtils.invoke(method, Integer.valueOf(slotIndex))).intValue();
                return intValue >= 0 ? intValue : defaultState;
            }
            AppLog.error(LOG_TAG, "method is null");
            return defaultState;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "SimState e:" + e.toString());
            return defaultState;
        }
    }

    /**
     * Falls back to -1, unlike getSimStateBySlot, which falls back to 0.
     */
    public static int getSimState() {
        if (telephonyManager != null) {
            try {
                return telephonyManager.getSimState();
            } catch (Exception e) {
                AppLog.error(LOG_TAG, "sim state e:" + e.toString());
            }
        }
        return -1;
    }

    // Reads the comma-separated per-slot SIM states from the system property.
    public static String[] getSimStates() {
        String simStateStr = SystemPropUtils.get("gsm.sim.state", "");
        if (simStateStr == null || simStateStr.isEmpty()) {
            return null;
        }
        // Only the whole string is trimmed, so "READY,ABSENT " gives ["READY", "ABSENT"] but
        // "READY, ABSENT" keeps the space in " ABSENT"; an empty property gives null, not an empty
        // array.
        return simStateStr.trim().split(",");
    }

    /**
     * Uses the passed context rather than appContext, so it works before init; the
     * getSystemService call sits outside the try, so context must be non-null.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            try {
                return powerManager.isScreenOn();
            } catch (SecurityException e) {
                AppLog.error(LOG_TAG, "screen e:" + e.toString());
            } catch (Exception e) {
                AppLog.error(LOG_TAG, "screen e:" + e.toString());
            }
        }
        return false;
    }

    public static List<CellInfo> getCellInfoList() {
        List<CellInfo> list = new ArrayList<>();
        if (appContext != null && !PermissionUtils.hasPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            // The empty list means permission denied, no manager or a failed call; otherwise the
            // manager's own list is returned as is.
            return list;
        }
        if (telephonyManager != null) {
            try {
                return telephonyManager.getAllCellInfo();
            } catch (SecurityException e) {
                AppLog.error(LOG_TAG, "a cell info e:" + e.toString());
            } catch (Exception e) {
                AppLog.error(LOG_TAG, "a cell info e:" + e.toString());
            }
        }
        return list;
    }

    /**
     * events is the events mask, passed to listen unchanged. Returns false only when the permission is
     * missing.
     */
    public static boolean listenPhoneState(PhoneStateListener phoneStateListener, int events) {
        if (appContext != null && !PermissionUtils.hasPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            AppLog.error(LOG_TAG, "telephony manager listen no permission");
            return false;
        } else if (telephonyManager != null && phoneStateListener != null) {
            try {
                telephonyManager.listen(phoneStateListener, events);
                return true;
            } catch (SecurityException e) {
                AppLog.error(LOG_TAG, "tm listen e:" + e.toString());
            } catch (Exception e) {
                AppLog.error(LOG_TAG, "tm listen e:" + e.toString());
            }
        }
        return true;
    }

    /**
     * No permission check here; a SecurityException from the manager is caught and yields null.
     */
    public static CellLocation getCellLocation() {
        if (telephonyManager != null) {
            try {
                return telephonyManager.getCellLocation();
            } catch (SecurityException e) {
                AppLog.error(LOG_TAG, "celllocation e:" + e.toString());
            } catch (Exception e) {
                AppLog.error(LOG_TAG, "celllocation e:" + e.toString());
            }
        }
        return null;
    }

    public static String getOaid(Context context) {
        Object result = null;
        try {
            // Loads the provider by name and calls its no-argument constructor and
            // getOAID(Context) reflectively; a missing class or any exception, including a
            // non-String result failing the cast, logs and returns null.
            Class<?> c = Class.forName("com.android.id.impl.IdProviderImpl");
            Object cObject = c.newInstance();
            Object invoke = c.getMethod("getOAID", Context.class).invoke(cObject, context);
            if (invoke != null) {
                result = invoke;
                return (String) result;
            }
        } catch (Exception e) {
            AppLog.error(LOG_TAG, "oaid e:" + e.toString());
        }
        return null;
    }

    /**
     * context must be non-null; calling again replaces both shared fields.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
