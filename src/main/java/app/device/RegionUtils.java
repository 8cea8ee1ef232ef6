package app.device;

import android.text.TextUtils;

public class RegionUtils {


    /**
     * get device region: CN,...
     */
    public static String getRegion() {
        // "CN" is passed as the fallback, unlike getRegionProperty(), which passes an empty
        // string.
        String region = SystemPropUtils.get("ro.miui.region", "CN");
        return region;
    }


    /**
     * whether ro.product.mod_device ends with "_global"
     */
    public static boolean isGlobalDevice() {
        String modDevice = SystemPropUtils.get("ro.product.mod_device", "");
        return modDevice.endsWith("_global");
    }

    /**
     * get device region, falling back to the mod_device suffix when the region is unset
     *
     * @return true - CN,else false
     */
    public static boolean isChinaRegion() {
        // An empty fallback here tells an unset region apart from "CN". Then any device whose
        // mod_device lacks "_global" counts as China.
        String region = getRegionProperty();
        if (!TextUtils.isEmpty(region)) {
            if ("CN".equalsIgnoreCase(region)) {
                return true;
            } else {
                return false;
            }
        } else {
            return !isGlobalDevice();
        }
    }

    private static String getRegionProperty() {
        return SystemPropUtils.get("ro.miui.region", "");
    }
}
