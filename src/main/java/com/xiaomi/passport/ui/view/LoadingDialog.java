/*
 * A dimmed modal dialog with a single loading label. Callers show it through show with a string
 * resource or with text, which records the label and also updates it when the dialog is shown
 * again.
 */
package com.xiaomi.passport.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;

public class LoadingDialog extends Dialog {
    private CharSequence loadingText;
    public LoadingDialog(Context context) {
        super(context, R.style.Passport_LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_layout_loading_dialog);

        // 指定 alpha 值
        final WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // Reads the dimen as a raw float, resolving references, because it holds an alpha rather
        // than a size; the value becomes the dim level behind the dialog.
        TypedValue value = new TypedValue();
        getContext().getResources().getValue(R.dimen.passport_loading_dialog_bg_alpha, value, true);
        lpWindow.dimAmount = value.getFloat();

        getWindow().setAttributes(lpWindow);
        // dimAmount only takes effect when FLAG_DIM_BEHIND is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The label is set here on the first show. Dialog runs onCreate only once, so
        // show(CharSequence) also updates the label on later shows.
        TextView textView = (TextView)findViewById(R.id.tv_loading);
        textView.setText(loadingText);
    }

    /**
     * Resolves the resource id against the dialog's context and delegates to the text overload.
     */
    public void show(int loadingTextResId) {
        show(getContext().getString(loadingTextResId));
    }

    public void show(CharSequence loadingText) {
        this.loadingText  = loadingText;
        show();
        TextView textView = (TextView)findViewById(R.id.tv_loading);
        if (textView != null) {
            textView.setText(loadingText);
        }
    }
}
