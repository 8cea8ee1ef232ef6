package com.xiaomi.xiaoailite.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

import com.xiaomi.xiaoailite.widgets.R;

/**
 * The confirm dialog of ConfirmController: title, message, cancel and confirm buttons.
 */
public class WidgetDialog extends Dialog {

    public WidgetDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.widgets_dialog_confirm);
    }
}
