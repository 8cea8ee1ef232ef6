/*
 * Picks one concrete strategy for a details-screen item id and forwards onDeviceInfoChange to it.
 * The constructor maps each listed id to a new strategy instance. Any other id leaves the strategy
 * null; onDeviceInfoChange then does nothing visible but still returns a Disposable, so callers
 * can dispose of it the same way.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public class DeviceDetailsFunction implements DeviceDetailsFunctionStrategy {

    private static final String logTag = "DeviceDetailsFunction";
    /**
     * Set once in the constructor and null for ids not in the switch.
     */
    private DeviceDetailsFunctionStrategy strategy;

    public DeviceDetailsFunction(int functionId) {
        LogManager.d(logTag, "functionId= " + functionId);
        // Several strategies update the fragment item with the same number that selects them here:
        // for example 3039, 4010, 3046, 3038, 3047, 4009, 4003 and 3017.
        switch (functionId) {
            case 1002:
                strategy = new MoreConnectFunctionStrategy();
                break;
            // Two ids share one strategy type, but each constructor call makes its own instance.
            case 3001:
            case 3013:
                strategy = new ZimiDeviceStrategy();
                break;
            case 4003:
                strategy = new GbPlayModeFunction();
                break;
            case 3017:
                strategy = new Air2sDeviceFunctionStrategy();
                break;
            case 3021:
                strategy = new ShutdownModelFunctionStrategy();
                break;
            case 3046:
                strategy = new EqModeFunction();
                break;

            case 4005:
                strategy = new PowerSaveFunctionStrategy();
                break;
            case 3038:
                strategy = new EarDetectionFunction();
                break;
            case 3039:
                strategy = new AutoAnswerPhoneFunction();
                break;
            case 4010:
                strategy = new CallListenerFunction();
                break;
            case 3040:
                strategy = new VoiceHotWorldFunctionStrategy();
                break;
            case 3047:
                strategy = new VirtualSurroundFunction();
                break;
            case 4009:
                strategy = new LinkMoreConnectFunction();
                break;
            case 3044:
                strategy = new ReportedCheckFunctionStrategy();
                break;
            case 3045:
                strategy = new HdAudioFunctionStrategy();
                break;
            case 4008:
                strategy = new RunInfoFunctionStrategy();
                break;
        }

    }

    @Override
    public Disposable onDeviceInfoChange(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment) {
        if (null != strategy) {
            return strategy.onDeviceInfoChange(info, fragment);
        }

        // Single.just(info).subscribe() completes at once and gives an already finished
        // Disposable, so callers never receive null.
        return Single.just(info).subscribe();
    }
}
