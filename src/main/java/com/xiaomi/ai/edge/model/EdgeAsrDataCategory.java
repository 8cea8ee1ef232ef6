/*
 * Three data categories: hot queries, phone calls and mobile apps.
 */
package com.xiaomi.ai.edge.model;

public enum EdgeAsrDataCategory {
    HOTQUERY, PHONECALL, MOBILEAPP
}
