/*
 * Reads which earbud and which action choices this guide page covers from the fragment's
 * arguments, then keeps the page in step with the device's key and noise configuration. initData
 * must run first: readArguments sets isLeftBud, deviceInfo and supportsNoiseReduction, which
 * subscribeDeviceConfig and every update method use. Two subscriptions on DeviceConfigManager turn
 * config types 2 and 10 into spinner selections and noise check states for the chosen side. A user
 * pick is written as a new KeyConfig or NoiseControlConfig that fills only this side, and its
 * result goes back to the view or, for noise, triggers a type 10 refresh.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.asynsetheadsetallclick;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.config.command.KeyConfig;
import com.xiaomi.bluetooth.functions.config.command.NoiseControlConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsynSetHeadsetAllClickPresenter extends BasePresenterImpl<AsynSetHeadsetAllClickContract.View2> implements AsynSetHeadsetAllClickContract.Presenter {

    private static final String TAG = "AsynSetHeadsetAllClickPresenter";

    /**
     * True only when the function id is 13015; any other id makes every read and write use the
     * right-side fields.
     */
    private boolean isLeftBud;
    private XmBluetoothDeviceInfo deviceInfo;
    /**
     * Set in readArguments when a long-press choice has cmdType 6; decides whether type 10 is
     * included in the initial config request.
     */
    private boolean supportsNoiseReduction;

    /**
     * Tags passed to sendConfigUpdate to pick which view result callback runs; they are
     * numerically equal to the commandFunctionType values 1 to 3 tested in readArguments.
     */
    private static final int CLICK_DOUBLE = 1;
    private static final int CLICK_THREE = 2;
    private static final int CLICK_LONG_PRESS = 3;

    private void subscribeDeviceConfig() {
        // Subscribes to type 2 results, drops failed ones after a toast, casts the type 2 entry to
        // KeyConfig and applies it to the spinners; the subscription is held with addDisposable.
        addDisposable(DeviceConfigManager.getInstance()
                .register(deviceInfo, 2)
                .filter(new Predicate<ConfigResult>() {
                    @Override
                    public boolean test(ConfigResult configResult) {
                        if (configResult.isSuccess()) {
                            return true;
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                            return false;
                        }
                    }
                })
                .map(new Function<ConfigResult, KeyConfig>() {
                    @Override
                    public KeyConfig apply(ConfigResult configResult) {
                        return (KeyConfig) configResult.getConfigByType(2);
                    }
                })
                .doOnNext(new Consumer<KeyConfig>() {
                    @Override
                    public void accept(KeyConfig keyConfig) {
                        applyConfig(keyConfig);
                    }
                })
                .subscribe());

        // Same pipeline for type 10: a failed result only shows a toast, and a success sets the
        // three check marks from the left or right fields of NoiseControlConfig. This subscription
        // is registered even when supportsNoiseReduction is false.
        addDisposable(DeviceConfigManager.getInstance()
                .register(deviceInfo, 10)
                .filter(new Predicate<ConfigResult>() {
                    @Override
                    public boolean test(ConfigResult configResult) {
                        if (configResult.isSuccess()) {
                            return true;
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                            return false;
                        }
                    }
                })
                .map(new Function<ConfigResult, NoiseControlConfig>() {
                    @Override
                    public NoiseControlConfig apply(ConfigResult configResult) {
                        return (NoiseControlConfig) configResult.getConfigByType(10);
                    }
                })
                .doOnNext(new Consumer<NoiseControlConfig>() {
                    @Override
                    public void accept(NoiseControlConfig noiseControlConfig) {
                        if (isLeftBud) {
                            view.changeNoiseReductionState(noiseControlConfig.isLeftNoise(), noiseControlConfig.isLeftTransparent(), noiseControlConfig.isLeftClose());
                        } else {
                            view.changeNoiseReductionState(noiseControlConfig.isRightNoise(), noiseControlConfig.isRightTransparent(), noiseControlConfig.isRightClose());
                        }
                    }
                })
                .subscribe());
        // Type 10 is requested only when readArguments found noise support, e.g. long-press
        // cmdTypes {1, 6} give {2, 10} and {1, 2} give {2}.
        int[] config;
        if (supportsNoiseReduction) {
            config = new int[]{2, 10};
        } else {
            config = new int[]{2};
        }
        DeviceConfigManager.getInstance()
                .updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), config);
    }

    private void applyConfig(KeyConfig keyConfig) {
        // Reads only the fields for this bud and sets both the spinner ids and the noise row
        // visibility, using the same long-press value 6 test as the fragment's onResultLongClick.
        if (isLeftBud) {
            view.updateChoose(keyConfig.getDoubleLeft(), keyConfig.getThreeLeft(), keyConfig.getLongPressLeft());
            view.showNoiseReduction(keyConfig.getLongPressLeft() == 6);
        } else {
            view.updateChoose(keyConfig.getDoubleRight(), keyConfig.getThreeRight(), keyConfig.getLongPressRight());
            view.showNoiseReduction(keyConfig.getLongPressRight() == 6);
        }
    }

    /**
     * Writes one KeyConfig and routes the outcome: a non-null result counts as success for the
     * view callback matching clickType, and a null result makes the view roll back and also shows
     * a retry toast. A clickType other than the three constants skips the view callback.
     */
    private void sendConfigUpdate(KeyConfig keyConfig, int clickType) {
        addDisposable(
                new ConfigCommandSender()
                        .updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), keyConfig)
                        .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                            @Override
                            public void accept(DeviceCmdResult<CommandBase> commandDeviceCmdResult) {
                                if (clickType == CLICK_DOUBLE) {
                                    view.onResultDoubleClick(commandDeviceCmdResult.getResult() != null);
                                } else if (clickType == CLICK_THREE) {
                                    view.onResultThreeClick(commandDeviceCmdResult.getResult() != null);
                                } else if (clickType == CLICK_LONG_PRESS){
                                    view.onResultLongClick(commandDeviceCmdResult.getResult() != null);
                                }
                                if (commandDeviceCmdResult.getResult() == null) {
                                    ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                                }
                            }
                        })
                        .subscribe()
        );
    }

    private void readArguments() {
        // Needs the fragment's arguments; a null bundle would throw here before any field is set.
        Bundle bundle = view.getViewBundle();
        int connectGuideFunctionId = bundle.getInt("connect_guide_function_id");
        isLeftBud = connectGuideFunctionId == 13015;
        deviceInfo = bundle.getParcelable("bluetooth_device");
        // The function data arrives as JSON; if it parses to null, isLeftBud and deviceInfo are
        // already set, but no choices reach the view and supportsNoiseReduction stays false.
        BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunction = GsonUtils.fromJson(bundle.getString("connect_guide_function_data"), BaseModelDescription.ModelDescriptionConnectGuideFunction.class);
        if (connectGuideFunction != null) {
            List<BaseModelDescription.SettingFunctionsBean> settingFunctionsBeans = connectGuideFunction.getSettingFunctions();

            // An empty settings list likewise returns before any add call, leaving the spinners
            // with the titles set in initView.
            if (ObjectUtils.isEmpty(settingFunctionsBeans)) {
                return;
            }

            ArrayList<DeviceInfoChooseItem> doubleClickChooses = new ArrayList<DeviceInfoChooseItem>();
            ArrayList<DeviceInfoChooseItem> threeClickChooses = new ArrayList<DeviceInfoChooseItem>();
            ArrayList<DeviceInfoChooseItem> longPressChooses = new ArrayList<DeviceInfoChooseItem>();
            String doubleClickTitle = "";
            String threeClickTitle = "";
            String longPressTitle = "";
            Iterator iterator = settingFunctionsBeans.iterator();

            // Sorts each setting by commandFunctionType into the double (1), triple (2) or
            // long-press (3) list, wrapped with its commandValue and commandKey; other types are
            // skipped. The title is the name of the last matching entry, e.g. types 1, 3, 1 give
            // two double entries titled by the third setting, one long-press entry, and an empty
            // triple list with title "".
            while (iterator.hasNext()) {
                BaseModelDescription.SettingFunctionsBean settingFunctionsBean = (BaseModelDescription.SettingFunctionsBean) iterator.next();
                if (settingFunctionsBean.getCommandFunctionType() == 1) {
                    doubleClickChooses.add(new DeviceInfoChooseItem(settingFunctionsBean.getCommandValue(), settingFunctionsBean.getCommandKey()));
                    doubleClickTitle = settingFunctionsBean.getCommandFunctionName();
                }

                if (settingFunctionsBean.getCommandFunctionType() == 2) {
                    threeClickChooses.add(new DeviceInfoChooseItem(settingFunctionsBean.getCommandValue(), settingFunctionsBean.getCommandKey()));
                    threeClickTitle = settingFunctionsBean.getCommandFunctionName();
                }

                if (settingFunctionsBean.getCommandFunctionType() == 3) {
                    longPressChooses.add(new DeviceInfoChooseItem(settingFunctionsBean.getCommandValue(), settingFunctionsBean.getCommandKey()));
                    longPressTitle = settingFunctionsBean.getCommandFunctionName();
                }
            }

            view.addDoubleChooses(doubleClickChooses, doubleClickTitle);
            view.addThreeChooses(threeClickChooses, threeClickTitle);
            view.addLongPressChooses(longPressChooses, longPressTitle);
            // Only the long-press list is searched, and the first match ends the loop.
            iterator = longPressChooses.iterator();

            // a long-press option of type 6 means the device has noise control
            while (iterator.hasNext()) {
                DeviceInfoChooseItem chooseItem = (DeviceInfoChooseItem) iterator.next();
                if (chooseItem.getCmdType() == 6) {
                    supportsNoiseReduction = true;
                    break;
                }
            }

        }
    }

    @Override
    public void initData() {
        // The order matters: subscribeDeviceConfig dereferences deviceInfo, which readArguments
        // loads.
        this.readArguments();
        subscribeDeviceConfig();
    }


    @Override
    public void updateDoubleChoose(int doubleClick) {
        // Each pick builds a new KeyConfig carrying only the double-click pair, with -1 for the
        // other side. The int id is narrowed to byte, so ids above 127 wrap, e.g. 200 becomes -56.
        KeyConfig config = new KeyConfig();
        if (this.isLeftBud) {
            config.setDoubleSet((byte) doubleClick, (byte) -1);
        } else {
            config.setDoubleSet((byte) -1, (byte) doubleClick);
        }
        sendConfigUpdate(config, CLICK_DOUBLE);
    }

    @Override
    public void updateLongPressChoose(int longPressClick) {
        // Same pattern for long press; on success the view also recomputes noise row visibility.
        KeyConfig config = new KeyConfig();
        if (this.isLeftBud) {
            config.setLongPressSet((byte) longPressClick, (byte) -1);
        } else {
            config.setLongPressSet((byte) -1, (byte) longPressClick);
        }
        sendConfigUpdate(config, CLICK_LONG_PRESS);
    }

    @Override
    public void updateNoiseReductionState(boolean noiseReductionState, boolean transitionModelState, boolean closeReductionState) {
        // Sets only this side's three flags from the values the fragment passed, one of which it
        // has already flipped.
        NoiseControlConfig config = new NoiseControlConfig(isLeftBud);
        if (this.isLeftBud) {
            config.setLeftNoise(noiseReductionState);
            config.setLeftTransparent(transitionModelState);
            config.setLeftClose(closeReductionState);
        } else {
            config.setRightNoise(noiseReductionState);
            config.setRightTransparent(transitionModelState);
            config.setRightClose(closeReductionState);
        }
        addDisposable(
                new ConfigCommandSender()
                        .updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), config)
                        .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                            @Override
                            public void accept(DeviceCmdResult<CommandBase> commandDeviceCmdResult) {
                                // On success the view is not updated here; instead
                                // DeviceConfigManager is asked to refresh type 10. A null result
                                // only shows a toast.
                                if (commandDeviceCmdResult.getResult() != null) {
                                    DeviceConfigManager.getInstance().updateDeviceConfig(deviceInfo, 10);
                                } else {
                                    ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                                }
                            }
                        })
                        .subscribe()
        );
    }

    @Override
    public void updateThreeChoose(int threeClick) {
        // Triple-click counterpart of updateDoubleChoose; the same byte narrowing applies.
        KeyConfig config = new KeyConfig();
        if (this.isLeftBud) {
            config.setThreeSet((byte) threeClick, (byte) -1);
        } else {
            config.setThreeSet((byte) -1, (byte) threeClick);
        }
        sendConfigUpdate(config, CLICK_THREE);
    }
}
