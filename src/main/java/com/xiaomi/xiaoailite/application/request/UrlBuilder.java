/*
 * Builds a request URL by joining host and path once at construction, then collecting query
 * parameters in a map. The parameters are appended UTF-8 form-encoded each time url() is called,
 * so url() reflects every parameter added so far.
 */
package com.xiaomi.xiaoailite.application.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {
    private String host;
    private String path;
    private String baseUrl;
    private HashMap<String, String> params = new HashMap<>();

    public UrlBuilder(String host, String path) {
        this.host = host;
        this.path = path;
        baseUrl = new StringBuilder(host).append(this.path).toString();
    }

    private void appendEncodedParam(StringBuilder sb, String key, String value) {
        try {
            sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("VM does not support UTF-8 encoding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeated key replaces its earlier value, so each key appears at most once in the URL.
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String url() {
        if (TextUtils.isEmpty(baseUrl) || params.size() == 0) {
            return baseUrl;
        }
        boolean first = true;
        StringBuilder urlSb = new StringBuilder(baseUrl);
        String key;
        String value;

        // Parameters follow HashMap iteration order, not insertion order. For example, host h,
        // path /p and param q="a b" give h/p?q=a+b, and each further param is joined with &.
        for (int i = 0; i < params.size(); i++) {
            key = (String) params.keySet().toArray()[i];
            value = params.get(key);
            if (first) {
                first = false;
                // A base URL that already holds a query gets & before the first param.
                if (urlSb.indexOf("?") == -1) {
                    urlSb.append("?");
                } else {
                    urlSb.append("&");
                }
            } else {
                urlSb.append("&");
            }
            appendEncodedParam(urlSb, key, value);
        }
        return urlSb.toString();
    }
}
