/*
 * Options for a text input dialog: initial text, hint, length limit, confirm button colors,
 * single-line mode, and a listener that receives the entered text.
 */
package com.xiaomi.bluetoothwidget.options;

import android.content.res.ColorStateList;

import com.xiaomi.bluetoothwidget.listener.InputConfirmListener;

public class InputOptions extends DialogOptions<InputOptions>{
    private String inputText;
    private String hint;
    /**
     * DialogFactory calls this with the input field's text when confirm is tapped, after the
     * generic confirm listener.
     */
    private InputConfirmListener onInputConfirmClickListener;
    /**
     * Passed unchanged to the dialog's setMaxLength; it stays 0 unless set.
     */
    private int maxInputLength;
    /**
     * Applied to the positive button's text color before the button's label and listener are set.
     */
    private ColorStateList confirmButtonColors;
    /**
     * Passed to setSingleLine on the input field; false by default, which allows multiple lines.
     */
    private boolean inputSingle;

    public ColorStateList getConfirmButtonColors() {
        return confirmButtonColors;
    }

    public String getHint() {
        return hint;
    }

    public String getInputText() {
        return inputText;
    }

    public int getMaxInputLength() {
        return maxInputLength;
    }

    public InputConfirmListener getOnInputConfirmClickLinstener() {
        return onInputConfirmClickListener;
    }

    public InputOptions setConfirmButtonColors(ColorStateList confirmButtonColors) {
        this.confirmButtonColors = confirmButtonColors;
        return this;
    }

    public InputOptions setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputOptions setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputOptions setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
        return this;
    }

    public InputOptions setOnInputConfirmClickLinstener(InputConfirmListener onInputConfirmClickListener) {
        this.onInputConfirmClickListener = onInputConfirmClickListener;
        return this;
    }

    public boolean isInputSingle() {
        return inputSingle;
    }

    public InputOptions setInputSingle(boolean inputSingle) {
        this.inputSingle = inputSingle;
        return this;
    }
}
