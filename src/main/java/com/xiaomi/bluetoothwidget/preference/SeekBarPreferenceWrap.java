/*
 * Slider preference with its own layout that maps the stored integer onto a SeekBar whose range
 * starts at zero. Binding fills the title, the optional summary and the value label, then hooks a
 * listener. Dragging only refreshes the label, and releasing the thumb stores the value and
 * notifies the change listener.
 */
package com.xiaomi.bluetoothwidget.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import com.xiaomi.bluetoothwidget.R;

/**
 * 滑块条目
 */
public class SeekBarPreferenceWrap extends SeekBarPreference {

  private static final String TAG = "SeekBarPreferenceWrap";
  /**
   * Both views are reassigned on each bind and read by the listener, so they point at the most
   * recently bound row.
   */
  private SeekBar seekBar;
  private TextView valueView;

  public SeekBarPreferenceWrap(Context context) {
    this(context, null);
  }

  public SeekBarPreferenceWrap(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SeekBarPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public SeekBarPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    setLayoutResource(R.layout.preference_seek_bar);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    View view = holder.itemView;
    TextView name = (TextView) view.findViewById(R.id.preference_name);
    name.setText(getTitle());
    // Screen description
    TextView exampleText = view.findViewById(R.id.tv_example);
    if (TextUtils.isEmpty(getSummary())) {
      exampleText.setVisibility(View.GONE);
    } else {
      exampleText.setVisibility(View.VISIBLE);
      exampleText.setText(getSummary());
    }

    // The value label's visibility follows getShowSeekBarValue(), but its text is filled further
    // down either way.
    seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
    valueView = (TextView) holder.findViewById(R.id.tv_seek_bar_value);
    if (getShowSeekBarValue()) {
      valueView.setVisibility(View.VISIBLE);
    } else {
      valueView.setVisibility(View.GONE);
    }

    if (seekBar == null) {
      Log.e(TAG, "SeekBar view is null in onBindViewHolder.");
      return;
    }
    // The listener is attached before setProgress, so a progress change made below reaches
    // onProgressChanged with fromUser false.
    seekBar.setOnSeekBarChangeListener(seekBarListener);
    // The bar runs from 0 to max - min, and the stored value is the real value. For example,
    // min 10 and max 50 give a bar of 0..40, and value 15 is progress 5.
    seekBar.setMax(getMax() - getMin());
    seekBar.setProgress(getValue() - getMin());

    valueView.setText(getValue() + "");
    seekBar.setEnabled(isEnabled());

    Log.d(TAG, "progress0 = " + getValue());
  }

  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // During a drag only the label changes; programmatic changes write the real value, progress
      // plus min, straight to storage.
      if (fromUser) {
        valueView.setText((progress + getMin()) + "");
      } else {
        persistInt(progress + getMin());
      }

      Log.d(TAG, "progress = " + progress + " , fromUser = " + fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // setValue stores the value before the change listener runs, so the listener's boolean
      // result does not decide whether it is saved.
      setValue(seekBar.getProgress() + getMin());
      // The change listener gets the real value (progress + min), as the persisted int.
      callChangeListener(seekBar.getProgress() + getMin());
    }
  };
}
