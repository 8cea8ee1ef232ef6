/*
 * Static checks that say whether a vendor and type id pair names a given device model. Each method
 * is a plain equality test on one fixed vendor value and one fixed type value, so a device matches
 * a model only when both ids agree exactly.
 */
package com.xiaomi.bluetooth.util;

public class DeviceModel {
    public static boolean isAir2SE(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x5019) {
            return true;
        }
        return false;
    }

    public static boolean isAir2SP(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x5020) {
            return true;
        }
        return false;
    }

    public static boolean isAir2Pro(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x501c) {
            return true;
        }
        return false;
    }

    public static boolean isAir2(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x500f) {
            return true;
        }
        return false;
    }

    public static boolean isBt368(int vendor, int type) {
        return vendor == 0x2717 && type == 0x501b;
    }

    public static boolean isL71(int vendor, int type) {
        return vendor == 0x2717 && type == 0x5035;
    }

    /**
     * Unlike the others, this matches vendor 0x01 with type 0x00.
     */
    public static boolean isK71(int vendor, int type) {
        return vendor == 0x01 && type == 0x00;
    }

    public static boolean isK73(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x5025) {
            return true;
        }
        return false;
    }

    public static boolean isK75(int vendor, int type) {
        if (vendor == 0x2717 && type == 0x5026) {
            return true;
        }
        return false;
    }

    /**
     * Models checked here and in isK76s, isTw100 and isTw101 share vendor 0x5a4d and differ only
     * in type.
     */
    public static boolean isK76(int vendor, int type) {
        if(vendor == 0x5a4d && type == 0xea03) {
            return true;
        }
        return false;
    }

    public static boolean isK76s(int vendor, int type) {
        if(vendor == 0x5a4d && type == 0xea0d) {
            return true;
        }
        return false;
    }

    public static boolean isS18(int vendor, int type){
        if(vendor == 0x2717 && type == 0x34bc){
            return true;
        }
        return false;
    }

    public static boolean isTw100(int vendor, int type) {
        if (vendor == 0x5a4d && (type == 0xea01)) {
            return true;
        }
        return false;
    }

    public static boolean isTw101(int vendor, int type) {
        if (vendor == 0x5a4d && (type == 0xea02)) {
            return true;
        }
        return false;
    }
}
