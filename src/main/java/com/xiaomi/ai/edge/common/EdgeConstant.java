/*
 * Names the system property that holds the folder checked for updated resource files.
 */
package com.xiaomi.ai.edge.common;

/**
 * Edge Constant.
 */
public class EdgeConstant {
    public static final String UPDATE_FOLDER_PROPERTY = "edge.resource.update.folder";
}
