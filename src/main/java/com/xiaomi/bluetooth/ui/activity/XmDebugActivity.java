/*
 * Debug screen for developer settings: it shows the backend environment and the get-all-devices
 * switch read from ConfigHelper, lists the connected Bluetooth devices, and stores a
 * nine-character device password. onCreate builds the views before any click can arrive, and every
 * click goes through onClick, which writes a setting and then rebuilds the matching label from
 * ConfigHelper, so the text follows what ConfigHelper reports rather than which button was
 * pressed. It also starts MacSupportUtils.initOnDataIsNull and registers that subscription through
 * addDisposable.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.ui.widget.XmShowConnectItemView;
import com.xiaomi.xiaoailite.config.EnvironmentConfig;

import java.util.ArrayList;

public class XmDebugActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both labels get their text only from updateEnvironmentText and updateGetAllListText, which
     * rebuild it from ConfigHelper after each change.
     */
    private TextView networkConfigText, choosePeerListText;

    /**
     * Receives one XmShowConnectItemView per connected device, added only once in
     * showConnectedDevices.
     */
    private LinearLayout connectItemList;

    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xm_debug);
        // Must follow setContentView, because initViews looks up views in the inflated layout and
        // the update helpers dereference the fields it fills.
        initViews();

        // 当手机数据为空是初始化一次
        addDisposable(MacSupportUtils.initOnDataIsNull().subscribe());
    }

    /**
     * Uses the clicked view's window token to close the soft keyboard, and does nothing if the
     * input method service is unavailable.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    /**
     * Each label field is assigned before its update helper runs, since those helpers call setText
     * on the field directly.
     */
    private void initViews() {
        networkConfigText = findViewById(R.id.choose_network_config);
        updateEnvironmentText();
        findViewById(R.id.set_staging).setOnClickListener(this);
        findViewById(R.id.set_preview).setOnClickListener(this);
        findViewById(R.id.set_production).setOnClickListener(this);
        choosePeerListText = findViewById(R.id.choose_all_list);
        choosePeerListText.setOnClickListener(this);
        updateGetAllListText();

        connectItemList = findViewById(R.id.list_connect_item);
        showConnectedDevices();

        passwordInput = findViewById(R.id.input_password);
        findViewById(R.id.tv_confirm_password).setOnClickListener(this);
    }

    /**
     * The device list is read once, when the screen is created, so devices that connect later do
     * not appear until the activity is rebuilt; a null or empty list adds nothing.
     */
    private void showConnectedDevices() {
        ArrayList<XmBluetoothDeviceInfo> connectedDevices = ConnectionManager.getInstance().getConnectDevices();
        if (ObjectUtils.isEmpty(connectedDevices)) {
            return;
        }
        for (XmBluetoothDeviceInfo info : connectedDevices) {
            XmShowConnectItemView connectItemView = new XmShowConnectItemView(this);
            connectItemView.setInfo(info);
            connectItemList.addView(connectItemView);
        }
    }

    /**
     * Staging is checked first; if none of the three checks is true, the label keeps whatever text
     * the layout gave it.
     */
    private void updateEnvironmentText() {
        if (ConfigHelper.isStaging()) {
            networkConfigText.setText("选择后台环境:staging");
        } else if (ConfigHelper.isPreview()) {
            networkConfigText.setText("选择后台环境:preview");
        } else if (ConfigHelper.isProduction()) {
            networkConfigText.setText("选择后台环境:production");
        }
    }

    private void updateGetAllListText() {
        if (ConfigHelper.isUseGetAllList()) {
            choosePeerListText.setText("是否选择获取全部设备接口:是");
        } else {
            choosePeerListText.setText("是否选择获取全部设备接口:否");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These three buttons store the chosen backend, which the app reads at its next start, so
        // the label, refreshed from ConfigHelper's current state, keeps the running one until then.
        if (id == R.id.set_staging || id == R.id.set_preview || id == R.id.set_production) {
            if (id == R.id.set_staging) {
                EnvironmentConfig.setStagingConfig();
            } else if (id == R.id.set_preview) {
                EnvironmentConfig.setPreviewConfig();
            } else {
                EnvironmentConfig.setProductionConfig();
            }
            ToastUtils.showShort("保存成功，请重启APP");
            updateEnvironmentText();
        } else if (id == R.id.choose_all_list) {
            // Reads the current flag and writes its negation, so each tap flips it, for example
            // true to false, before the label is refreshed.
            ConfigHelper.setUseGetAllList(!ConfigHelper.isUseGetAllList());
            updateGetAllListText();
        } else if (R.id.tv_confirm_password == id) {
            hideKeyboard(view);
            savePassword();
        }
    }

    private void savePassword() {
        String inputPwd = passwordInput.getText().toString().trim(); // 获取输入框中的密码
        String msg;

        // 根据密码为空或者长度不等于9位来提示用户重新输入
        if (TextUtils.isEmpty(inputPwd) || inputPwd.length() != 9) {
            msg = "密码输入格式错误";
        } else {
            ConfigHelper.putDevicePassword(inputPwd);
            msg = "保存成功，请重启APP";
        }
        ToastUtils.showShort(msg);
    }
}
