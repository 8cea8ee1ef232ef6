/*
 * Category header that swaps in its own layout and, on binding, writes only the title into the
 * tv_name text view.
 */
package com.xiaomi.bluetoothwidget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.bluetoothwidget.R;

public class PreferenceCategoryWrap extends PreferenceCategory {


    public PreferenceCategoryWrap(Context context) {
        this(context, null);
    }

    public PreferenceCategoryWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceCategoryWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategoryWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_category_wrap);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super.onBindViewHolder is not called here, so only the title is bound, and any other
        // view in preference_category_wrap keeps what the layout declares.
        View view = holder.itemView;
                // Screen title
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(getTitle());
    }
}
