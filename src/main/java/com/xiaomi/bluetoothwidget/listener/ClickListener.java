/*
 * Callback contract that hands the implementer the clicked View.
 */
package com.xiaomi.bluetoothwidget.listener;

import android.view.View;

public interface ClickListener {
    void onClickLister(View view);
}
