/*
 * Declares the view and presenter roles of the scan-selection screen: the presenter drives
 * scanning and device-model loading, and pushes results, empty-state text and errors to the view.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanselector;

import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.List;

public class ScanSelectorContract {
    interface ScanSelectorContractView extends BaseView {

        void setScanPaired();

        void setEmptyData(String scan, String bretryText, String deviceName, String url);


        void onDiscover(List<XmScanResult> xmScanResults);


        void onScanError(String error);


        void scanFailed();

        NetWorkErrorView getNetworkErrorData();

        /**
         * Read by the presenter when the scan timer expires, to decide whether nothing was found.
         */
        List<XmScanResult> getScanResult();
    }

    interface ScanSelectorContractPresenter extends BasePresenter<ScanSelectorContractView> {


        void initData();


        void choosePair();


        void setScanAssignDevice(XmScanResult connectProgressDevice);


        void retryData();

    }
}
