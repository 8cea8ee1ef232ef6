/*
 * Supplies the Miot list string for the Bluetooth connect module, preferring a live request over a
 * stored copy.
 */
package com.xiaomi.xiaoailite.application.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.xiaomi.xiaoailite.application.request.RequestManager;

public class MiotListProvider implements com.xiaomi.bluetooth.functions.connect.MiotListProvider {
    @Override // com.xiaomi.bluetooth.functions.connect.MiotListProvider
    public String getMiotList() {
        String requestMiotList = RequestManager.requestMiotList();
        // A null or empty request result falls back to the "miot_device_list" value in SPUtils'
        // default store.
        return TextUtils.isEmpty(requestMiotList) ? SPUtils.getInstance().getString("miot_device_list") : requestMiotList;
    }
}
