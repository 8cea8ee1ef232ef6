/*
 * Drives the headset click guide page. init picks a click model from the bundle's function id and
 * the device, then subscribes to the model's click results and asks it to read the device config.
 * Each reported side is pushed to the view, and the player mode hint is shown when any side
 * carries function 7. updateDeviceInfo writes one side through the same model and tells the view
 * to keep or roll back the choice. getChooseList builds the spinner choices from the function data
 * in the bundle.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.CommonSetDeviceItemInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.DeviceModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SetHeadsetClickPresenter extends BasePresenterImpl<HeadsetClickContract.HeadsetClickView> implements HeadsetClickContract.HeadsetClickPresenter {
    private final static String TAG = "SetHeadsetClickPresenter";

    /**
     * Built lazily; an empty list counts as not built, so it is parsed again on the next call.
     */
    private List<CommonSetDeviceItemInfo> chooseList;
    /**
     * Set on every path of initOperation, so it is null only before init has run.
     */
    private HeadsetClickModel clickOperation;
    private XmBluetoothDeviceInfo deviceInfo;

    private void subscribeClickChanges() {
        if (clickOperation != null) {
            // Subscribing before getDeviceConfig lets the reply to that request be received.
            addDisposable((clickOperation.initClickOperationChange(deviceInfo))
                    .doOnNext(new Consumer<List<HeadsetClickModel.ClickOperation>>() {
                        @Override
                        public void accept(List<HeadsetClickModel.ClickOperation> clickOps) throws Exception {
                            // An empty list leaves both spinners as they are and hides the hint.
                            boolean isPlayerModeOn = false;
                            for (HeadsetClickModel.ClickOperation op : clickOps) {
                                view.setClickConfig(op.getClickFunction(), op.isLeft());
                                // function 7 switches the player mode
                                if (op.getClickFunction() == 7) {
                                    isPlayerModeOn = true;
                                }
                            }
                            if (isPlayerModeOn) {
                                view.showPlayerModeHint(true);
                            } else {
                                view.showPlayerModeHint(false);
                            }
                        }
                    }).subscribe());
            clickOperation.getDeviceConfig(deviceInfo);
            addDisposable(clickOperation.initConnect(deviceInfo)
                    .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                        @Override
                        public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                            // Replaces the stored device with what the model emits;
                            // HeadsetClickOperator emits the same object.
                            deviceInfo = xmBluetoothDeviceInfo;
                        }
                    }).subscribe());
        }
    }

    private void initOperation() {
        Bundle bundle = view.getViewBundle();
        deviceInfo = bundle.getParcelable("bluetooth_device");
        // A missing id reads as 0, which takes the else branch and builds a HeadsetClickOperator
        // that uses the double-click fields.
        int functionId = bundle.getInt("connect_guide_function_id", 0);
        if (functionId == 13001) {
            // Function 13001 picks its model by the device's vid and pid; this branch never calls
            // setClickIsDoubleClick, so the spinners keep their default titles.
            if (DeviceModel.isTw100(deviceInfo.getVid(), deviceInfo.getPid()) || DeviceModel.isTw101(deviceInfo.getVid(), deviceInfo.getPid())) {
                clickOperation = new AlarmHeadsetClickModelImpl();
            } else {
                clickOperation = new HeadsetClickModelImpl();
            }
        } else {
            if (functionId == 13017) {
                view.setClickIsDoubleClick(false);
            }
            clickOperation = new HeadsetClickOperator(functionId);
        }

    }

    @Override
    public List<CommonSetDeviceItemInfo> getChooseList() {
        if (ObjectUtils.isEmpty(chooseList)) {
            chooseList = new ArrayList<>();
            String functionData = view.getViewBundle().getString("connect_guide_function_data");
            BaseModelDescription.ModelDescriptionConnectGuideFunction function = GsonUtils.fromJson(functionData, BaseModelDescription.ModelDescriptionConnectGuideFunction.class);
            // When parsing gives null or no settings, the list stays empty and the next call tries
            // again.
            if (function != null) {
                List<BaseModelDescription.SettingFunctionsBean> settingFunctions = function.getSettingFunctions();
                if (ObjectUtils.isNotEmpty(settingFunctions)) {
                    CommonSetDeviceItemInfo info;
                    // Each setting becomes one choice built from its command value and command
                    // key, in the order the function data lists them.
                    for (BaseModelDescription.SettingFunctionsBean temp : settingFunctions) {
                        info = new CommonSetDeviceItemInfo(temp.getCommandValue(), temp.getCommandKey());
                        chooseList.add(info);
                    }
                }

            }

        }
        return chooseList;
    }

    @Override
    public void init() {
        initOperation();
        subscribeClickChanges();
    }

    @Override
    public void updateDeviceInfo(final int clickFunction, final boolean isLeft) {
        if (clickOperation != null) {
            addDisposable(clickOperation.updateClickChange(clickFunction, isLeft, deviceInfo)
                    .doOnNext(new Consumer<HeadsetClickModel.ClickOperation>() {
                        @Override
                        public void accept(HeadsetClickModel.ClickOperation clickOp) throws Exception {
                            // On failure the view rolls the side back to its last confirmed value;
                            // on success it stores clickFunction, the requested value, as
                            // confirmed.
                            if (clickOp.isSetFail()) {
                                view.onFailClick(clickOp.isLeft());
                            } else {
                                view.setClickConfig(clickFunction, clickOp.isLeft());
                            }

                        }
                    }).subscribe());
        }
    }

}
