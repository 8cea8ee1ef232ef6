/*
 * Options for a confirm dialog, adding a message and its gravity to the shared dialog options.
 */
package com.xiaomi.bluetoothwidget.options;

public class ConfirmOptions extends DialogOptions<ConfirmOptions> {
    private String message;
    /**
     * -1 keeps the dialog's own gravity; DialogFactory applies any other value to the message
     * view.
     */
    private int messageGravity = -1;
    public String getMessage() {
        return message;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    public ConfirmOptions setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmOptions setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }
}
