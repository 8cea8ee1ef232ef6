/*
 * A row that shows a device's name and an icon for its connection state. The layout is inflated
 * and its two child views are bound in every constructor. setData asks DeviceActionManager for the
 * DeviceAction that matches the device. If there is none, it falls back to the "add device" icon
 * and text. Otherwise it maps the state reported by the action to one of five icons.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;

public class DeviceConnectStateView extends LinearLayout {

    private TextView nameView;
    private ImageView iconView;

    public DeviceConnectStateView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceConnectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceConnectStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout and binds the child views
     *
     * @param context Context
     */
    private void initView(Context context) {
        // Passing true attaches the inflated layout to this LinearLayout, so its children can be
        // found here directly.
        LayoutInflater.from(context).inflate(R.layout.view_device_connect_state, this, true);
        iconView = findViewById(R.id.device_connect_icon);
        nameView = findViewById(R.id.device_connect_name);
    }

    public void setData(XmBluetoothDeviceInfo device) {
        DeviceAction action = DeviceActionManager.getInstance().getAction(device);
        if (action == null) {
            setNoDevice();
        } else {
            nameView.setText(device.getName());
            // The action turns the raw connection state into a connect-state code from 0 to 4. Any
            // other code matches no case and leaves the previous icon in place.
            switch (action.getDeviceStateInfo(device.getConnectionState()).getConnectState()) {
                // 断开连接
                case 0:
                    iconView.setImageResource(R.mipmap.device_connect_state_disconnect);
                    break;
                case 1:
                    iconView.setImageResource(R.mipmap.device_connect_state_normal);
                    break;
                case 2:
                    iconView.setImageResource(R.mipmap.device_connect_state_low_power);
                    break;
                // 更新固件
                case 3:
                    iconView.setImageResource(R.mipmap.device_connect_state_update_version);
                    break;
                case 4:
                    iconView.setImageResource(R.mipmap.device_connect_state_wait);
                    break;
            }
        }
    }

    /**
     * 没有可用的设备
     */
    public void setNoDevice() {
        // Used both from setData, when no action matches the device, and directly by callers.
        iconView.setImageResource(R.mipmap.device_connect_state_add);
        nameView.setText(R.string.add_device);
    }
}
