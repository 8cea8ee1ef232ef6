/*
 * Bundles the identity and timing of one edge request with its user, device, context and session
 * parts; every domain's parse and provide receive this object.
 */
package com.xiaomi.ai.edge.common.model;

/**
 * Edge request env.
 */
public class EdgeRequestEnv {
    private String requestId;
    /**
     * Request start time in milliseconds. It stays 0 unless set, and HotQuerySolver reports
     * latency only when it is above 0.
     */
    private long timestamp;
    private String appId;
    private String appName;
    private String deviceId;
    private String userAgent;
    /**
     * These four parts are built with the object and have no setters, so they are never null and
     * callers fill them in place through the getters.
     */
    private EdgeRequestUserInfo userInfo = new EdgeRequestUserInfo();
    private EdgeRequestDevice device = new EdgeRequestDevice();
    private EdgeRequestContext context = new EdgeRequestContext();
    private EdgeRequestSession session = new EdgeRequestSession();

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public EdgeRequestContext getContext() {
        return context;
    }

    public EdgeRequestDevice getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public EdgeRequestSession getSession() {
        return session;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public EdgeRequestUserInfo getUserInfo() {
        return userInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
