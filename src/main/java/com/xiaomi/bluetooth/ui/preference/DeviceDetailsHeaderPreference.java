/*
 * Renders the header of a device details screen: the device icon, a noise control area, a voltage
 * view and a new-user guide banner. setDeviceInfo triggers a rebind, and onBindViewHolder then
 * looks up the views again and loads the icon. It configures at most one noise widget, refreshes
 * voltage from DeviceActionManager and decides whether to show the guide. Dismissing the guide is
 * stored per classic address in the "device_info_data" NamedDataStore, and starting it is reported
 * to the HeaderClickListener. The noise controller view kept from the last bind is told when the
 * preference is detached.
 */
package com.xiaomi.bluetooth.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.ui.widget.DeviceDetailsVoltageView;
import com.xiaomi.bluetooth.ui.widget.NoiseReductionControllerView;
import com.xiaomi.bluetooth.ui.widget.NoiseReductionView;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.ImageLoader;

public class DeviceDetailsHeaderPreference extends Preference {
    private static final String TAG = "DeviceDetailsHeaderPreference";
    private XmBluetoothDeviceInfo deviceInfo;

    /**
     * True once a non-empty icon URL has been handed to ImageLoader; it blocks reloading the image
     * on later binds.
     */
    private boolean iconLoaded;

    private HeaderClickListener clickListener;

    /**
     * Views from the most recent bind, kept as fields so onDetached and updateVoltage can reach
     * them.
     */
    private NoiseReductionView noiseReductionView;

    private NoiseReductionControllerView noiseControllerView;

    private DeviceDetailsVoltageView voltageView;

    public DeviceDetailsHeaderPreference(Context context) {
        this(context, null);
    }

    public DeviceDetailsHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceDetailsHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeviceDetailsHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_device_details_header);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        ImageView icon = itemView.findViewById(R.id.iv_icon);
        noiseReductionView = itemView.findViewById(R.id.noise_reduction);
        noiseControllerView = itemView.findViewById(R.id.noise_reduction_controller);

        voltageView = itemView.findViewById(R.id.device_details_voltage_view);

        if (ObjectUtils.isNotEmpty(deviceInfo)) {
            // Stays empty when the device has no extra info, in which case the load below gets an
            // empty URL and iconLoaded stays false.
            String iconUrl = "";
            if (deviceInfo.getDeviceExtraInfo() != null) {
                iconUrl = DeviceInfoUtils.getDeviceIcon(deviceInfo.getDeviceExtraInfo(), deviceInfo.getBluetoothDeviceExt().getColorType());
            }
            // The icon is loaded once per preference instance after its URL is known
            if (!iconLoaded) {
                // The flag is set only for a non-empty URL, so a later bind after setDeviceInfo
                // can still load the real icon.
                iconLoaded = ObjectUtils.isNotEmpty(iconUrl);
                ImageLoader.loadUrl(iconUrl, icon, "");
            }

            // The controller takes precedence: when the device supports it the reduction view is
            // left untouched, so each bind configures at most one of the two widgets.
            if (DeviceInfoUtils.supportNoiseController(deviceInfo)) {
                boolean isConnected = DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState());
                noiseControllerView.setDeviceInfo(deviceInfo);
                // Shown only while DeviceStateUtils.isReallyConnection accepts the state, and
                // setDeviceState receives the same flag so visibility and view state agree.
                noiseControllerView.setVisibility(isConnected ? View.VISIBLE : View.GONE);
                noiseControllerView.setDeviceState(isConnected);
            } else if (DeviceInfoUtils.isSupportNoiseReductionTab(deviceInfo)) {
                noiseReductionView.setVisibility(View.VISIBLE);
                noiseReductionView.setBluetoothInfo(deviceInfo);
                noiseReductionView.setFromDetails(true);
            }

            updateVoltage();

            showNewGuide(itemView);
        }
    }



    public void noiseReload() {
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // The field is assigned only in onBindViewHolder, so it is still null if the preference is
        // detached before it is ever bound.
        if (noiseControllerView != null) {
            noiseControllerView.onDetached();
        }
    }

    public void setDeviceDetailsHeaderClickListener(HeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
        // Null is ignored, so the last known device stays displayed.
        if (deviceInfo != null) {
            this.deviceInfo = deviceInfo;
            notifyChanged();
        }
    }

    public void updateData() {
        notifyChanged();
    }

    private void updateVoltage() {
        // Looks up the action object for the current device on each bind and passes its voltage
        // list straight to the view.
        voltageView.setVoltage(DeviceActionManager.getInstance().getAction(deviceInfo).getVoltageList());
    }

    private void showNewGuide(View itemView) {
        // Goes through the cached model infos for this device's vid and pid and acts on the first
        // entry whose function id is 9003; other entries are skipped, and with no match the banner
        // is left as the layout defines it.
        for (final DeviceModelInfo modelInfo : DeviceInfoCache.getInstance().getCacheDeviceModelInfo(deviceInfo.getVid(), deviceInfo.getPid(), 900)) {
            if (modelInfo.getFunctionId() != 9003) {
                continue;
            }
            final String newGuideKey = BluetoothUtils.createNewGuideKey(deviceInfo.getClassicAddress());
            // Defaults to true, so a device with no stored flag shows the guide until its close
            // icon is tapped.
            boolean showNewGuide = NamedDataStore.getInstance("device_info_data").getBoolean(newGuideKey, true);
            // Once dismissed, the method returns without touching the banner or its listeners.
            if (!showNewGuide) {
                return;
            }

            final View newGuideView = itemView.findViewById(R.id.new_guide);
            newGuideView.setVisibility(View.VISIBLE);

            itemView.findViewById(R.id.tv_new_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the matched model info so the listener knows which guide entry to
                        // start.
                        clickListener.onStartNewGuide(modelInfo);
                    }
                }
            });

            // Closing the guide hides it for this device from now on
            itemView.findViewById(R.id.iv_new_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NamedDataStore.getInstance("device_info_data").put(newGuideKey, false);
                    newGuideView.setVisibility(View.GONE);
                }
            });
            // Only the first matching entry wires the banner.
            break;
        }
    }

    /**
     * Receives header interactions; onStartNewGuide gets the model info matched in showNewGuide.
     */
    public interface HeaderClickListener {

        void onConnectClick(XmBluetoothDeviceInfo deviceInfo);

        void onEditName(String name);

        void onStartNewGuide(DeviceModelInfo modelInfo);
    }
}
