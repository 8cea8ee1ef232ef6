/*
 * Callback that receives a Preference together with its proposed new value.
 */
package com.xiaomi.bluetoothwidget.listener;

import androidx.preference.Preference;

public interface PreferenceChangeListener {
    void onPreferenceChange(Preference preference, Object newValue);
}
