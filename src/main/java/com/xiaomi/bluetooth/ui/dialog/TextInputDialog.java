/*
 * Asks the user for one line or more of text in a themed, centred Dialog with title, input field,
 * OK and cancel. A text watcher enables OK only while the trimmed input is non-empty. Either
 * button closes the Dialog and reports 1 (OK) or 2 (cancel) to the ButtonClickListener. dismiss()
 * releases the Dialog; show() then rebuilds one around the same content view, so the typed text
 * and settings carry over between shows.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;

public class TextInputDialog implements View.OnClickListener {

    private static final String TAG = "SelteToTextInputDialog";

    private Context context;
    private Dialog dialog;
    private View contentView;

    private TextView titleView;
    private EditText inputView;
    private Button positiveButton;
    private TextView negativeButton;

    private ButtonClickListener buttonListener;

    public TextInputDialog(Context context) {
        this.context = context;
        initViews();
        createDialog();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.xmbluetooth_dialog_text_input, null, false);
        titleView = view.findViewById(R.id.xmbluetooth_dialog_text_input_id_title);
        inputView = view.findViewById(R.id.xmbluetooth_dialog_text_input_id_input);
        // textWatcher is a field initializer, so it already holds its value when the constructor
        // calls initViews(). Its callback returns early while the Dialog is still null.
        inputView.addTextChangedListener(textWatcher);
        positiveButton = view.findViewById(R.id.xmbluetooth_dialog_text_input_id_ok);
        positiveButton.setOnClickListener(this);
        negativeButton = view.findViewById(R.id.xmbluetooth_dialog_text_input_id_cancel);
        negativeButton.setOnClickListener(this);

        contentView = view;
    }

    private void createDialog() {
        Dialog dialog = new Dialog(context, R.style.XMDialogTheme);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // The window resizes when the soft keyboard opens, so the keyboard does not cover the
        // input and buttons.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = contentView.getResources().getDimensionPixelSize(R.dimen.xmbluetooth_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        this.dialog = dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getInputText() {
        // Returns the input trimmed; for example "  abc " becomes "abc".
        return inputView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xmbluetooth_dialog_text_input_id_ok) {
            // Dismisses before notifying; without a listener the click only closes the Dialog.
            dialog.dismiss();
            if (buttonListener == null) {
                return;
            }
            // 1 = positive button
            buttonListener.onButtonClick(1);
        } else if (id == R.id.xmbluetooth_dialog_text_input_id_cancel) {
            dialog.dismiss();
            if (buttonListener == null) {
                return;
            }
            // 2 = negative button
            buttonListener.onButtonClick(2);
        }
    }

    /**
     * setText fires the watcher, which updates OK. The cursor then moves to the end; for example
     * "Pods" puts it at position 4. Null or empty text skips that step.
     */
    public void setInputText(String text) {
        inputView.setText(text);
        if (!TextUtils.isEmpty(text)) {
            inputView.setSelection(text.length());
        }
    }

    public void setLines(int lines) {
        inputView.setLines(lines);
        // A value of 1 also turns on single-line mode; any other value allows wrapping across the
        // given number of lines.
        inputView.setSingleLine(lines == 1);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with this one length limit; with 20, longer typed
        // or pasted text is cut to 20 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        inputView.setFilters(new InputFilter[]{lengthFilter});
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

    public void setPositiveButton(int resId) {
        positiveButton.setText(resId);
    }

    public void setPositiveButton(String message) {
        positiveButton.setText(message);
    }

    public TextInputDialog setPositiveButtonTextColor(int resId) {
        ColorStateList csl = positiveButton.getResources().getColorStateList(resId);
        positiveButton.setTextColor(csl);
        return this;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String message) {
        titleView.setText(message);
    }

    public void show() {
        if (dialog == null) {
            // The old Dialog still holds contentView as its child, and a view that has a parent
            // cannot be added again, so it is detached before createDialog() reuses it.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            createDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (dialog == null) {
                LogManager.debug(TAG, "onTextChanged: mPopupWindow is null.");
                return;
            }

            if (positiveButton != null) {
                // Whitespace-only input, such as "   ", trims to empty and disables OK.
                positiveButton.setEnabled(!s.toString().trim().isEmpty());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
