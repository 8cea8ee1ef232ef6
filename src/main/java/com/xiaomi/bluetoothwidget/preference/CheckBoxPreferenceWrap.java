/*
 * Checkbox preference drawn with its own row layout instead of a platform checkbox widget. On
 * binding it fills the title, shows the summary only when it is non-empty, and picks the
 * check_open or check_close image from the checked state.
 */
package com.xiaomi.bluetoothwidget.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.bluetoothwidget.R;

public class CheckBoxPreferenceWrap extends CheckBoxPreference {

    public CheckBoxPreferenceWrap(Context context) {
        this(context, null);
    }

    public CheckBoxPreferenceWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CheckBoxPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The custom layout replaces the default one, so every view id looked up in
        // onBindViewHolder must exist in preference_check_box.
        setLayoutResource(R.layout.preference_check_box);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The super call runs first, so the base class binds its standard views before the custom
        // ones are filled.
        super.onBindViewHolder(holder);

        // Preference root view
        View view = holder.itemView;

        // Screen title
        TextView name = (TextView) view.findViewById(R.id.preference_name);
        name.setText(getTitle());

        // Screen description
        TextView exampleText = view.findViewById(R.id.tv_example);
        // A null or empty summary hides the line entirely rather than leaving a blank row.
        if (TextUtils.isEmpty(getSummary())) {
            exampleText.setVisibility(View.GONE);
        } else {
            exampleText.setVisibility(View.VISIBLE);
            exampleText.setText(getSummary());
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);
        // The icon is chosen again on each bind from isChecked(), so it matches the state at bind
        // time.
        imageView.setImageResource(isChecked() ? R.drawable.check_open : R.drawable.check_close);
    }
}
