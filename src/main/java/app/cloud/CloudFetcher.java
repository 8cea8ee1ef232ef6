/*
 * Builds the URL of one cloud profile entry and fetches it with an HTTP GET. The base URL is
 * chosen from three encoded constants, and the provider prefix, module, device info and name form
 * the path. Any failure, including missing device info or an exception from the request, comes
 * back as null.
 */
package app.cloud;

import android.content.Context;

import app.locator.NlpConfig;
import app.device.HttpsUtils;
import app.device.RegionUtils;

import com.xiaomi.location.common.jni.JniCoder;

import java.util.Map;

public final class CloudFetcher {
    private static final String chinaUrl = JniCoder.base64DecodeToString("aHR0cHM6Ly9jY2Muc3lzLm1pdWkuY29t");
    private static final String globalUrl = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay1jY2MuaW50bC54aWFvbWkuY29t");
    private static final String testUrl = JniCoder.base64DecodeToString("aHR0cDovL2MzLW1pdWktbWV0b2stc3RhZ2luZzAxLmJq");

    public static String fetchCloudConfig(Context context, String module, String name, NlpConfig.ProviderType providerType) {
        String baseUrl;
        // The test-URL flag is checked before the region, so it wins even in the China region.
        if (NlpConfig.testUrlMode) {
            baseUrl = testUrl;
        } else if (RegionUtils.isChinaRegion()) {
            baseUrl = chinaUrl;
        } else {
            baseUrl = globalUrl;
        }
        String providerPrefix = HttpsUtils.getProviderPrefix(providerType);
        String deviceInfo = HttpsUtils.getDeviceInfo(context);
        if (deviceInfo == null) {
            return null;
        }
        // For prefix p, module collect, device info d and name t_x, the path is
        // /base/profile/p/collect/d__t_x.
        String path = "/base/profile" + ("/" + providerPrefix + "/" + module + "/" + deviceInfo + "__" + name);
        StringBuffer stringBuffer = new StringBuffer(baseUrl);
        stringBuffer.append(path);
        String url = stringBuffer.toString();
        Map<String, String> ccHeaders = HttpsUtils.getCcHeaders(context);
        String result = null;
        try {
            result = HttpsUtils.httpGet(url, ccHeaders);
        } catch (Exception e) {
            // a failed request leaves the result null
        }
        ccHeaders.clear();
        return result;
    }
}
