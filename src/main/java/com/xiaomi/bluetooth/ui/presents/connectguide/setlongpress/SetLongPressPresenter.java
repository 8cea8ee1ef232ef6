/*
 * Keeps the long-press options and syncs them with the device's key setting, where each option
 * owns one bit of a byte. initData reads the device from the view's bundle, adds the wind-noise
 * option when supported, subscribes to device-info replies and asks for one. Each reply sets the
 * options' flags from the bits. setChooseItem packs the user's flags into a byte and sends it, and
 * on success asks for device info again so the reply refreshes the view.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetKeyMappingFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetLongPressPresenter extends BasePresenterImpl<SetLongPressContract.View2> implements SetLongPressContract.Presenter {

    private static final String TAG = "SetLongPressPresenter";
    /**
     * Set in initData to 3 or 4. It must match the size of items, since the loops over items stop
     * at this count.
     */
    private int itemCount;
    private XmBluetoothDeviceInfo deviceInfo;
    private final List<SetLongPressItemInfo> items = new ArrayList<>(Arrays.asList(
            new SetLongPressItemInfo(StringUtils.getString(R.string.xm_noise_reduction_model),
                    StringUtils.getString(R.string.xm_noise_reduction_model_message), 1),
            new SetLongPressItemInfo(StringUtils.getString(R.string.xm_transparent_model),
                    StringUtils.getString(R.string.xm_transparent_model_message), 2),
            new SetLongPressItemInfo(StringUtils.getString(R.string.xm_close_noise_reduction),
                    StringUtils.getString(R.string.xm_close_noise_reduction_message), 0)
    ));

    private void handleAlarmInfo(ZiMiAlarmGetDeviceInfoResponse alarmInfoResponse) {

        List<ZimiFunctionKey> functionKeys = alarmInfoResponse.getFunctionKeys();

        if (ObjectUtils.isEmpty(functionKeys)) {
            return;
        }

        // Only the first key of type 1 is read, because the loop breaks after handling it.
        for (ZimiFunctionKey functionKey : functionKeys) {
            if (functionKey.getKeyType() != 1) {
                continue;
            }

            // each function maps to one bit of keyExtend
            String bitStr = StringUtils.reverse(ConvertUtils.bytes2Bits(
                    new byte[]{(byte) functionKey.getKeyExtend()}));

            // bytes2Bits gives the bits high to low, so after reversing, char i is bit i. Example:
            // keyExtend 6 gives 00000110, which reverses to 01100000, so functions 1 and 2 are
            // chosen and 0 is not.
            for (int i = 0; i < itemCount; i++) {
                items.get(i).setChoose(bitStr.charAt(items.get(i).getFunction()) == '1');
            }

            // update ui
            view.updateChooseItem(getLastChooseResult());
            break;
        }
    }

    @Override
    public List<SetLongPressItemInfo> getLastChooseResult() {
        // Adding or removing on the returned list leaves items unchanged, but the item objects
        // themselves are shared.
        return new ArrayList<>(items);
    }

    @Override
    public int getLastChooseSize() {
        int count = 0;
        for (SetLongPressItemInfo item : items) {
            if (item.isChoose()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void initData() {
        deviceInfo = view.getViewBundle().getParcelable("bluetooth_device");
        itemCount = DeviceInfoUtils.supportWindNoise(deviceInfo) ? 4 : 3;

        // The wind-noise option goes at index 1, so the rows read noise reduction, wind noise,
        // transparent, off. The view is refreshed because its adapter may have been built from the
        // three-item list.
        if (itemCount == 4) {
            items.add(1, new SetLongPressItemInfo(StringUtils.getString(R.string.xm_wind_noise_model),
                    StringUtils.getString(R.string.xm_wind_noise_model_message), 3));
            view.updateChooseItem(items);
        }

        // Subscribing before the requestInfo call below gives the reply a listener. observeOn runs
        // handleAlarmInfo, which touches the view, on the main thread.
        addDisposable(AlarmInfoFunction.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                    @Override
                    public void accept(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> ziMiAlarmGetDeviceInfoResponseAlarmResultInfo) throws Exception {
                        // A null wrapper or result shows a retry toast and leaves the flags as
                        // they were.
                        if (ziMiAlarmGetDeviceInfoResponseAlarmResultInfo == null ||
                                ziMiAlarmGetDeviceInfoResponseAlarmResultInfo.getResult() == null) {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        } else {
                            ZiMiAlarmGetDeviceInfoResponse result = ziMiAlarmGetDeviceInfoResponseAlarmResultInfo.getResult();
                            handleAlarmInfo(result);
                        }
                    }
                })
                .subscribe());
        AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
    }

    @Override
    public void setChooseItem(boolean[] chooseResult) {
        StringBuilder chooseBit = new StringBuilder();
        // props is indexed by function, which turns display order into bit order.
        char[] props = new char[itemCount];
        for (int i = 0; i < itemCount; i++) {
            int function = items.get(i).getFunction();
            LogManager.debug(TAG, "setChooseItem : function = " + function);
            props[function] = chooseResult[i] ? '1' : '0';
        }

        LogManager.debug(TAG, "setChooseItem : chooses = " + Arrays.toString(chooseResult) +
                " , chars = " + Arrays.toString(props));

        // Example with three items in default order and flags [true, true, false]: props becomes
        // 0,1,1 for functions 0,1,2. The string 011 reversed is 110, and bits2Bytes pads it to one
        // byte, 6, which the reader above decodes back to functions 1 and 2.
        for (int i = 0; i < itemCount; i++) {
            chooseBit.append(props[i]);
        }
        byte[] data = ConvertUtils.bits2Bytes(chooseBit
                .reverse()
                .toString());

        addDisposable(new SetKeyMappingFunction()
                .update(deviceInfo, 1, 1, 6, data[0])
                .subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> commandBase) throws Exception {
                        // On success the device info is requested again. Its reply reaches
                        // handleAlarmInfo and redraws the view, so the flags change only once the
                        // device reports them.
                        if (commandBase.getResult() != null) {
                            AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
        );

    }
}
