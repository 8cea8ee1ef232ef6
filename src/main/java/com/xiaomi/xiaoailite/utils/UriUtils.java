/*
 * Helpers for URL strings: repeated percent-decoding with a depth limit, query-parameter lookup
 * that falls back to parameters placed after a '#', and a check of the host suffix against a fixed
 * domain list. Empty input gives back the input, "" or false.
 */
package com.xiaomi.xiaoailite.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.net.URLDecoder;

public final class UriUtils {

    private static final String logTag = "XmUriUtils";

    private static boolean hasPercentEncoding(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        return url.contains("%");
    }

    /**
     * Decodes until no '%' is left, for at most two passes. Example: "a%2520b" becomes "a%20b" and
     * then "a b", which is returned. "%252525" still holds '%' after two passes, so the original
     * string is returned. A malformed escape such as "%zz" makes URLDecoder throw, and the
     * original is returned then as well. URLDecoder also turns '+' into a space.
     */
    public static String getDecodedUrl(String url) {
        String decodedUrl = url;
        int i = 0;
        boolean hasPercentEncoding = hasPercentEncoding(decodedUrl);
        while (hasPercentEncoding) {
            try {
                decodedUrl = URLDecoder.decode(decodedUrl, "UTF-8");
                i++;
                hasPercentEncoding = hasPercentEncoding(decodedUrl);
                if (i == 2 && hasPercentEncoding) {
                    return url;
                }
            } catch (Exception e) {
                Logger2.e(logTag, "getDecodedUrl", e);
                return url;
            }
        }
        return decodedUrl;
    }

    /**
     * Returns "" for a null Uri, an empty name or an opaque Uri, since Android's Uri throws on
     * query lookups for opaque ones. Otherwise it returns the value, which is null when the name
     * is absent from both lookups.
     */
    public static String getQueryParameter(Uri uri, String name) {
        if (uri == null || TextUtils.isEmpty(name) || uri.isOpaque()) {
            return "";
        }
        String queryParameter = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(queryParameter)) {
            String uriString = uri.toString();
            if (!TextUtils.isEmpty(uriString) && uriString.contains("#")) {
                queryParameter = Uri.parse(uriString.replaceAll("#", "")).getQueryParameter(name);
            }
        }
        return queryParameter;
    }

    /**
     * 从url中获取参数内容
     *
     * @param url  url链接
     * @param name 想获取的参数名称
     * @return 参数值；如果url或参数名为空，返回空字符串
     */
    public static String getQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return UriUtils.getQueryParameter(Uri.parse(url), name);
    }

    /**
     * 判断url是否属于指定的域名
     *
     * @param urlString url
     * @return yes / no
     */
    public static boolean isXiaoMiDomain(String urlString) {
        return isXiaoMiDomain(urlString, true);
    }

    /**
     * 判断url是否属于指定的域名
     *
     * @param urlString           url
     * @param shouldOnlyFilterSSL 是否仅过滤ssl
     * @return yes / no
     */
    public static boolean isXiaoMiDomain(String urlString, boolean shouldOnlyFilterSSL) {
        // With shouldOnlyFilterSSL, only https URLs can match. The lowercased host must end with
        // one of the listed suffixes. Each suffix starts with '.', so a subdomain such as
        // a.vendor.example matches but the bare host vendor.example does not.
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        Uri url = Uri.parse(urlString);
        if (url == null) {
            return false;
        }
        if (shouldOnlyFilterSSL && !"https".equals(url.getScheme())) {
            return false;
        }
        String[] domains = new String[]{".vendor.example", ".vendor-net.example", ".vendor-main.example", ".vendor-os.example", ".vendor-cn.example", ".vendor-os-cn.example", ".vendor-main-cn.example", ".vendor-img.example"};
        String host = url.getHost();
        if (!TextUtils.isEmpty(host)) {
            host = host.toLowerCase();
            for (String domain : domains) {
                if (host.endsWith(domain)) {
                    return true;
                }
            }
        }
        return false;
    }
}
