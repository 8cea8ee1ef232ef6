package com.xiaomi.xiaoailite.network.request;

/**
 * The HTTP method of a Request; its name is the method HttpURLConnection is given.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
