/*
 * Renders device detail items as preferences on one screen and ties each preference to its item by
 * a string key built from the item's function id. addDeviceItems appends items and creates one
 * preference per new item, choosing the widget class from the item type. The update methods then
 * change an item's data, and bindPreference copies it back onto the existing preference.
 * initPreferences must run before any items are added, because it creates the item list and finds
 * the screen.
 */
package com.xiaomi.bluetooth.ui.presents.devicedetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction.CheckBoxManagementFunction;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction.SeekBarManagementFunction;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction.TextManagementFunction;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction.UpdateFunction;
import com.xiaomi.bluetoothwidget.base.BluetoothBasePreferenceFragment;
import com.xiaomi.bluetoothwidget.listener.PreferenceChangeListener;
import com.xiaomi.bluetoothwidget.preference.CheckBoxPreferenceWrap;
import com.xiaomi.bluetoothwidget.preference.PreferenceCategoryWrap;
import com.xiaomi.bluetoothwidget.preference.SeekBarPreferenceWrap;
import com.xiaomi.bluetoothwidget.preference.TextPreferenceWrap;
import com.xiaomi.bluetoothwidget.preference.UpdatePreferenceWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceDetailsFragment extends BluetoothBasePreferenceFragment {

  /**
   * Every item passed to addDeviceItems, in arrival order; reset by initPreferences.
   */
  private List<DeviceDetailsItemData> items;
  private PreferenceScreen screen;

  /**
   * Both maps use the same key, the function id turned to a string, e.g. id 12 becomes "12"; a
   * repeated id overwrites both entries, leaving the older preference on screen but unreachable by
   * key.
   */
  private HashMap<String, Preference> preferenceByKey = new HashMap<String, Preference>();
  private HashMap<String, DeviceDetailsItemData> itemByKey = new HashMap<String, DeviceDetailsItemData>();


  private PreferenceChangeListener changeListener;

  /**
   * Item type picks the widget: 3 update, 5 checkbox, 7 seek bar, 6 category, any other text; each
   * cast assumes the item's function object matches that type.
   */
  private void createPreference(final DeviceDetailsItemData item) {
    Preference target;
    Context context = getPreferenceManager().getContext();
    switch (item.getItemType()) {
      case 3:
        target = new UpdatePreferenceWrap(context);
        UpdateFunction function = (UpdateFunction) item.getDeviceDetailsItemFunction();
        ((UpdatePreferenceWrap) target).setText(function.mValue);
        addBoundPreference(screen, target, true);
        break;
      case 5:
        target = new CheckBoxPreferenceWrap(context);
        CheckBoxManagementFunction checkBoxManagementFunction = (CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        ((CheckBoxPreferenceWrap) target).setChecked(checkBoxManagementFunction.mIsCheck);

        // Rejecting every change keeps the checkbox from toggling itself; its checked state
        // changes only when the item is updated and rebound, e.g. through updateCheckStatus.
        target.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
          }
        });

        target.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Reports the opposite of the current state as the new value, e.g. an unchecked box
            // reports true; addChangeLister must have been called first, since changeListener is
            // used directly.
            changeListener.onPreferenceChange(preference, !((CheckBoxPreferenceWrap) preference).isChecked());
            return false;
          }
        });
        // Added to the screen directly, unlike the other types, which go through
        // addBoundPreference.
        screen.addPreference(target);
        break;
      case 7:
        target = new SeekBarPreferenceWrap(context);
        SeekBarManagementFunction seekBarManagementFunction = (SeekBarManagementFunction) item.getDeviceDetailsItemFunction();
        ((SeekBarPreferenceWrap) target).setMax(seekBarManagementFunction.mMaxProgress);
        ((SeekBarPreferenceWrap) target).setValue(seekBarManagementFunction.mCurProgress);
        addBoundPreference(screen, target, true);
        break;
      case 6:
        target = new PreferenceCategoryWrap(context);
        addBoundPreference(screen, target, false);
        break;
      default:
        target = new TextPreferenceWrap(context);
        TextManagementFunction text = (TextManagementFunction) item.getDeviceDetailsItemFunction();
        ((TextPreferenceWrap) target).setText(text.mValue);
        addBoundPreference(screen, target, true);


    }
    target.setKey(item.getFunctionId() + "");
    target.setEnabled(item.isEnable());
    target.setTitle(item.getFunctionName());
    target.setSummary(item.getExtraSummary());
    preferenceByKey.put(target.getKey(), target);
    itemByKey.put(target.getKey(), item);
  }

  /**
   * Refreshes an existing preference from its item without creating or re-adding it; the item type
   * must match the widget created for it, since each branch casts both.
   */
  private void bindPreference(final DeviceDetailsItemData item, Preference target) {
    switch (item.getItemType()) {
      case 3:
        UpdateFunction function = (UpdateFunction) item.getDeviceDetailsItemFunction();
        ((UpdatePreferenceWrap) target).setText(function.mValue);
        break;
      case 5:
        CheckBoxManagementFunction checkBoxManagementFunction = (CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        ((CheckBoxPreferenceWrap) target).setChecked(checkBoxManagementFunction.mIsCheck);
        break;
      case 7:
        SeekBarManagementFunction seekBarManagementFunction = (SeekBarManagementFunction) item.getDeviceDetailsItemFunction();
        ((SeekBarPreferenceWrap) target).setMax(seekBarManagementFunction.mMaxProgress);
        ((SeekBarPreferenceWrap) target).setValue(seekBarManagementFunction.mCurProgress);
        break;
      case 6:
        //目标类型为空格section，不需要绑定数据
        break;
      default:
        TextManagementFunction text = (TextManagementFunction) item.getDeviceDetailsItemFunction();
        ((TextPreferenceWrap) target).setText(text.mValue);

    }
    target.setEnabled(item.isEnable());
    target.setTitle(item.getFunctionName());
    target.setSummary(item.getExtraSummary());
    preferenceByKey.put(target.getKey(), target);
    itemByKey.put(target.getKey(), item);
  }


  @Override
  protected void initPreferences() {
    items = new ArrayList<>();
    screen = (PreferenceScreen) findPreference("device_details");
  }

  public void addChangeLister(PreferenceChangeListener changeListener) {
    setPreferenceChangeListener(changeListener);

    this.changeListener = changeListener;
  }

  /**
   * Each call appends, then creates preferences only for the items passed in this call.
   */
  public void addDeviceItems(List<DeviceDetailsItemData> items) {
    this.items.addAll(items);
    // The check looks at the accumulated list, but the loop runs only over this call's items, so
    // an empty call creates nothing.
    if (ObjectUtils.isNotEmpty(this.items)) {
      for (DeviceDetailsItemData item : items) {
        createPreference(item);
      }
    }
  }

  public void addPreference(Preference preference) {
    screen.addPreference(preference);
  }


  @Override
  protected int getPreferencesXmlResource() {
    return R.xml.screen_device_details;
  }

  public DeviceDetailsItemData getItemByKey(int key) {
    // Converts the id the same way createPreference builds keys, so getItemByKey(12) looks up
    // "12".
    return itemByKey.get(key + "");
  }

  public DeviceDetailsItemData getItemByKey(String key) {
    return itemByKey.get(key);
  }

  public View getItemViewByKey(int key) {
    Preference preference = preferenceByKey.get(key + "");
    // Only text preferences expose a view; other types and unknown keys give null.
    if (preference instanceof TextPreferenceWrap) {
      return ((TextPreferenceWrap) preference).getView();
    }
    return null;
  }

  public Context getPreferenceContext() {
    return getPreferenceManager().getContext();
  }

  /**
   * Rebinds every preference that has a key, copying the current item data back onto it.
   */
  public void notifyAllData() {
    for (String key : preferenceByKey.keySet()) {
      bindPreference(itemByKey.get(key), preferenceByKey.get(key));
    }
  }

  @Override
  public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
    // With no item animator, rebinding changes are drawn without RecyclerView change animations.
    recyclerView.setItemAnimator(null);
    return recyclerView;
  }

  public void updateCheckStatus(int key, boolean status) {
    DeviceDetailsItemData item = getItemByKey(key);
    if (item != null) {
      // An item without a function object gets a new checkbox function so the flag can be stored.
      if (item.getDeviceDetailsItemFunction() == null) {
        item.setDeviceDetailsItemFunction(new CheckBoxManagementFunction());
      }
      ((CheckBoxManagementFunction) item.getDeviceDetailsItemFunction()).mIsCheck = status;
      updateItem(key);
    }

  }

  public void updateEnableFunction(int key, boolean isEnable) {
    DeviceDetailsItemData item = getItemByKey(key);
    if (item != null) {
      item.setEnable(isEnable);
      updateItem(key);
    }
  }

  public void updateItem(int key) {
    // The key must be present in both maps, since bindPreference reads the item and the preference
    // without a null check.
    bindPreference(itemByKey.get(key + ""), preferenceByKey.get(key + ""));
  }

  public void updateTextFunction(int key, String value) {
    DeviceDetailsItemData item = getItemByKey(key);
    if (item != null) {
      if (item.getDeviceDetailsItemFunction() == null) {
        item.setDeviceDetailsItemFunction(new TextManagementFunction());
      }
      ((TextManagementFunction) item.getDeviceDetailsItemFunction()).mValue = value;
      updateItem(key);
    }

  }


}
