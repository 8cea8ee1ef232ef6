/*
 * Holds the SDK version string as a single public constant.
 */
package com.xiaomi.ai.edge;

/**
 * sdk version
 * 
 */
public final class SdkVersion {

    public static final String version = "1.0.108";
}
