package com.xiaomi.xiaoailite.application.scanner;

/**
 * Marker interface for the scanner.
 */
public interface ScanMarker {
}
