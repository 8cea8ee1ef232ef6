/*
 * Options for a progress dialog; only the message is added, and DialogFactory reads it together
 * with the context.
 */
package com.xiaomi.bluetoothwidget.options;

public class ProgressOptions extends DialogOptions<ProgressOptions>{
    private String message;
    public String getMessage() {
        return message;
    }

    public ProgressOptions setMessage(String message) {
        this.message = message;
        return this;
    }
}
