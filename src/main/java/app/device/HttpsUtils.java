/*
 * Sends HTTP and HTTPS POST and GET requests to location servers, and builds the URLs and header
 * maps those requests carry. httpPost and httpGet share one gate: setContext must be called first,
 * and the provisioned flag, once true, is kept for the life of the process. Both pass the URL
 * through route, which can redirect it to a host set in a system property, then open a connection,
 * add the caller's headers and read the body line by line. postForString wraps httpPost and
 * decrypts the body with JniCoder when the server marks it encrypted. buildGeoUrl and
 * buildRequestUrl append a JniCoder token to a base URL and path, while getMiuiHeaders,
 * getCcHeaders and getDeviceInfo gather device and version fields into header maps.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.location.log.AppLog;
import app.locator.NlpConfig;
import com.xiaomi.location.common.jni.JniCoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtils {
    /**
     * Shared by both request methods and by the header builders. While it is null, httpPost and
     * httpGet return null at once, and buildRequestUrl skips every device-id lookup.
     */
    private static Context appContext = null;
    /**
     * Caches LocationUtils.isProvisioned. It is only reassigned while false, so once it becomes
     * true the check is never repeated in this process.
     */
    private static boolean provisioned = false;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Setting: the system property "location.server" (e.g. "http://127.0.0.1:8080") sends every
     * request to that host, keeping the path and query of the URL the code built.
     */
    static String route(String url) {
        String server = System.getProperty("location.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Returns null when the context is missing, provisioning is false, data is null or empty, the
     * routed URL is empty or the URL is malformed. Otherwise it returns a response object, whose
     * body is "" and encrypt flag -1 after a non-200 status or a caught exception. The timeout
     * argument limits only the connect phase.
     */
    public static HttpsResponseData httpPost(String url, String data, Map<String, String> headers, int timeout) {

        if ( appContext == null ) {
            AppLog.error("HttpsUtils", "context null");
            return null;
        }

        if (!provisioned) {
            provisioned = LocationUtils.isProvisioned(appContext);
        }

        if (!provisioned) {
            AppLog.error("HttpsUtils", "provisioned false");
            return null;
        }

        if ( data == null || data.isEmpty() ) {
            AppLog.warn("HttpsUtils","post data is null");
            return null;
        }

        // Traffic is sampled only in debug mode, so startTrafficInfo stays null otherwise; the end
        // sample and diff below are guarded by the same flag.
        TrafficInfoUtils.TrafficBytes startTrafficInfo = null;
        if (NlpConfig.debugMode) {
            startTrafficInfo = TrafficInfoUtils.getTrafficInfo(appContext);
            AppLog.debug("HttpsUtils", "start post url = " + url);
        }

        // Routing runs after the debug log, so the logged URL is the one the caller built, not the
        // redirected one.
        url = route(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (NlpConfig.debugMode) {
            AppLog.debugLong(data, "encrypt post data =");
        }

        // Read timeout in milliseconds (30 s), kept separate from the caller's connect timeout.
        final int httpsTimeout = 30 * 1000;

        URL httpsUrl;
        try {
            httpsUrl = new URL(url);
        } catch (MalformedURLException e) {
            AppLog.error("HttpsUtils", "httpsPost generate url fail, return");
            return null;
        }

        // These values are returned unchanged unless a 200 response is fully read.
        int encrypt = -1;
        String respData = "";
        HttpURLConnection httpClient = null;
        BufferedReader in = null;

        try {
            // The scheme is compared in lower case, so "HTTPS" also gets an HttpsURLConnection,
            // and a plain http address produced by route still works.
            if (httpsUrl.getProtocol().toLowerCase().equals("https")) {
                httpClient = (HttpsURLConnection) httpsUrl.openConnection();
            } else {
                httpClient = (HttpURLConnection) httpsUrl.openConnection();
            }

            httpClient.setConnectTimeout(timeout);
            httpClient.setReadTimeout(httpsTimeout);

            httpClient.setRequestMethod("POST");
            httpClient.setDoOutput(true);
            httpClient.setUseCaches(false);
            httpClient.setRequestProperty("Content-Type", "text/plain");

            // addRequestProperty appends rather than replaces, so a caller entry named
            // Content-Type is sent alongside text/plain.
            if (headers != null && headers.size() > 0) {
                for (String headerKey : headers.keySet()) {
                    httpClient.addRequestProperty(headerKey, headers.get(headerKey));
                }
            }
            httpClient.connect();

            OutputStream outStream = httpClient.getOutputStream();
            // getBytes uses the platform default charset to encode the body.
            outStream.write(data.getBytes());
            outStream.close();

            // Blocks until the server replies. Only 200 leads to reading the body; any other code
            // is logged and leaves the defaults.
            final int responseCode = httpClient.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A missing or non-numeric "encrypt" header gives -1. postForString treats only 1
                // as encrypted.
                encrypt = httpClient.getHeaderFieldInt("encrypt", -1);
                in = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                StringBuilder lines = new StringBuilder();
                String tempLine;
                // readLine strips line breaks, so a body of "a\nb" is returned as "ab".
                while ((tempLine = in.readLine()) != null) {
                    lines.append(tempLine);
                }
                respData = lines.toString();
                in.close();
            } else {
                AppLog.error("HttpsUtils", "httpsPost responseCode: " + responseCode);
            }

            if (NlpConfig.debugMode) {
                TrafficInfoUtils.TrafficBytes endTrafficInfo;
                endTrafficInfo = TrafficInfoUtils.getTrafficInfo(appContext);
                TrafficInfoUtils.TrafficBytes total = TrafficInfoUtils.diffTraffic(startTrafficInfo, endTrafficInfo);
                AppLog.debug("HttpsUtils", "this post cost, send:" + total.txBytes + "B; receive:" + total.rxBytes + "B");
            }
        } catch (SocketTimeoutException e) {
            AppLog.error("HttpsUtils", "httpsPost Exception: SocketTimeoutException");
        } catch (SocketException e) {
            AppLog.error("HttpsUtils", "httpsPost Exception: SocketException");
        } catch (IOException e) {
            AppLog.error("HttpsUtils", "httpsPost Exception: IOException");
        } catch (Exception e) {
            AppLog.error("HttpsUtils", "httpsPost Exception e:", e);
        } finally {
            // The reader is closed and the connection released on every path. Errors during
            // cleanup are ignored so they cannot replace the result.
            try {
                if (in != null){
                    in.close();
                }
                if (httpClient != null){
                    httpClient.disconnect();
                }
            } catch (Exception e){
                // ignore
            }
        }
        AppLog.debug("HttpsUtils", "result = " + respData + " encrypt:" + encrypt);
        return new HttpsResponseData(respData, encrypt);
    }

    public static String getApiReportPath() {
        return "/api/v3/datareporter/apireport";
    }

    public static String getReportPath() {
        return "/api/v3/datareporter/apireport";
    }

    public static String getGeolocatePath() {
        return "/api/v4/geolocate";
    }

    public static String getRegeoPath() {
        return "/api/v4/geocode/regeo";
    }

    public static String getCollectPath() {
        return "/dr/v1/data/collect";
    }

    public static String getLocCellsPath() {
        return "/api/v3/loccells";
    }

    public static String getLocDataPath() {
        return "/api/v3/locdata";
    }

    /**
     * Maps each listed provider type to a fixed prefix. Any other type hits the empty default and
     * yields "", never null.
     */
    public static String getProviderPrefix(NlpConfig.ProviderType provider) {
        String prefix = "";
        switch (provider) {
            case NLP:
                prefix = "metoknlp";
                break;
            case FLP:
                prefix = "metokflp";
                break;
            case SDK:
                prefix = "metoknlpsdk";
                break;
            case TNLP:
                prefix = "tmetoknlp";
                break;
            case TFLP:
                prefix = "tmetokflp";
                break;
            default:
        }
        return prefix;
    }

    /**
     * Uses a 30 second connect timeout and returns null whenever httpPost does. The body is
     * decrypted with JniCoder.decryptWithKey only when the encrypt flag is exactly 1 and the body
     * is non-empty; otherwise the raw text, possibly "", is returned.
     */
    public static String postForString(String url, String data, Map<String, String> headers) {
        String ret = null;

        HttpsResponseData httpsResponse;
        httpsResponse = httpPost(url, data, headers, 30 * 1000);

        if (httpsResponse != null) {
            if(httpsResponse.getEncrypt() == 1 && !TextUtils.isEmpty(httpsResponse.getRespData())) {
                ret = JniCoder.decryptWithKey(httpsResponse.getRespData());
            } else {
                ret = httpsResponse.getRespData();
            }
        }
        return ret;
    }

    /**
     * Returns null only for a missing context or missing provisioning. An empty or malformed
     * routed URL, a non-200 status and a caught exception all return "". No body is sent, and
     * connect and read are both limited to 30 s.
     */
    public static String httpGet(String url, Map<String, String> headers) {
        if ( appContext == null ) {
            AppLog.error("HttpsUtils","context null");
            return null;
        }

        if (!provisioned) {
            provisioned = LocationUtils.isProvisioned(appContext);
        }

        if (!provisioned) {
            AppLog.error("HttpsUtils","provisioned false in get");
            return null;
        }

        TrafficInfoUtils.TrafficBytes startTrafficInfo = null;
        if (NlpConfig.debugMode) {
            startTrafficInfo = TrafficInfoUtils.getTrafficInfo(appContext);
            AppLog.debug("HttpsUtils", "start get url = " + url);
        }

        String respData = "";
        url = route(url);

        if (!TextUtils.isEmpty(url)) {
            int connTimeout = 30 * 1000;
            int httpsTimeout = 30 * 1000;
            URL httpsUrl;
            try {
                httpsUrl = new URL(url);
            } catch (MalformedURLException e) {
                AppLog.error("HttpsUtils", "httpsGet generate url fail, return");
                return respData;
            }

            HttpURLConnection httpClient = null;
            BufferedReader in = null;
            try {
                if (httpsUrl.getProtocol().toLowerCase().equals("https")) {
                    httpClient = (HttpsURLConnection) httpsUrl.openConnection();
                } else {
                    httpClient = (HttpURLConnection) httpsUrl.openConnection();
                }

                httpClient.setConnectTimeout(connTimeout);
                httpClient.setReadTimeout(httpsTimeout);
                httpClient.setRequestMethod("GET");
                httpClient.setDoOutput(false);

                if (headers != null && headers.size() > 0) {
                    for (String headerKey : headers.keySet()) {
                        httpClient.addRequestProperty(headerKey, headers.get(headerKey));
                    }
                }
                httpClient.connect();

                int responseCode = httpClient.getResponseCode();
                // This early return happens inside the try block, so the finally block still
                // disconnects.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    AppLog.error("HttpsUtils", "httpsGet responseCode: " + responseCode);
                    if (NlpConfig.debugMode) {
                        TrafficInfoUtils.TrafficBytes endTrafficInfo;
                        endTrafficInfo = TrafficInfoUtils.getTrafficInfo(appContext);
                        TrafficInfoUtils.TrafficBytes total = TrafficInfoUtils.diffTraffic(startTrafficInfo, endTrafficInfo);
                        AppLog.debug("HttpsUtils", "this get cost, send:" + total.txBytes + "B; receive:" + total.rxBytes + "B");
                    }
                    // The traffic diff above is logged before this return, so non-200 calls are
                    // measured too.
                    return respData;
                }

                in = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                StringBuffer lines = new StringBuffer();
                String tempLine;
                while ((tempLine = in.readLine()) != null) {
                    lines.append(tempLine);
                }
                respData = lines.toString();
                in.close();

                if (NlpConfig.debugMode) {
                    TrafficInfoUtils.TrafficBytes endTrafficInfo;
                    endTrafficInfo = TrafficInfoUtils.getTrafficInfo(appContext);
                    TrafficInfoUtils.TrafficBytes total = TrafficInfoUtils.diffTraffic(startTrafficInfo, endTrafficInfo);
                    AppLog.debug("HttpsUtils", "this get cost, send:" + total.txBytes + "B; receive:" + total.rxBytes + "B");
                }

            } catch (SocketTimeoutException e) {
                AppLog.error("HttpsUtils", "httpsGet Exception: SocketTimeoutException");
            } catch (SocketException e) {
                AppLog.error("HttpsUtils", "httpsGet Exception: SocketException");
            } catch (IOException e) {
                AppLog.error("HttpsUtils", "httpsGet Exception: IOException");
            } catch (Exception e) {
                AppLog.error("HttpsUtils", "httpsGet Exception e:", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (httpClient != null) {
                        httpClient.disconnect();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            AppLog.error("HttpsUtils", "httpsGet url is empty, return");
        }
        return respData;
    }

    /**
     * Caps data at its first 64 characters before it goes into the token; a 100-character string
     * keeps characters 0–63. Null passes through, and buildRequestUrl turns it into "".
     */
    public static String buildGeoUrl(String baseUrl, String path, String data) {
        String geoData;
        if (data != null && data.length() > 64) {
            geoData = data.substring(0, 64);
        } else {
            geoData = data;
        }

        String userId = NlpConfig.getUserId();
        return buildRequestUrl(baseUrl, path, userId, geoData);
    }

    /**
     * 生成链接
     */
    public static String buildRequestUrl(String serverPath, String path, String userId, String data) {
        String postUrl = null;

        // The device id is chosen in order: getDeviceId in the China region, then the OAID if
        // supported, then getMiuiDeviceId. Each later step runs only when the earlier ones gave an
        // empty string.
        try {
            String oaid = "";
            if (appContext != null && RegionUtils.isChinaRegion()) {
                oaid = LocationUtils.getDeviceId();
            }
            if (appContext != null && TextUtils.isEmpty(oaid) && LocationUtils.isOaidSupported(appContext)) {
                oaid = LocationUtils.getOaid(appContext);
            }
            if (appContext != null && TextUtils.isEmpty(oaid) && LocationUtils.isMiui(appContext)) {
                oaid = LocationUtils.getMiuiDeviceId(appContext);
            }
            // 强行使用miui123而不是"" , 作为设备唯一标识
            final String localId = TextUtils.isEmpty(oaid) ? "miui123" : oaid;
            data = data == null ? "" : data;

            String token = JniCoder.buildToken(localId, userId, path, data);
            if (token == null) {
                return null;
            }

            StringBuffer reqUrl = new StringBuffer(serverPath);
            reqUrl.append(path).append(token);
            postUrl = reqUrl.toString();

        } catch (Exception e) {
            AppLog.error("HttpsUtils", "getRequestUrl", e);
        }

        return postUrl;
    }

    /**
     * Adds "stype" as the decimal string of type, e.g. 3 gives "3", to a fresh getMiuiHeaders map;
     * an existing key of that name would be overwritten.
     */
    public static Map<String, String> buildParams(Context context, int type) {
        Map<String, String> headers = getMiuiHeaders(context);
        headers.put("stype", String.valueOf(type));
        return headers;
    }

    /**
     * A null or empty param returns null without calling JniCoder.
     */
    public static String encodeParam(String param) {
        return (param == null || param.isEmpty()) ? null : JniCoder.encryptWithKey(param);
    }

    public static Map<String, String> getMiuiHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        String pluginVer = "";
        String coreVer = "";
        // Plugin and core versions are looked up only in the China region; elsewhere the two
        // headers are sent as "".
        if (RegionUtils.isChinaRegion()) {
            pluginVer = LocationUtils.getPluginVersion();
            coreVer = LocationUtils.getCoreVersion();
        }
        headers.put("MIUIPVER", pluginVer);
        headers.put("MIUICVER", coreVer);
        headers.put("MIUIGVER", LocationUtils.getGmsVersion(appContext));
        if(LocationUtils.isMiui(context)) {
            headers.put("MIUIUVER", LocationUtils.getMiuiVersion(context));
        } else {
            headers.put("MIUIUVER", LocationUtils.getSystemVersion());
        }
        headers.put("MIUIPREG", RegionUtils.getRegion());
        headers.put("MIUIOAID", LocationUtils.getOaid(appContext));
        // Each field passes through LocationUtils.encodeField before being joined with "/" and
        // "__" separators.
        String brand = LocationUtils.encodeField(LocationUtils.getBrand());
        String model = LocationUtils.encodeField(LocationUtils.getModel());
        String manufacturer = LocationUtils.encodeField(LocationUtils.getManufacturer());
        String device = LocationUtils.encodeField(LocationUtils.getDeviceName());
        String build = LocationUtils.encodeField(LocationUtils.getOsBuild());
        String appVer = LocationUtils.encodeField(LocationUtils.getAppVersion(context));
        String packageName = LocationUtils.encodeField(context.getPackageName());
        // Both forms start "android/brand__model/manufacturer__build/device__". The SDK provider
        // ends with the encoded app id and app key; other providers end with the package name and
        // app version.
        String sign = (NlpConfig.ProviderType.SDK == NlpConfig.getInstance().getProvider()) ?
                "android/" + brand + "__" + model + "/" + manufacturer + "__" + build + "/" + device + "__" + LocationUtils.encodeField(NlpConfig.getInstance().getAppId()) + "/" + LocationUtils.encodeField(NlpConfig.getInstance().getAppKey()) :
                "android/" + brand + "__" + model + "/" + manufacturer + "__" + build + "/" + device + "__" + packageName + "/" + appVer;
        headers.put("miua", sign);
        // Reuses the already encoded package name and app version, so it matches the tail of the
        // non-SDK "miua" value.
        headers.put("usepkg", packageName + "/" + appVer);
        headers.put("svv","8");
        return headers;
    }

    /**
     * 通用Header获取途径
     */
    public static Map<String, String> getCcHeaders(Context context) {
        // Follows the same China-region rule for plugin and core versions as getMiuiHeaders.
        // "usepkg" is added only for the SDK provider, and every LocationUtils call here takes the
        // context argument.
        Map<String, String> headers = new HashMap<>();
        String pluginVer = "";
        String coreVer = "";
        if (RegionUtils.isChinaRegion()) {
            pluginVer = LocationUtils.getPluginVersion();
            coreVer = LocationUtils.getCoreVersion();
        }
        headers.put("CCPVER", pluginVer);
        headers.put("CCCVER", coreVer);
        headers.put("CCUVER", (LocationUtils.isMiui(context)) ? LocationUtils.getMiuiVersion(context) : LocationUtils.getSystemVersion());
        headers.put("CCGVER", LocationUtils.getGmsVersion(context));
        // Carries the "__"-joined device string built by getDeviceInfo.
        headers.put("CCPINF", getDeviceInfo(context));
        headers.put("CCPREG", RegionUtils.getRegion());
        if (NlpConfig.ProviderType.SDK == NlpConfig.getInstance().getProvider()) {
            headers.put("usepkg", LocationUtils.encodeField(LocationUtils.getAppPackage(context)) + "/" + LocationUtils.encodeField(LocationUtils.getAppVersion(context)));
        }
        return headers;
    }

    public static String getDeviceInfo(Context context) {
        // The first two fields come from getModel and getDeviceName, each passed through
        // encodeField.
        String brand = LocationUtils.encodeField(LocationUtils.getModel());
        String model = LocationUtils.encodeField(LocationUtils.getDeviceName());
        String packageName = LocationUtils.encodeField(LocationUtils.getAppPackage(context));
        String appVer = LocationUtils.encodeField(LocationUtils.getAppVersion(context));
        int screenWidth = LocationUtils.getScreenWidth();
        int screenHeight = LocationUtils.getScreenHeight();
        // If either dimension is negative, both are replaced by the fixed pair 999 and 99. For
        // example, width 1080 and height -1 produce "…__999__99__…".
        if(screenWidth < 0 || screenHeight < 0) {
            screenWidth = 999;
            screenHeight = 99;
        }
        // Both branches share one format of six "__"-joined fields. Only the last two differ: the
        // SDK provider sends app id and key without encodeField, while others send the encoded
        // package name and app version.
        return (NlpConfig.ProviderType.SDK == NlpConfig.getInstance().getProvider()) ?
                String.format("%s__%s__%d__%d__%s__%s", brand, model, screenWidth, screenHeight, NlpConfig.getInstance().getAppId(),
                        NlpConfig.getInstance().getAppKey()) :
                String.format("%s__%s__%d__%d__%s__%s", brand, model, screenWidth, screenHeight, packageName, appVer);
    }
}
