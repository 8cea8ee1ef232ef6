package app.device;

/**
 * Access points whose owners opted out of location services by the SSID suffix "_nomap" (or
 * "_optout") are left out of what is sent and stored.
 */
public class SsidUtils {

    public static boolean isExcludedSsid(String ssid) {
        if (ssid == null) {
            return false;
        }
        String name = ssid.endsWith("\"") ? ssid.substring(0, ssid.length() - 1) : ssid;
        return name.endsWith("_nomap") || name.endsWith("_optout");
    }
}
