package com.xiaomi.xiaoailite.widgets;

/**
 * Thrown by ImageViewWrapper when an image is at least twice the size of its view.
 */
public class OversizedBitmapException extends RuntimeException {

    public OversizedBitmapException(String message) {
        super(message);
    }
}
