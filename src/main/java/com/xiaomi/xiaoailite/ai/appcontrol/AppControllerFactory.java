/*
 * Picks the brand-specific AppPackageController for the device from Build.BRAND, and tells whether
 * the device is Huawei or Honor.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.os.Build;

public class AppControllerFactory {

    public static AppPackageController create() {
        // A string switch compares exactly and case-sensitively, so a brand reported as "Honor"
        // rather than "HONOR" falls to the default Xiaomi controller, while isHuaweiOrHonor would
        // still accept it. Each call builds a new controller.
        switch (Build.BRAND) {
            case AppConstants.BrandNames.HUAWEI:
            case AppConstants.BrandNames.HONOR:
                return new HuaweiAppPackageController();
            case AppConstants.BrandNames.OPPO:
                return new OppoPackageMapper();
            case AppConstants.BrandNames.VIVO:
                return new VivoPackageMapper();
            case AppConstants.BrandNames.MEIZU:
                return new MeizuPackageMapper();
            case AppConstants.BrandNames.GOOGLE:
                return new GoogleAppPackageController();
            case AppConstants.BrandNames.NUBIA:
                return new NubiaPackageMapper();
            case AppConstants.BrandNames.SAMSUNG:
                return new SamsungPackageMapper();
            case AppConstants.BrandNames.QIHOO:
                return new QihooPackageMapper();
            case AppConstants.BrandNames.ONEPLUS:
                return new OnePlusPackageMapper();
            default:
                return new XiaomiPackageController();
        }
    }

    public static boolean isHuaweiOrHonor(){
        // Case-insensitive, unlike the switch in create.
        return AppConstants.BrandNames.HUAWEI.equalsIgnoreCase(Build.BRAND) || AppConstants.BrandNames.HONOR.equalsIgnoreCase(Build.BRAND);
    }
}
