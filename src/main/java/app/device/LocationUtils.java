/*
 * Collects device, network and app facts for a location SDK and serves them through static
 * getters. Most getters cache their answer in a private static field and return it on later calls.
 * Sources include system properties (through SystemPropUtils), telephony (TelephonyUtils), sysfs
 * files, settings, the package manager and reflection. One group builds cell, Wi-Fi, Bluetooth and
 * scan-result lists from LocationInfo maps or the CellMonitor and WifiMonitor singletons, with
 * strongest entries first and a size cap. Another group resolves identifiers (IMEI, IMSI, MACs,
 * advertising and OAID ids) and MD5-hashes them through hash().
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.ad.AdIdProvider;
import app.cell.CellMonitor;
import app.cell.WifiMonitor;
import app.location.cache.BtDevice;
import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.location.log.AppLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class LocationUtils {
    /**
     * Lazily filled caches shared by the getters below; none of them is guarded by a lock except
     * the gaid counter path.
     */
    private static String imei;
    private static String imsi;
    /**
     * Holds the platform signature in a one-element array once isSignatureMatch has looked it up,
     * even when that lookup gave null.
     */
    private static Signature[] signatures;
    private static String imsiMd5;
    private static String imeiMd5;
    /**
     * Starts at the default placeholder, which getWlanMac treats the same as empty and so keeps
     * trying to replace.
     */
    private static String wlanMac = "02:00:00:00:00:00";
    private static String macMd5;
    private static String incrementalVersion;
    private static String model;
    private static String brand;
    private static String osRelease;
    private static String tvMac;
    private static String tvMacId;
    /**
     * Shared by formatDate; it writes year-month-day with dashes in the default locale and time
     * zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Empty means "not read yet"; isTvCharacteristics fills it on first use.
     */
    private static String characteristics = "";
    // 0 = not checked yet, 1 = not a TV device, 2 = TV device
    private static int signatureState;
    /**
     * Reference certificate that isSignatureMatch compares against the first signature of the
     * "android" system package.
     */
    private static final Signature knownSignature = new Signature("3082033b30820223a003020102020900a07a328482f70d2a300d06092a864886f70d01010505003035310b30090603550406130255533113301106035504080c0a43616c69666f726e69613111300f06035504070c084d6f756e7461696e301e170d3133303430313033303831325a170d3430303831373033303831325a3035310b30090603550406130255533113301106035504080c0a43616c69666f726e69613111300f06035504070c084d6f756e7461696e30820120300d06092a864886f70d01010105000382010d00308201080282010100ac678c9234a0226edbeb75a43e8e18f632d8c8a094c087fffbbb0b5e4429d845e36bffbe2d7098e320855258aa777368c18c538f968063d5d61663dc946ab03acbb31d00a27d452e12e6d42865e27d6d0ad2d8b12cf3b3096a7ec66a21db2a6a697857fd4d29fb4cdf294b3371d7601f2e3f190c0164efa543897026c719b334808e4f612fe3a3da589115fc30f9ca89862feefdf31a9164ecb295dcf7767e673be2192dda64f88189fd6e6ebd62e572c7997c2385a0ea9292ec799dee8f87596fc73aa123fb6f577d09ac0c123179c3bdbc978c2fe6194eb9fa4ab3658bfe8b44040bb13fe7809409e622189379fbc63966ab36521793547b01673ecb5f15cf020103a350304e301d0603551d0e0416041447203684e562385ada79108c4c94c5055037592f301f0603551d2304183016801447203684e562385ada79108c4c94c5055037592f300c0603551d13040530030101ff300d06092a864886f70d010105050003820101008d530fe05c6fe694c7559ddb5dd2c556528dd3cad4f7580f439f9a90a4681d37ce246b9a6681bdd5a5437f0b8bba903e39bac309fc0e9ee5553681612e723e9ec4f6abab6b643b33013f09246a9b5db7703b96f838fb27b00612f5fcd431bea32f68350ae51a4a1d012c520c401db7cccc15a7b19c4310b0c3bfc625ce5744744d0b9eeb02b0a4e7d51ed59849ce580b9f7c3062c84b9a0b13cc211e1c916c289820266a610801e3316c915649804571b147beadbf88d3b517ee04121d40630853f2f2a506bb788620de9648faeacff568e5033a666316bc2046526674ed3de25ceefdc4ad3628f1a230fd41bf9ca9f6a078173850dba555768fe1c191483ad9");

    /**
     * Returns the first signature of the package, or null when the info, its array or the array's
     * contents are missing.
     */
    private static Signature firstSignature(PackageInfo packageInfo) {
        Signature[] signatures;
        if (!(packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length <= 0)) {
            signatures = packageInfo.signatures;
            if (signatures != null) {
                return signatures[0];
            }
        }
        return null;
    }

    /**
     * Reads a static field by name through reflection, even if private; any failure is logged and
     * yields null, which callers then pass to String.valueOf.
     */
    private static <T> T getStaticField(Class<?> cls, String fieldName) {
        try {
            Field declaredField = cls.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return (T) declaredField.get(null);
        } catch (Exception e) {
            AppLog.error("Utils", "get staticV variable exception", e);
            return null;
        }
    }

    /**
     * With a missing property the default "miui" is cached, so the method returns false; a value
     * wins the "miui" test before the tv, stb and projector tests are tried.
     */
    private static boolean isTvCharacteristics() {
        if (TextUtils.isEmpty(characteristics)) {
            characteristics = SystemPropUtils.get("ro.build.characteristics", "miui");
        }
        if (!TextUtils.isEmpty(characteristics)) {
            if (characteristics.contains("miui")) {
                return false;
            }
            if (characteristics.contains("tv") || characteristics.contains("stb") || characteristics.contains("projector")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns only the first line of the file, or "" when the file can't be opened, is empty or
     * reading fails; the reader is closed in every case.
     */
    private static String readFirstLine(String path) {
        String firstLine = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 512);
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                firstLine = firstLine + readLine;
            }
        } catch (Exception e) {
            AppLog.error("Utils", "catEntry exception", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                }
            }
        }
        return firstLine;
    }

    /**
     * Reads an int category from a vendor configuration class by reflection and matches it against
     * four static constants of another vendor class, in a fixed order. A missing class, method or
     * constant ends in "", because a null constant turns into the text "null" and parseInt then
     * throws inside the try.
     */
    private static String getProductCategory() {
        try {
            Class cls = Class.forName("mitv.common.ConfigurationManager");
            Object invoke = cls.getMethod("getInstance", new Class[0]).invoke(cls, new Object[0]);
            int parseInt = Integer.parseInt(String.valueOf(cls.getMethod("getProductCategory", new Class[0]).invoke(invoke, new Object[0])));
            Class cls2 = Class.forName("mitv.tv.TvContext");
            if (parseInt == Integer.parseInt(String.valueOf((Object) getStaticField(cls2, "PRODUCT_CATEGORY_MITV")))) {
                return "tv";
            }
            if (parseInt == Integer.parseInt(String.valueOf((Object) getStaticField(cls2, "PRODUCT_CATEGORY_MIBOX")))) {
                return "box";
            }
            if (parseInt == Integer.parseInt(String.valueOf((Object) getStaticField(cls2, "PRODUCT_CATEGORY_MITVBOX")))) {
                return "tvbox";
            }
            return parseInt == Integer.parseInt(String.valueOf((Object) getStaticField(cls2, "PRODUCT_CATEGORY_MIPROJECTOR"))) ? "projector" : "";
        } catch (Exception e){
            AppLog.error("Utils","get tv product exception",e);
        }
        return "";
    }



    /**
     * A non-release build reports its channel name; a release build reports alpha, dev or stable,
     * tested in that order, with "alpha" when none matches.
     */
    public static String getConfigType() {
        return !BuildChannel.isRelease() ? BuildChannel.getChannel() : BuildChannel.isAlpha() ? "alpha" : BuildChannel.isDev() ? "dev" : BuildChannel.isStable() ? "stable" : "alpha";
    }

    public static String getTodayDate() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Builds the list with the current cell first and then the neighbours, in the map's own
     * iteration order. When locationInfo is null or holds no cells, the list falls back to the
     * monitor's visible cells. A non-null locationInfo must have a non-null cellStatus.
     */
    public static List<CellInfo2> getCellInfos(LocationInfo locationInfo) {
        List<CellInfo2> arrayList = new ArrayList<>();
        if (locationInfo != null) {
            // Copies the neighbour map's values into a new list, so the map itself is not changed.
            List<CellInfo2> cellValues = getCellList(locationInfo.cellStatus.neighborCells);
            CellInfo2 cellInfo = locationInfo.cellStatus.currentCell;
            if (cellInfo != null) {
                arrayList.add(cellInfo);
            }
            if (!cellValues.isEmpty()) {

                arrayList.addAll(cellValues);
            }

        }
        if (arrayList.isEmpty()) {
            arrayList.addAll(CellMonitor.getInstance().getVisibleCells());
        }
        return arrayList;
    }

    /**
     * locationInfo must be non-null. A map of up to maxCount entries comes back whole, and a
     * larger one is cut to its first maxCount; both paths sort registered networks first and then
     * by signal. An empty map or empty result falls back to WifiMonitor, which may start a scan
     * when scan is true.
     */
    public static List<WifiInfo2> getWifiList(LocationInfo locationInfo, int maxCount, boolean scan) {
        List<WifiInfo2> wifiList;
        boolean hasWifis = false;
        if (locationInfo.wifiStatus.wifiMap.size() != 0) {
            hasWifis = true;
        }
        if (hasWifis && locationInfo.wifiStatus.wifiMap.size() <= maxCount) {
            wifiList = new ArrayList<>(toWifiList(locationInfo.wifiStatus.wifiMap));
        } else if (hasWifis) {
            wifiList = selectWifiList(locationInfo.wifiStatus.wifiMap, maxCount);
        } else {
            wifiList = null;
        }
        return (wifiList == null || wifiList.isEmpty()) ? WifiMonitor.getInstance().getWifiList(maxCount, scan) : wifiList;
    }

    /**
     * Returns a sorted copy of the map's devices; the map itself is left unchanged.
     */
    public static List<BtDevice> sortedValues(Map<String, BtDevice> map) {
        List<BtDevice> arrayList = new ArrayList<>(map.values());
        sortDescriptors(arrayList);
        return arrayList;
    }

    public static List<BtDevice> selectBtDevices(Map<String, BtDevice> map, int count) {
        return takeFirst(sortedValues(map), count);
    }

    /**
     * Sorts in place: paired devices first, then stronger rssi first. For example, an unpaired
     * device at -50 comes after a paired one at -80, and among two paired ones -50 precedes -80
     * because -80 - (-50) is negative.
     */
    public static void sortDescriptors(List<BtDevice> list) {
        Collections.sort(list, new Comparator<BtDevice>() {
            public int compare(BtDevice btDevice, BtDevice btDevice2) {
                int result;
                int bondDiff = (btDevice2.isPaired() ? 1 : 0) - (btDevice.isPaired() ? 1 : 0);
                if (bondDiff != 0) {
                    result = bondDiff;
                } else {
                    result = btDevice2.rssi - btDevice.rssi;
                }
                return result;
            }
        });
    }

    /**
     * Returns a new list holding at most count leading elements. Count 0 on a non-empty list gives
     * an empty list, and a negative count on a non-empty list makes the ArrayList constructor
     * throw.
     */
    public static List<BtDevice> takeFirst(List<BtDevice> list, int count) {
        List<BtDevice> arrayList;
        if (list.size() <= count) {
            arrayList = new ArrayList<>(list);
        } else {
            arrayList = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                arrayList.add(list.get(index));
            }
        }
        return arrayList;
    }

    public static boolean isOne(int value) {
        if (value == 1) {
            return true;
        }
        return false;
    }

    /**
     * Sorts in place by level, strongest first; level -40 goes before -70 because compare returns
     * -70 - (-40) = -30.
     */
    public static void sortScanResults(List<ScanResult> list) {
        Collections.sort(list, new Comparator<ScanResult>() {
            public int compare(ScanResult scanResult, ScanResult scanResult2) {
                return scanResult2.level - scanResult.level;
            }
        });
    }

    /**
     * An AP counts as known only when both BSSID and SSID match, ignoring case; a null or empty
     * list never matches, and scanResult.BSSID and SSID must be non-null.
     */
    public static boolean containsResult(ScanResult scanResult, List<WifiInfo2> list) {
        if (list != null) {
            if (list.size() != 0) {
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    WifiInfo2 wifiInfo = list.get(index);
                    if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.bssid) && scanResult.SSID.equalsIgnoreCase(wifiInfo.ssid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps APs that act as 802.11mc ranging responders and are not already in knownWifis. That
     * API exists only from Android M, so older devices always get an empty list.
     */
    public static List<ScanResult> filterRangedAps(List<ScanResult> list, List<WifiInfo2> knownWifis) {
        List<ScanResult> arrayList = new ArrayList<>();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ScanResult scanResult = list.get(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (scanResult.is80211mcResponder() && !containsResult(scanResult, knownWifis)) {
                    arrayList.add(scanResult);
                }
            }
        }
        return arrayList;
    }

    /**
     * Replaces null or empty with "*" so that the field is never blank.
     */
    public static String encodeField(String str) {
        if (str == null || str.isEmpty()) {
            return "*";
        }
        return str;
    }

    public static List<WifiInfo2> selectWifiList(Map<String, WifiInfo2> map, int count) {
        return takeFirstWifi(toWifiList(map), count);
    }

    /**
     * maxCount is first clamped to the list size, and zero or a negative value gives an empty
     * list. Without both a BSSID and an SSID the first maxCount entries are taken as they are.
     */
    public static List<ScanResult> selectRangingAps(List<ScanResult> list, int maxCount, String bssid, String ssid) {
        List<ScanResult> arrayList = new ArrayList<>();
        int size = list.size();
        if (maxCount >= size) {
            maxCount = size;
        }
        if (maxCount > 0) {
            if (bssid != null && ssid != null && !bssid.isEmpty() && !ssid.isEmpty()) {
                int added = 0;
                boolean connectedAdded = false;
                for (int index = 0; index < size; index++) {
                    ScanResult scanResult = list.get(index);
                    boolean isConnected = bssid.equalsIgnoreCase(scanResult.BSSID) && ssid.equalsIgnoreCase(scanResult.SSID);
                    // Example with maxCount 3 and the connected AP at index 4 of 6: indexes 0 and
                    // 1 are added, 2 and 3 are skipped, 4 is added as connected, and the loop
                    // returns at index 5 with [0, 1, 4]. If the connected AP never appears, only
                    // maxCount - 1 entries come back.
                    if (added >= maxCount) {
                        return arrayList;
                    }
                    // the last slot stays free for the connected network until it has been added
                    if (isConnected || added < maxCount - 1 || added < maxCount && connectedAdded) {
                        added++;
                        arrayList.add(scanResult);
                        if (isConnected) {
                            connectedAdded = true;
                        }
                    }
                }
                return arrayList;
            }
            for (int index = 0; index < maxCount; index++) {
                arrayList.add(list.get(index));
            }
        }
        return arrayList;
    }

    /**
     * Returns a cached real MAC when there is one. Otherwise it reads the wlan0 sysfs file through
     * a shell cat and, if that leaves the placeholder, asks NetworkInterface. When both fail, the
     * placeholder itself is returned and not cached.
     */
    public static String getWlanMac() {
        if (!TextUtils.isEmpty(wlanMac) && !"02:00:00:00:00:00".equals(wlanMac)) {
            return wlanMac;
        }
        String mac = "02:00:00:00:00:00";
        Process process = null;
        LineNumberReader lineNumberReader = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            lineNumberReader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            String readLine = lineNumberReader.readLine();
            // A non-empty first line is trusted as the address after trimming and cached at once,
            // which makes the interface fallback below skip.
            if (!TextUtils.isEmpty(readLine)) {
                mac = readLine.trim();
                wlanMac = mac;
            } else {
                mac = "02:00:00:00:00:00";
            }
        } catch (Exception ex) {
            AppLog.error("Utils","fail get mac from cat ex:"+ex.toString());
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Exception unused) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        if (TextUtils.isEmpty(wlanMac) || "02:00:00:00:00:00".equals(wlanMac)) {
            try {
                // A missing interface gives null here, and the resulting exception is caught, so
                // mac keeps the placeholder.
                byte[] hardwareAddress = NetworkInterface.getByName("wlan0").getHardwareAddress();
                StringBuilder builder = new StringBuilder();
                // Formatter prints a negative byte as unsigned, so bytes 0x1A and 0xFF build
                // "1A:FF:", and that becomes "1a:ff" once the trailing colon is removed and the
                // text lowercased.
                for (byte b : hardwareAddress) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                mac = builder.toString().toLowerCase();
                wlanMac = mac;
            } catch (Exception ex) {
                AppLog.error("Utils","fail get mac from interface ex:"+ex.toString());
            }
        }
        return mac;
    }

    /**
     * Caches the package name; on failure it caches "", which counts as not cached, so the next
     * call asks the package manager again.
     */
    public static String getAppPackage(Context context) {
        if (!(packageName == null || packageName.isEmpty())) {
            return packageName;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageName = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
            AppLog.debug("Utils","currentPkgName===="+packageName);
        } catch (Exception e) {
            AppLog.error("Utils", "getCurrentPkgName, Exception: ", e);
            packageName = "";
        }
        return packageName;
    }

    private static String packageName;

    /**
     * Spaces are removed from the property, so "Model X 2" becomes "ModelX2"; an empty result is
     * not treated as cached and is re-read next time.
     */
    public static String getModel() {
        if (!(model == null || model.isEmpty())) {
            return model;
        }
        model = SystemPropUtils.get("ro.product.model", "").replaceAll(" ", "");
        AppLog.debug("Utils","device model: "+model);
        return model;
    }

    public static String getBrand() {
        if (!(brand == null || brand.isEmpty())) {
            return brand;
        }
        brand = SystemPropUtils.get("ro.product.brand", "").replaceAll(" ", "");
        AppLog.debug("Utils", "device model: " + brand);
        return brand;
    }


   static private String appVersionName;
    /**
     * A null versionName leaves the cache null, so the lookup repeats on the next call.
     */
    public static String getAppVersion(Context context) {
        if(!(appVersionName==null||appVersionName.isEmpty()))
        {
            return appVersionName;
        }
        PackageManager pm = context.getPackageManager();
        String version="";
        try {
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            AppLog.debug("Utils","currentVersionName===="+version);
        } catch (Exception ex) {
            AppLog.error("Utils", "getCurrentVersionName, Exception: ", ex);
        }
        appVersionName=version;
        return version;
    }

    /**
     * The MCC is the first three digits of the numeric operator: "310260" gives 310. Null, empty
     * or one-character input gives -1, and a two-character input also gives -1 because substring
     * throws.
     */
    public static int getMcc() {
        String operator = TelephonyUtils.getNetworkOperator();
        if (operator == null) {
            return -1;
        }
        int operatorLen = operator.length();
        if (operator.isEmpty() || operatorLen <= 1) {
          return  -1;
        }
        AppLog.debug("Utils", "gsm.operator.numeric=" + operator);
        try {
            String mccStr = operator.substring(0, 3);
            return Integer.parseInt(mccStr);
        } catch (Exception ex) {
            AppLog.error("Utils", "get mcc failed: " + ex);
            return -1;
        }
    }
    /**
     * The MNC is everything after the third character: "310260" gives 260, and "46001" gives 1
     * because parsing drops the leading zero. A three-character operator leaves "", which fails to
     * parse and yields -1.
     */
    public static int getMnc() {
        String operator = TelephonyUtils.getNetworkOperator();
        if (operator == null) {
            return -1;
        }
        int operatorLen = operator.length();
        if (operator.isEmpty() || operatorLen <= 1) {
            return  -1;
        }
        AppLog.debug("Utils", "gsm.operator.numeric=" + operator);
        try {
            String mncStr = operator.substring(3);
            return Integer.parseInt(mncStr);
        } catch (Exception ex) {
            AppLog.error("Utils", "get mnc failed: " + ex);
            return -1;
        }
    }
    /**
     * volatile so that a value written by the worker thread in updateGaid is seen by callers on
     * other threads.
     */
    private  static  volatile String   gaid;
    private  static  int gaidRequestCount;
    /**
     * Never blocks: the first call usually returns null, because the fetch runs on a background
     * thread and fills gaid later. A null context returns the current value without starting a
     * fetch.
     */
    public static String getGaid(final Context context) {
        if(gaid!=null)
            return  gaid;
        if(context==null)
            return  gaid;
        updateGaid(context);
        return gaid;
    }


    /**
     * synchronized so that concurrent callers can't both pass the counter check; at most three
     * fetch threads are ever started per process, whether or not they succeed.
     */
    public static synchronized void updateGaid(final Context context) {
        AppLog.debug("Utils","update gaid count:"+gaidRequestCount);
        if (gaidRequestCount < 3) {
            gaidRequestCount++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdIdProvider.AdIdInfo  adIdInfo = AdIdProvider.getAdIdInfo(context);
                        String sAndroidId = adIdInfo.getId();
                        boolean isLatEnabled = adIdInfo.isOptOutEnabled();
                        // An empty or null id leaves gaid unchanged, so a later call may still
                        // start one of the remaining attempts.
                        if (sAndroidId == null || sAndroidId.isEmpty()) {
                            AppLog.debug("Utils","failed to get gaid");
                        }else {
                            gaid = sAndroidId;
                        }

                        AppLog.debug("Utils","sGaid:"+gaid+"  optOutEnabled:"+isLatEnabled);

                    } catch (Exception e) {
                        AppLog.error("Utils", "Gaid failed");
                    }
                }
            }).start();
        }
    }

    private  static  String   oaid;
    /**
     * Only a non-empty OAID is cached; otherwise null is returned and TelephonyUtils is asked
     * again on the next call.
     */
    public static String getOaid(final Context context) {
        AppLog.debug("Utils","some get oaid");
        if(oaid!=null)
            return  oaid;
        if(context==null)
            return  oaid;
        String tempOAid = TelephonyUtils.getOaid(context);
        if (tempOAid != null&&!TextUtils.isEmpty(tempOAid)) {
            oaid = tempOAid;
            return  oaid;
        }
        return  null;
    }

    /**
     * Reads the secure "location_mode" setting by reflection with default 0; any non-zero mode
     * counts as enabled, and any failure counts as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            return ((Integer) ReflectUtils.invokeStatic(ReflectUtils.getMethod("android.provider.Settings$Secure", "getInt", ContentResolver.class, String.class,
                    int.class), new Object[]{contentResolver, "location_mode", Integer.valueOf(0)})).intValue() != 0;
        } catch (Exception e) {
            AppLog.error("Utils", "isLocationEnabled :", e);
            return false;
        }
    }

    /**
     * A null context gives false, but a failed settings read gives true, so the device is then
     * treated as provisioned.
     */
    public static boolean isProvisioned(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "device_provisioned", 0) != 0;
        } catch (Exception e) {
            AppLog.error("Utils", "is Provision:", e);
            return true;
        }
    }



    /**
     * readTvMac returns "" rather than null when nothing is found, so an empty answer is cached
     * too and no later call retries.
     */
    public static String getTvMac(Context context) {
        if(tvMac!=null)
            return  tvMac;
        tvMac= readTvMac(context);
        if(tvMac==null||tvMac.isEmpty())
        {
            AppLog.debug("Utils","failed to get tv mac");
        }
        return  tvMac;
    }


    /**
     * A leading or trailing comma removes every comma: ",123" gives "123". Values starting with
     * "0" survive only if they parse as a non-zero long: "0123" is returned unchanged, while "000"
     * or "0abc" give null.
     */
    private static String normalizeId(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        if (str.startsWith(",") || str.endsWith(",")) {
            str = str.replace(",", "");
        }
        // a value starting with "0" is only kept when it is a non-zero number
        if (str.startsWith("0")) {
            try {
                if (Long.parseLong(str) != 0) {
                    return str;
                }
            } catch (Exception e) {
            }
            return null;
        }
        return str;
    }

    /**
     * The IMSI is cached only after it normalizes to a non-null value, so a missing one is asked
     * for again on each call.
     */
    public static String getImsi() {
        AppLog.debug("Utils","some get imsi");
        if (imsi != null) {
            return imsi;
        }
        String tempimsi = normalizeId(TelephonyUtils.getSubscriberId());
        if (tempimsi != null) {
            imsi = tempimsi;
        }
        return imsi;
    }

    public static String getImei() {
        AppLog.debug("Utils","some get imei");
        if (imei != null) {
            return imei;
        }
        final String tempIMei = normalizeId(TelephonyUtils.getDeviceId());
        if (tempIMei != null) {
            imei = tempIMei;
        }
        return imei;
    }


    /**
     * MD5 of the string's default-charset bytes as 32 lowercase hex digits. Shift binds tighter
     * than &, so the byte -1 (0xFF) becomes int -1, >>> 4 then & 0xf gives 15, and it writes "ff".
     * A null str throws inside the try and returns null.
     */
    public static String hash(String str) {
        char[] HEX = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            byte[] source = str.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source);
            byte[] md5 = digest.digest();
            char[] c = new char[md5.length * 2];
            int index = 0;
            for (byte b : md5) {
                c[index++] = HEX[b >>> 4 & 0xf];
                c[index++] = HEX[b & 0xf];
            }
            return new String(c);
        } catch (Exception e) {
            AppLog.error("Utils", "Generate md5 value failed." + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the MD5 of the IMEI, not the raw IMEI; it stays null, and is retried each call,
     * until getImei yields a value.
     */
    public static String getDeviceId() {
        AppLog.debug("Utils","some get imei md");
        if (imeiMd5 != null) {
            return imeiMd5;
        }
        final  String tempImei = getImei();
        if (tempImei != null && !tempImei.isEmpty()) {
            imeiMd5 = hash(tempImei);
        } else {
            AppLog.debug("Utils", "failed to get imei");
        }
        if (imeiMd5 == null || imeiMd5.isEmpty()) {
            AppLog.debug("Utils", "falied to get imeiMd5");
        }
        return imeiMd5;
    }

    public static String getImsiMd5() {
        AppLog.debug("Utils","some get imsi md");
        if (imsiMd5 != null) {
            return imsiMd5;
        }
        final String tempImsi = getImsi();
        if (tempImsi != null && !tempImsi.isEmpty()) {
            imsiMd5 = hash(tempImsi);
        } else {
            AppLog.debug("Utils","failed to get  imsi");
        }
        if (imsiMd5 == null || imsiMd5.isEmpty()) {
            AppLog.debug("Utils","falied to get imsiMd5");
        }
        return imsiMd5;
    }


    /**
     * Because getWlanMac falls back to the non-empty placeholder, this hashes and caches whatever
     * string it returns.
     */
    public static String getMacMd5() {
        if (macMd5 != null) {
            return macMd5;
        }
        final String tempMac = getWlanMac();
        if (tempMac != null && !tempMac.isEmpty()) {
            macMd5 = hash(tempMac);
        } else {
            AppLog.debug("Utils","failed to get mac");
        }
        if (macMd5 == null || macMd5.isEmpty()) {
            AppLog.debug("Utils","falied to get mac id");
        }
        return macMd5;
    }

    /**
     * Also stores the raw MAC in tvMac, so a later getTvMac returns it without a new read; an
     * empty MAC leaves tvMacId null.
     */
    public static String getTvMacId(Context context) {
        if (tvMacId != null) {
            return tvMacId;
        }
        String tempTvMac = readTvMac(context);
        tvMac = tempTvMac;
        if (tempTvMac != null && !tempTvMac.isEmpty()) {
            tvMacId = hash(tvMac);
        } else {
            AppLog.debug("Utils", "failed to get tv mac");
        }
        if (tvMacId == null || tvMacId.isEmpty()) {
            AppLog.debug("Utils", "falied to get tv mac id");
        }
        return tvMacId;
    }

    /**
     * A cached tvMac, even "", short-circuits the lookup. Otherwise a non-empty global setting
     * wins, and after that the product name picks one sysfs file or system property as the source.
     */
    public static String readTvMac(Context context) {
        if (tvMac != null) {
            return tvMac;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String deviceMac = Settings.Global.getString(context.getContentResolver(), "mi_device_mac");
                if (!TextUtils.isEmpty(deviceMac)) {
                    return deviceMac;
                }
            } catch (Exception e) {
            }
        }
        try {
            String product = Build.PRODUCT;
            String productModel = SystemPropUtils.get("ro.product.model", "");
            // && binds tighter than ||, so this is (category "tv" and product neither batman nor
            // conan) or product augustrush or product casablanca; those last two use eth0 even
            // when the category lookup fails.
            boolean useEthernet = TextUtils.equals("tv", getProductCategory()) && !"batman".equals(product) && !"conan".equals(product)|| "augustrush".equals(product) || "casablanca".equals(product) ;
            // a source starting with "/" is a file, anything else is a system property
            String source;
            String mac;
            if (TextUtils.equals("me2", product)) {
                source = "persist.service.bdroid.bdaddr";
            } else if (TextUtils.equals("transformers", product) && TextUtils.equals("MiBOX4C", productModel) || TextUtils.equals("dolphin-zorro", product)) {
                source = "/sys/class/net/wlan0/address";
            } else if (useEthernet) {
                source = "/sys/class/net/eth0/address";
            } else {
                source = "ro.boot.btmac";
            }
            if (source.startsWith("/")) {
                mac = readFirstLine(source);
            } else {
                mac = SystemPropUtils.get(source, "");
            }
            if (!TextUtils.isEmpty(mac)) {
                return mac.trim();
            }
            return "";
        } catch (Exception ex) {
            AppLog.debug("Utils", "getMiTvMac exception", ex);
            return "";
        }
    }

    /**
     * Caches the Android release string once it is non-empty; an empty property is read again on
     * the next call.
     */
    public static String getSystemVersion() {
        if ((osRelease != null) && (!osRelease.isEmpty())) {
            return osRelease;
        }
        osRelease = SystemPropUtils.get("ro.build.version.release", "");
        AppLog.debug("Utils","device release: "+osRelease);
        return osRelease;
    }

    /**
     * Uses only the signature check when it is the first to set signatureState. isTvDevice reuses
     * the stored state, so whichever of the two runs first decides the result for the whole
     * process.
     */
    public static boolean isNonTvDevice(Context context) {
        if (signatureState == 0) {
            signatureState = isSignatureMatch(context) ? 2 : 1;
        }
        return signatureState == 1;
    }

    /**
     * The platform signature is looked up only once; if that lookup gave null, every later call
     * returns false without retrying.
     */
    static boolean isSignatureMatch(Context context) {
        if (signatures == null) {
            Signature signature = getPlatformSignature(context);
            signatures = new Signature[]{signature};
        }
        if (signatures[0] == null || !signatures[0].equals(knownSignature)) {
            return false;
        }
        return true;
    }

    /**
     * Counts as a TV device when the platform signature matches or the build characteristics name
     * a tv, stb or projector; the answer is stored in signatureState.
     */
    public static boolean isTvDevice(Context context) {
        if (signatureState == 0) {
            signatureState = isSignatureMatch(context) || isTvCharacteristics() ? 2 : 1;
        }
        if (signatureState == 2) {
            return true;
        }
        return false;
    }

    /**
     * Queries the system package named "android"; a null package info or any exception yields
     * null.
     */
    private static Signature getPlatformSignature(Context context) {
        Signature firstSignature;
        Signature signature = null;
        try {
            // GET_SIGNATURES is needed for signatures to be filled in. Any failure returns null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                firstSignature = firstSignature(packageInfo);
            } else {
                firstSignature = null;
            }
            return firstSignature;
        } catch (Exception e) {
            return signature;
        }
    }

    /**
     * Returns the cached incremental build string when it is non-empty, and reads the property
     * again otherwise.
     */
    public static String getMiuiVersion(Context context) {
        if ((incrementalVersion != null) && (!incrementalVersion.isEmpty())) {
            return incrementalVersion;
        }
        incrementalVersion = SystemPropUtils.get("ro.build.version.incremental", "");
        AppLog.debug("Utils","device version: "+incrementalVersion);
        return incrementalVersion;
    }

    public static List<CellInfo2> getCellList(Map<String, CellInfo2> map) {
        return new ArrayList<>(map.values());
    }

    /**
     * Same capping rule as takeFirst, applied to Wi-Fi entries: a copy of at most count leading
     * elements.
     */
    public static List<WifiInfo2> takeFirstWifi(List<WifiInfo2> list, int count) {
        List<WifiInfo2> arrayList;
        if (list.size() <= count) {
            arrayList = new ArrayList<>(list);
        } else {
            arrayList = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                arrayList.add(list.get(index));
            }
        }
        return arrayList;
    }

    /**
     * Sorts in place: registered networks first, then higher dbm first, so -45 precedes -72 when
     * both are registered.
     */
    public static void orderWifiList(List<WifiInfo2> list) {
        Collections.sort(list, new Comparator<WifiInfo2>() {
            public int compare(WifiInfo2 wifiInfo, WifiInfo2 wifiInfo2) {
                int result;
                int registeredDiff = (wifiInfo2.registered ? 1 : 0) - (wifiInfo.registered ? 1 : 0);
                if (registeredDiff != 0) {
                    result = registeredDiff;
                } else {
                    result = wifiInfo2.dbm - wifiInfo.dbm;
                }
                return result;
            }
        });
    }

    /**
     * Returns a new sorted list of the map's values; the map itself is not changed.
     */
    public static List<WifiInfo2> toWifiList(Map<String, WifiInfo2> map) {
        List<WifiInfo2> arrayList = new ArrayList<>(map.values());
        orderWifiList(arrayList);
        return arrayList;
    }

    /**
     * Scan results are only readable while location is on.
     */
    public static boolean needScanWifi(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isLocationModeOff(Context context) {
        return !isLocationEnabled(context);
    }

    /**
     * Cells count when the device has telephony and the SIM and location allow reading them.
     */
    public static boolean isCellEnabled(Context context) {
        // The telephony feature is checked first, so hasCellAccess is only asked on devices that
        // report telephony.
        CellMonitor monitor = CellMonitor.getInstance();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && monitor != null && monitor.hasCellAccess();
    }

    /**
     * The SDK's host app is identified by its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static boolean isOaidSupported(Context context) {
        // Support is judged only by whether the implementation class can be loaded through
        // ReflectUtils.
        return ReflectUtils.findClass("com.android.id.impl.IdProviderImpl") != null;
    }

    public static boolean isMiui(Context context) {
        // A non-empty UI version property is taken as the sign of that system build.
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.miui.ui.version.name", ""));
    }

    /**
     * Hash of the Android id, used where neither IMEI nor OAID can be had.
     */
    public static String getMiuiDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or missing Android id gives null instead of a hash.
        return TextUtils.isEmpty(androidId) ? null : hash(androidId);
    }

    public static String getPluginVersion() {
        // Reports the app key from NlpConfig as the plugin version.
        return app.locator.NlpConfig.getAppKey();
    }

    public static String getCoreVersion() {
        // The core version is the API level as text, so level 33 is reported as "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Version name of Google Play services, "" when it is not installed.
     */
    public static String getGmsVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getOsBuild() {
        return Build.DISPLAY;
    }

    public static int getScreenWidth() {
        // Uses the system Resources, so no Context is needed; the values are pixels of the current
        // display metrics.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
