/*
 * Plain preference row that adds a right-hand text beside the title and the optional summary.
 * setText stores the string and triggers a rebind only when it differs, and onBindViewHolder shows
 * or hides each text view from the current state.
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

public class TextPreferenceWrap extends Preference {

    /**
     * Root view of the latest bound row; it stays null until the first bind.
     */
    private View view;
    private String text;

    public TextPreferenceWrap(Context context) {
        this(context, null);
    }

    public TextPreferenceWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPreferenceWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_text);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        view = holder.itemView;
        TextView name = (TextView) view.findViewById(R.id.preference_name);
        name.setText(getTitle());

        TextView example = view.findViewById(R.id.tv_example);
        if (TextUtils.isEmpty(getSummary())) {
            example.setVisibility(View.GONE);
        } else {
            example.setVisibility(View.VISIBLE);
            example.setText(getSummary());
        }

        TextView text = view.findViewById(R.id.tv_text);
        // A null or empty text hides the right-hand view.
        if (TextUtils.isEmpty(this.text)) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(this.text);
        }

        // All three texts follow the preference's enabled state, so a disabled row disables its
        // labels too.
        name.setEnabled(isEnabled());
        example.setEnabled(isEnabled());
        text.setEnabled(isEnabled());
    }

    public void setText(int text) {
        setText(getContext().getString(text));
    }

    public void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so setting the same text again causes no
        // notifyChanged and no rebind.
        if(!TextUtils.equals(text, this.text)){
            this.text = text;
            notifyChanged();
        }
    }

    public CharSequence getText() {
        return text;
    }

    public View getView() {
        return view;
    }
}
