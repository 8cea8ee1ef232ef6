/*
 * A preference that only inflates the preference_empty layout and adds no binding or behaviour of
 * its own. All four constructors funnel into the last one, which sets the layout, so it can be
 * declared in XML or created in code.
 */
package com.xiaomi.bluetooth.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.xiaomi.bluetooth.R;

public class EmptyPreference extends Preference {

    public EmptyPreference(Context context) {
        this(context, null);
    }

    public EmptyPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EmptyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_empty);
    }
}
