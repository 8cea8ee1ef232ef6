/*
 * Asks the user for one piece of text with an optional hint and keeps the positive button in step
 * with whether the text is blank. The builder records the hint, an optional watcher and initial
 * text. create() builds the dialog, lets InputDialogParams set the hint and attach either the
 * caller's watcher or the default one, then fills in the initial text. show() focuses the field
 * and raises the keyboard shortly after, and dismiss() lowers it first.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

public class InputDialog extends BaseDialog {

  private EditText inputView;

  public InputDialog(Context context, int theme, boolean bottomAlign) {
    super(context, theme, bottomAlign);
  }

  @Override
  protected void inflateContent(ViewGroup container) {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaches the layout to the container; inputView must be set here before apply or
    // setInputText touches it.
    View view = inflater.inflate(R.layout.dialog_input, container);
    inputView = (EditText) view.findViewById(R.id.et_input);
  }

  private void setTitleText(CharSequence hint) {
    if (hint != null) {
      inputView.setHint(hint);
    }
  }

  public String getInputText() {
    // Returns an empty string when the content has not been inflated.
    return inputView != null ? inputView.getText().toString() : "";
  }

  public TextView getInputView() {
    return inputView;
  }

  public void setInputText(String text) {
    inputView.setText(text);
    if (!TextUtils.isEmpty(text)) {
      // Moves the cursor to the end of the preset text; null or empty text leaves it alone.
      inputView.setSelection(text.length());
    }
  }

  public void setMaxLength(int length) {
    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
    // Replaces all filters on the field, including any set by the layout, with this one limit.
    inputView.setFilters(new InputFilter[]{filter});
  }

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

      if (InputDialog.this.positiveButton != null) {
        // Whitespace-only text counts as blank, so "  " keeps confirm disabled while " a" enables
        // it.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
          InputDialog.this.positiveButton.setEnabled(false);
        } else {
          InputDialog.this.positiveButton.setEnabled(true);
        }
      }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  private void addWatcher(TextWatcher watcher) {
    if (watcher != null) {
      inputView.addTextChangedListener(watcher);
    } else {
      // The default watcher is installed only when the caller supplied none, so a custom watcher
      // takes over control of the positive button.
      inputView.addTextChangedListener(textWatcher);
    }
  }

  @Override
  public void show() {
    super.show();
    inputView.requestFocus();
    // The 100 ms delay gives the window time to appear before the keyboard is requested for the
    // focused field.
    inputView.postDelayed(new Runnable() {
      @Override
      public void run() {
        showKeyboard(inputView);
      }
    }, 100);
  }

  @Override
  public void dismiss() {
    hideKeyboard(inputView);
    super.dismiss();
  }

  private static class InputDialogParams extends BaseParams {

    public CharSequence hint;
    public TextWatcher textWatcher;

    public InputDialogParams(Context context, int theme) {
      super(context, theme);
    }

    @Override
    protected void apply(BaseDialog dialog) {
      super.apply(dialog);

      InputDialog inputDialog = (InputDialog) dialog;
      inputDialog.setTitleText(hint);
      inputDialog.addWatcher(textWatcher);
    }
  }

  public static class InputDialogBuilder extends BaseBuilder<InputDialogBuilder> {

    private String inputText;

    public InputDialogBuilder(Context context) {
      this(context, R.style.WidgetsBaseDialog_Input);
    }

    public InputDialogBuilder(Context context, int theme) {
      params = new InputDialogParams(context, theme);
    }

    public InputDialogBuilder setHint(int hint) {
      return setHint(params.context.getText(hint));
    }

    public InputDialogBuilder setHint(CharSequence hint) {
      ((InputDialogParams) params).hint = hint;
      return this;
    }

    public InputDialogBuilder addInputWatcher(TextWatcher watcher) {
      ((InputDialogParams) params).textWatcher = watcher;
      return this;
    }

    public InputDialogBuilder setInputText(String inputText) {
      this.inputText = inputText;
      return this;
    }

    @Override
    public InputDialog create() {
      InputDialog dialog =
          new InputDialog(params.context, params.theme, params.bottomAlign);
      params.apply(dialog);
      // Runs after apply so the watcher attached there already sees the initial text; null leaves
      // the field empty.
      dialog.setInputText(inputText);
      return dialog;
    }
  }
}
