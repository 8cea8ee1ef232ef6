/*
 * Supplies the connection-guide fragment, always building a SetAutoPlayFragment from the device
 * info, event type and guide function, whatever function is passed.
 */
package com.xiaomi.bluetooth.functions.guide;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.connectguide.fragment.GuideFragmentFactory;
import com.xiaomi.bluetooth.ui.presents.connectguide.setautoplay.SetAutoPlayFragment;

public class GuideFragmentProvider implements GuideFragmentFactory {

    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int eventType) {
        // The argument order differs from this method's own: the event type comes before the
        // function.
        return SetAutoPlayFragment.newInstance(deviceInfo, eventType, function);
    }
}
