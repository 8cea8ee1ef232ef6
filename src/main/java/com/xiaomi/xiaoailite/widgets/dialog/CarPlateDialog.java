/*
 * Collects a vehicle plate in three parts and validates the joined result before confirming: a
 * province character and a letter come from two cyclic wheels, and the rest is typed. The builder
 * stores the hint in CarPlateDialogParams. create() builds the dialog and lets those params apply
 * the hint and a text watcher to the inflated input field, so inflateContent must have run before
 * apply. While the dialog is shown, the watcher enables the positive button only for non-blank
 * input and hides the error tip on each edit. confirmAndDismiss calls the listener and closes the
 * dialog only when getEditText() matches the plate pattern; otherwise it shows the tip.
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

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarPlateDialog extends BaseDialog {

  /**
   * getEditText uses the wheel indices directly into these arrays, so their order must match the
   * adapters built from them. The province set must also stay in step with the character class in
   * the regex of confirmAndDismiss.
   */
  private static final String[] provinces = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙",
      "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

  private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
      "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

  private EditText inputView;
  private WheelView provincePicker, letterPicker;
  private TextView tipView;


  public CarPlateDialog(Context context, int theme, boolean bottomAlign) {
    super(context, theme, bottomAlign);
  }

  @Override
  protected void inflateContent(ViewGroup container) {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a non-null root, the inflater attaches the layout to container and returns container,
    // so the lookups below search inside it.
    View view = inflater.inflate(R.layout.car_plate_number, container);

    inputView = (EditText) view.findViewById(R.id.et_input);

    provincePicker = view.findViewById(R.id.number_picker1);
    StringWheelAdapter provinceAdapter = new StringWheelAdapter(Arrays.asList(provinces));
    provincePicker.setAdapter(provinceAdapter);
    provincePicker.setCyclic(true);

    letterPicker = view.findViewById(R.id.number_picker2);
    StringWheelAdapter letterAdapter = new StringWheelAdapter(Arrays.asList(letters));
    letterPicker.setAdapter(letterAdapter);
    letterPicker.setCyclic(true);

    // Looked up through the dialog rather than the inflated view; the tip stays hidden until a
    // confirm fails.
    tipView = findViewById(R.id.txt_result_tip);
  }

  @Override
  protected void confirmAndDismiss(View view, View.OnClickListener onClickListener) {
    // One province character, one letter, then 5 or 6 letters or digits, and matches() requires
    // the whole string to fit. Example: wheels on 京 and A with typed "12345" give "京A12345", which
    // passes and calls the listener. Typed "1234" gives only 6 characters in all, so it fails and
    // the tip appears.
    String regex =
        "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][a-zA-Z][a-z0-9A-Z]{5,6}$";
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(getEditText());
    if (m.matches()) {
      if (onClickListener != null) {
        onClickListener.onClick(view);
      }
      dismiss();
    } else {
      tipView.setVisibility(View.VISIBLE);
    }
  }

  public String getEditText() {
    int index1 = provincePicker.getCurrentItem();
    int index2 = letterPicker.getCurrentItem();
    String carNumber =
        provinces[index1] + letters[index2] + inputView.getText().toString().toUpperCase(Locale.US);
    return carNumber;
  }


  public String getInputText() {
    // Returns only the typed characters, without the wheel prefix, or an empty string if the
    // content has not been inflated.
    return inputView != null ? inputView.getText().toString() : "";
  }

  public TextView getInputView() {
    return inputView;
  }

  public void setInputText(String text) {
    inputView.setText(text);
    if (!TextUtils.isEmpty(text)) {
      // Puts the cursor after the new text; skipped for null or empty text.
      inputView.setSelection(text.length());
    }
  }

  public void setMaxLength(int length) {
    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
    // Replaces every existing filter on the field with this single length limit.
    inputView.setFilters(new InputFilter[]{filter});
  }

  private void setTitleText(CharSequence hint) {
    if (hint != null) {
      inputView.setHint(hint);
    }
  }

  private void addWatcher(TextWatcher watcher) {
    if (watcher != null) {
      inputView.addTextChangedListener(watcher);
    } else {
      // With no watcher given, the default one is installed. This builder has no setter for a
      // watcher, so the default watcher governs the positive button here.
      inputView.addTextChangedListener(textWatcher);
    }
  }

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (CarPlateDialog.this.positiveButton != null) {
        // Blank input, including whitespace only, disables confirm.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
          CarPlateDialog.this.positiveButton.setEnabled(false);
        } else {
          CarPlateDialog.this.positiveButton.setEnabled(true);
        }
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Any edit clears a previous validation error.
      tipView.setVisibility(View.GONE);
    }
  };

  @Override
  public void show() {
    super.show();
    // Starts disabled because the field has not been edited yet; the watcher enables it once
    // non-blank text is typed.
    positiveButton.setEnabled(false);
    inputView.requestFocus();
    // Posting defers the keyboard request until queued view work has run after the focus request.
    inputView.post(new Runnable() {
      @Override
      public void run() {
        showKeyboard(inputView);
      }
    });
  }

  @Override
  public void dismiss() {
    // The keyboard is hidden while the input view is still attached, before the base dismiss runs.
    hideKeyboard(inputView);
    super.dismiss();
  }

  private static class CarPlateDialogParams extends BaseParams {

    public CharSequence hint;
    public TextWatcher textWatcher;

    public CarPlateDialogParams(Context context, int theme) {
      super(context, theme);
    }

    @Override
    protected void apply(BaseDialog dialog) {
      super.apply(dialog);

      CarPlateDialog inputDialog = (CarPlateDialog) dialog;
      inputDialog.setTitleText(hint);
      inputDialog.addWatcher(textWatcher);
    }
  }

  public static class CarPlateDialogBuilder extends BaseBuilder<CarPlateDialogBuilder> {

    public CarPlateDialogBuilder(Context context) {
      this(context, R.style.WidgetsBaseDialog_LicenseNumber);
    }

    public CarPlateDialogBuilder(Context context, int theme) {
      params = new CarPlateDialogParams(context, theme);
    }

    public CarPlateDialogBuilder setHint(int hint) {
      return setHint(params.context.getText(hint));
    }

    public CarPlateDialogBuilder setHint(CharSequence hint) {
      ((CarPlateDialogParams) params).hint = hint;
      return this;
    }

    @Override
    public CarPlateDialog create() {
      CarPlateDialog dialog = new CarPlateDialog(params.context, params.theme,
          params.bottomAlign);
      params.apply(dialog);
      return dialog;
    }
  }
}
