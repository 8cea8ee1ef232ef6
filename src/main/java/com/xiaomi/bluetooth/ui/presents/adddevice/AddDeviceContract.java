/*
 * Declares both sides of the add-device screen. The view shows the server device catalogue, nearby
 * scan results, scan progress and the location or permission prompts. The presenter starts scans
 * and pairing, fetches the catalogue and checks location services.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceContract {
    public interface View extends BaseView {
        void initAddDeviceList(ArrayList<AddDeviceItem> addDeviceItems);

        void onDiscovery(List<XmScanResult> result);

        void startScan();

        void scanFinish();

        void scanError();

        void openLocationSuccess();

        void openLocationFail();

        NetWorkErrorView getNetworkErrorView();

        void showGpsDialog();

        void showLocationPermissionDialog(boolean isUser);

        void showScanError(String message);

        /**
         * Number of scan results the view is showing. When a scan ends, the presenter uses it to
         * choose between scanFinish and scanError.
         */
        int getScanSize();

        void openLocation2Setting();
    }

    interface Presenter extends BasePresenter<View> {

        void startScan(AddDeviceItem addDeviceItem);

        void requestLocationPermission4Setting();

        void requestLocationPermission4UpdateUi();

        void retryRequestNetWorkData();

        void startPair(XmScanResult scanResult, int pos);

        void locationEnable();

        boolean isLocationEnable();
    }
}
