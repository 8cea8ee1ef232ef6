/*
 * The kinds of network connection, with UNKNOWN when none is known.
 */
package com.xiaomi.ai.edge.common.model;

public enum EdgeNetworkType {
    UNKNOWN, OFFLINE, WIFI, DATA
}
