/*
 * Shows one Bluetooth device's lab settings as a list of items. onCreate sets up the toolbar and a
 * DeviceDetailsFragment, then calls presenter.init(), which reads the launch intent and later
 * pushes items back through updateDeviceData. The fragment holds the items and also reports
 * preference changes back here through addChangeLister. Those changes become ClickStrategyContext
 * clicks. One HintDialog field tracks the progress hint the presenter requests per function id.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.devicelab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetoothwidget.listener.PreferenceChangeListener;

import java.util.List;

public class DeviceLabActivity extends MVPBaseActivity<DeviceLabContract.DeviceLabViewContract, DeviceLabPresenter>
        implements DeviceLabContract.DeviceLabViewContract, PreferenceChangeListener {
    private static final String TAG = "DeviceLabActivity";
    private DeviceDetailsFragment deviceDetailsFragment;
    private HintDialog hintDialog;

    /**
     * Runs before presenter.init() in onCreate, since the presenter reaches the fragment through
     * getAdapter and haveFunction.
     */
    private void initFragment() {
        deviceDetailsFragment = new DeviceDetailsFragment();
        getFragmentManager().beginTransaction().replace(R.id.recycler_new_device_details, deviceDetailsFragment)
                .commit();
        deviceDetailsFragment.addChangeLister(this);
    }

    @Override
    protected String getPageTitle() {
        // No title is supplied here; updateTitle sets it after the presenter reads the launch
        // extra.
        return "";
    }

    private void initToolbar() {
        setupToolbar(R.id.device_details_toolbar);
    }

    /**
     * Both extra keys must match those read in DeviceLabPresenter.readIntentExtras. The flag
     * selects the title and the update mode used when loading models.
     */
    public static void startLab(Context context, XmBluetoothDeviceInfo device, boolean isFromMoreSetting) {
        Intent intent = new Intent(context, DeviceLabActivity.class);
        intent.putExtra("bluetooth_device", device);
        intent.putExtra("lab_is_from_more_setting", isFromMoreSetting);
        CommonUtils.startActivitySafely(context, intent);
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Dismisses only when the held dialog was opened for the same id, so a dismiss for 3045 leaves
     * a dialog raised for 4008 showing. Clearing the field lets the next showHintDialog build a
     * fresh one.
     */
    @Override
    public void dismissHintDialog(int functionId) {
        if (hintDialog != null && hintDialog.getShowFromFunctionId() == functionId) {
            DialogManager.getInstance().dismiss(hintDialog);
            hintDialog = null;
        }
    }

    @Override
    public DeviceDetailsFragment getAdapter() {
        return deviceDetailsFragment;
    }

    /**
     * Reflects only items already added through updateDeviceData, so the answer is false for every
     * id before models load.
     */
    @Override
    public boolean haveFunction(int functionId) {
        return deviceDetailsFragment.getItemByKey(functionId) != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lab);
        initToolbar();
        initFragment();
        presenter.init();
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        final DeviceDetailsItemData deviceDetailsItemData = deviceDetailsFragment.getItemByKey(preference.getKey());
        // Group and disabled items are ignored. Any other item's function id builds the click
        // strategy, whose disposable goes to addDisposable.
        if (deviceDetailsItemData.isGroup() || !deviceDetailsItemData.isEnable()) {
            LogManager.d(TAG, "onPreferenceChange item is not use");
            return;
        }
        addDisposable(new ClickStrategyContext(deviceDetailsItemData.getFunctionId(), true)
                .onClick(presenter.getCurrentDeviceInfo(), deviceDetailsItemData, deviceDetailsItemData.getFunctionId()));
    }

    @Override
    public void showHintDialog(int functionId) {
        // Builds a dialog only when none is held or the held one is no longer showing. A request
        // while one is visible is ignored, even for another id.
        if (hintDialog == null || !hintDialog.dialogIsShowing()) {
            hintDialog = new HintDialog(this, functionId);
            DialogManager.getInstance().show(hintDialog);
        }
    }

    @Override
    public void updateDeviceData(List<DeviceDetailsItemData> items) {
        deviceDetailsFragment.addDeviceItems(items);
    }

    @Override
    public void updateTitle(boolean isFromMoreSetting) {
        setToolbarTitle(getString(isFromMoreSetting ? R.string.xm_lab_title_more_setting : R.string.xm_lab_title_lab));
    }
}
