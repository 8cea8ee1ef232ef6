/*
 * Options for a dialog whose content is a caller-supplied view, placed in a custom dialog.
 */
package com.xiaomi.bluetoothwidget.options;

import android.view.View;

public class ViewOptions extends DialogOptions<ViewOptions>{
    private View view;

    public View getView() {
        return view;
    }

    public ViewOptions setView(View view) {
        this.view = view;
        return this;
    }
}
