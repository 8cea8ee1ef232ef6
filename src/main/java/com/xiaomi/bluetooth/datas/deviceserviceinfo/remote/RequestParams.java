/*
 * Holds one request's relative url, the caller's parameters and a GET/POST type for OkHttpHelper,
 * with plain getters and setters.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

import java.util.Map;

public class RequestParams {

    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;

    /**
     * Declares no members, retention or targets, so applying it puts no limit on the int values
     * used.
     */
    public @interface RequestType {
    }

    private String url;//请求的url
    private Map<String, String> params;
    private int requestType;

    public RequestParams(String url, Map<String, String> params, int requestType) {
        this.url = url;
        this.params = params;
        this.requestType = requestType;
    }

    /**
     * Leaves url and params null and requestType 0, which matches neither constant.
     */
    public RequestParams() {
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Labels params and requestType as mParams and mRequestType in the output.
        return "RequestParams{" +
                "url='" + url + '\'' +
                ", mParams=" + params +
                ", mRequestType=" + requestType +
                '}';
    }
}
