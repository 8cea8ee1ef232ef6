/*
 * Describes the requesting device's mode, category and network type; the network type starts as
 * UNKNOWN.
 */
package com.xiaomi.ai.edge.common.model;

/**
 * Edge request device.
 */
public class EdgeRequestDevice {
    private EdgeNetworkType networkType = EdgeNetworkType.UNKNOWN;
    private String mode;
    private String category;

    public String getCategory() {
        return category;
    }

    public String getMode() {
        return mode;
    }

    public EdgeNetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Only WIFI and DATA count as a usable network. UNKNOWN, any other type, and a null set
     * through setNetworkType all give false.
     */
    public boolean isNetworkAvailable() {
        return networkType == EdgeNetworkType.WIFI
                || networkType == EdgeNetworkType.DATA;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNetworkType(EdgeNetworkType networkType) {
        this.networkType = networkType;
    }
}
