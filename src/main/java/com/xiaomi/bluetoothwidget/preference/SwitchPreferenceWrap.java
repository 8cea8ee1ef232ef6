/*
 * Identical to CheckBoxPreferenceWrap in layout and binding, so it draws the same check icon; each
 * constructor only forwards to the parent's matching one.
 */
package com.xiaomi.bluetoothwidget.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreferenceWrap extends CheckBoxPreferenceWrap {


  public SwitchPreferenceWrap(Context context) {
    super(context);
  }

  public SwitchPreferenceWrap(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwitchPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SwitchPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
