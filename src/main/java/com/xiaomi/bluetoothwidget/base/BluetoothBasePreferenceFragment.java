/*
 * Inflates a subclass's preference XML, lets the subclass wire up its preferences, and routes both
 * value changes and clicks on bound preferences into one PreferenceChangeListener. Preferences are
 * bound to this fragment through findAndBindPreference or addBoundPreference. For clicks, the
 * preference's key is passed in place of a new value.
 */
package com.xiaomi.bluetoothwidget.base;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceGroup;

import com.xiaomi.bluetoothwidget.listener.PreferenceChangeListener;
import com.xiaomi.bluetoothwidget.preference.TextPreferenceWrap;
import com.xiaomi.bluetoothwidget.preference.UpdatePreferenceWrap;

public abstract class BluetoothBasePreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private PreferenceChangeListener preferenceChangeListener;

    protected Preference findPreferenceByKey(String key) {
        return findAndBindPreference(key, false);
    }

    /**
     * When bind is true, every found preference gets the change listener, but only the two wrapper
     * types also get the click listener. A missing key returns null without binding.
     */
    protected Preference findAndBindPreference(String key, boolean bind) {
        Preference preference = findPreference(key);
        if (preference != null && bind) {
            preference.setOnPreferenceChangeListener(this);
            if (preference instanceof UpdatePreferenceWrap || preference instanceof TextPreferenceWrap) {
                preference.setOnPreferenceClickListener(this);
            }
        }
        return preference;
    }

    protected abstract void initPreferences();
    protected void addBoundPreference(PreferenceGroup category, Preference preference, boolean bindListener) {
        if (preference != null && bindListener) {
            preference.setOnPreferenceChangeListener(this);
            if (preference instanceof UpdatePreferenceWrap || preference instanceof TextPreferenceWrap) {
                preference.setOnPreferenceClickListener(this);
            }
        }
        category.addPreference(preference);
    }

    protected void setPreferenceChangeListener(PreferenceChangeListener listener) {
        this.preferenceChangeListener = listener;
    }

    protected abstract int getPreferencesXmlResource();

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The XML is inflated before initPreferences runs so that findPreference calls made there
        // can find their preferences.
        setPreferencesFromResource(getPreferencesXmlResource(), rootKey);
        initPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preferenceChangeListener != null) {
            preferenceChangeListener.onPreferenceChange(preference, newValue);
        }
        // Returning true always accepts the new value, whether or not a listener is set.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preferenceChangeListener != null) {
            preferenceChangeListener.onPreferenceChange(preference, preference.getKey());
        }
        // Returning false leaves the click unhandled, so the preference's own click handling still
        // runs.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDivider(null);
    }
}
