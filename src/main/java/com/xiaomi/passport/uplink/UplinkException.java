/*
 * Checked exception that wraps another throwable as its cause.
 */
package com.xiaomi.passport.uplink;

public class UplinkException extends Exception {
    public UplinkException(Throwable cause) {
        super(cause);
    }
}
