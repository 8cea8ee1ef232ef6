package com.xiaomi.bluetooth.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Points the headset part's servers (the *.example hosts: device-service info, feedback, the
 * smart-device list) at a server of this machine. When the system property
 * "xiaoailite.example.server" holds a base such as http://127.0.0.1:8080, a URL on an .example
 * host goes there instead, keeping its path and query; without it URLs are used as written.
 */
public final class ServerHosts {

    public static final String PROPERTY = "xiaoailite.example.server";

    private ServerHosts() {
    }

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null || !host.endsWith(".example") && !host.equals("example")) {
            return url;
        }
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        return server.replaceAll("/+$", "") + rest;
    }
}
