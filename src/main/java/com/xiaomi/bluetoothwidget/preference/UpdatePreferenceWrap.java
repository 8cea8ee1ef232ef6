/*
 * Preference row with a title, an optional summary and a right-hand text that acts as its own
 * button. The listener given through setOnPreferenceClickListener is kept locally and fired from
 * that text view's handler, which is attached at every bind. setText changes the label and rebinds
 * only on a real change.
 */
package com.xiaomi.bluetoothwidget.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.bluetoothwidget.R;

public class UpdatePreferenceWrap extends Preference {


    private String text;
    /**
     * Filled only by the overridden setter below; null means a tap on the text does nothing.
     */
    private OnPreferenceClickListener clickListener;

    public UpdatePreferenceWrap(Context context) {
        this(context, null);
    }

    public UpdatePreferenceWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdatePreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UpdatePreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_update);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.itemView;

        // Screen title
        TextView name = (TextView) view.findViewById(R.id.preference_name);
        name.setText(getTitle());

        // Screen description
        TextView example = view.findViewById(R.id.tv_example);
        if (TextUtils.isEmpty(getSummary())) {
            example.setVisibility(View.GONE);
        } else {
            example.setVisibility(View.VISIBLE);
            example.setText(getSummary());
        }

        // Clickable text on the right
        TextView text = view.findViewById(R.id.tv_text);
        if (TextUtils.isEmpty(this.text)) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(this.text);
        }

        // A new handler is attached on each bind and reads clickListener when tapped, so a
        // listener set after binding still takes effect.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPreferenceClick(UpdatePreferenceWrap.this);
                }
            }
        });
    }

    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        this.clickListener = onPreferenceClickListener;
    }

    public void setText(int text) {
        setText(getContext().getString(text));
    }

    public void setText(String text) {
        // Equal strings, including two nulls, skip notifyChanged, so no needless rebind happens.
        if (!TextUtils.equals(text, this.text)) {
            this.text = text;
            notifyChanged();
        }
    }

    public CharSequence getText() {
        return text;
    }

}
