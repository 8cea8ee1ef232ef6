/*
 * Checked exception that carries only a message text.
 */
package com.xiaomi.xiaoailite.application.scanner.stream;

/**
 * Define scanner exception.
 */
public class ScanException extends Exception {

    public ScanException(String message) {
        super(message);
    }
}
