/*
 * Callback that reports the position of the item that was selected.
 */
package com.xiaomi.bluetoothwidget.listener;

public interface SelectListener {
    void onSelect(int position);
}
