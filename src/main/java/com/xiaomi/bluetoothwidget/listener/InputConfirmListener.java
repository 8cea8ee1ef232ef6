/*
 * Callback that delivers the confirmed string from an input step.
 */
package com.xiaomi.bluetoothwidget.listener;

public interface InputConfirmListener {
    void onInputConfirm(String result);
}
