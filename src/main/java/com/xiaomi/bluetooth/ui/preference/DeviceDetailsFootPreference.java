/*
 * Renders the footer of a device details screen with delete and disconnect buttons, using the
 * preference_device_details_foot layout. A host passes device info through setDeviceInfo and a
 * FootClickListener through setOnFootClickListener. Each rebind comes from notifyChanged, called
 * by setDeviceInfo or updateData. It enables disconnect from the device's connection state and
 * wires both buttons to the listener. Until device info is set, binding leaves the buttons without
 * click handlers.
 */
package com.xiaomi.bluetooth.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

public class DeviceDetailsFootPreference extends Preference {

    /**
     * Latest device info; it stays null until setDeviceInfo gets a non-null value, and while it is
     * null binding does nothing to the buttons.
     */
    private XmBluetoothDeviceInfo deviceInfo;

    private FootClickListener clickListener;

    public DeviceDetailsFootPreference(Context context) {
        this(context, null);
    }

    public DeviceDetailsFootPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceDetailsFootPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeviceDetailsFootPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_device_details_foot);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        View delete = view.findViewById(R.id.device_details_delete_btn);
        View disconnect = view.findViewById(R.id.device_details_disconnect_btn);

        if (deviceInfo != null) {
            // Re-evaluated on every bind, so calling updateData after the connection state changes
            // refreshes whether disconnect is enabled; the delete button's enabled state is never
            // set here.
            disconnect.setEnabled(DeviceStateUtils.isConnection(deviceInfo.getConnectionState()));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives clicks.
                    if (clickListener != null) {
                        clickListener.onDeleteClick();
                    }
                }
            });
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDisconnectClick();
                    }
                }
            });
        }
    }


    public void setDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
        // A null argument is ignored: the previous info is kept and no rebind is triggered.
        if (deviceInfo != null) {
            this.deviceInfo = deviceInfo;
            notifyChanged();
        }
    }

    public void setOnFootClickListener(FootClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Rebinds with the same info object, for when its fields have changed in place.
     */
    public void updateData() {
        notifyChanged();
    }

    public interface FootClickListener {
        void onDisconnectClick();

        void onDeleteClick();
    }
}
