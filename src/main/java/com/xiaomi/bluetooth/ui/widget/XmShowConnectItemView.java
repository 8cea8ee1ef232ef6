/*
 * A ConstraintLayout row that shows a Bluetooth device's name and classic address. Each
 * constructor calls initView, which inflates view_show_connect_item into this view and caches its
 * two TextViews. setInfo then fills them from an XmBluetoothDeviceInfo.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

public class XmShowConnectItemView extends ConstraintLayout {
    private TextView nameView;
    private TextView addressView;

    public XmShowConnectItemView(Context context) {
        super(context);
        initView(context);
    }

    public XmShowConnectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XmShowConnectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children belong to this view and the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_show_connect_item, this, true);
        nameView = findViewById(R.id.tv_name);
        addressView = findViewById(R.id.tv_address);
    }

    /**
     * info must not be null, and only the classic address is shown, not any other address the
     * device has.
     */
    public void setInfo(XmBluetoothDeviceInfo info) {
        nameView.setText(info.getName());
        addressView.setText(info.getClassicAddress());
    }
}
