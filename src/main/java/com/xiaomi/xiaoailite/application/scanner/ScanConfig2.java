/*
 * Holds a 100 MiB byte-count constant for the scanner package.
 */
package com.xiaomi.xiaoailite.application.scanner;

/**
 * Scanner configuration.
 */
public final class ScanConfig2 {
    public static final int MAX_FILE_BYTES = 100 * 1024 * 1024; // 100MB
}
