/*
 * Callback reporting which of two dialog buttons, first or second, was pressed.
 */
package com.xiaomi.bluetooth.ui.dialog;

public interface ButtonClickListener {
    int BUTTON_FIRST = 1;
    int BUTTON_SECOND = 2;

    void onButtonClick(int which);
}
