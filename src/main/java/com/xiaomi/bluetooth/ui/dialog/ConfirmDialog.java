/*
 * Shows a yes/no style prompt by inflating a confirm layout (title, message, OK and cancel views)
 * and placing it in a themed, centred Android Dialog. The constructor inflates the views first and
 * then builds the Dialog, so every setter can be called right after construction. Either button
 * closes the Dialog and reports 1 (OK) or 2 (cancel) to the ButtonClickListener, if one is set.
 * dismiss() drops the Dialog reference once it has closed a showing Dialog, so getDialog() returns
 * null after that.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;

public class ConfirmDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View contentView;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private ButtonClickListener buttonListener;

    public ConfirmDialog(Context context) {
        this.context = context;
        // Order matters: createDialog() passes contentView to setContentView and reads resources
        // through it, so the views must already be inflated.
        initViews();
        createDialog();
    }

    private void initViews() {
        // Inflated with no parent, so the root's own layout size is not applied; the window
        // attributes set in createDialog() decide the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.xmbluetooth_dialog_confirm, null, false);
        titleView = view.findViewById(R.id.xmbluetooth_dialog_confirm_id_title);
        messageView = view.findViewById(R.id.xmbluetooth_dialog_confirm_id_message);
        positiveButton = view.findViewById(R.id.xmbluetooth_dialog_confirm_id_ok);
        // Both buttons share this one listener; onClick() tells them apart by view id.
        positiveButton.setOnClickListener(this);
        negativeButton = view.findViewById(R.id.xmbluetooth_dialog_confirm_id_cancel);
        negativeButton.setOnClickListener(this);

        contentView = view;
    }

    private void createDialog() {
        Dialog dialog = new Dialog(context, R.style.XMDialogTheme);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from a shared dimension resource and the height wraps the content; both
        // are written straight into the attributes object that getAttributes() returns, before the
        // Dialog is first shown.
        params.width = contentView.getResources().getDimensionPixelSize(R.dimen.xmbluetooth_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        this.dialog = dialog;
    }

    public void dismiss() {
        // A Dialog that was built but never shown is neither dismissed nor released here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xmbluetooth_dialog_confirm_id_ok) {
            // The Dialog is dismissed before the listener runs, and a missing listener just means
            // the click only closes the Dialog.
            dialog.dismiss();
            if (buttonListener == null) {
                return;
            }
            // 1 = positive button
            buttonListener.onButtonClick(1);
        } else if (id == R.id.xmbluetooth_dialog_confirm_id_cancel) {
            dialog.dismiss();
            if (buttonListener == null) {
                return;
            }
            // 2 = negative button
            buttonListener.onButtonClick(2);
        }
    }

    public void setMessage(int resId) {
        // Setting a message always forces the message view visible, whatever visibility the layout
        // gives it; the String overload below does the same.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void setNegativeButton(int resId) {
        negativeButton.setText(resId);
    }

    public void setNegativeButton(String message) {
        negativeButton.setText(message);
    }

    public void setOnButtonClickListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * After dismiss() has cleared the Dialog this does nothing, so listeners must be set before
     * dismissing.
     */
    public void setOnDismissListenenr(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setOnShownListener(DialogInterface.OnShowListener listener) {
        if (dialog != null) {
            dialog.setOnShowListener(listener);
        }
    }

    public void setPositiveButton(int resId) {
        positiveButton.setText(resId);
    }

    public void setPositiveButton(String message) {
        positiveButton.setText(message);
    }

    public ConfirmDialog setPositiveButtonTextColor(int resId) {
        // resId must name a color state list resource. This is the only setter that returns this
        // for chaining.
        ColorStateList csl = positiveButton.getResources().getColorStateList(resId);
        positiveButton.setTextColor(csl);
        return this;
    }

    public void setTitle(int resId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resId);
    }

    public void setTitle(String message) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(message);
    }

    public void show() {
        // Calling show() while the Dialog is already up has no effect.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
