/*
 * Fills the device details screen with one device's alarm and settings data and keeps it current.
 * onDeviceInfoChange stores the fragment and first applies any cached JSON response from the
 * "device_info_data" store. It then subscribes to the alarm stream of AlarmInfoFunction, doing the
 * work on the io scheduler and delivering results on the main thread. Each non-null response is
 * cached under the same address-derived key and then applied; a null response applies the cache
 * again. applyDeviceInfo writes each value into the function object of an item looked up by a
 * numeric key, and then refreshes the fragment once.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.fastjson.DeviceDetails;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.commands.EqModelOrder;

import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ZimiDeviceStrategy implements DeviceDetailsFunctionStrategy {

    private final static String TAG = "ZimiDeviceFunctionStrategy";
    /**
     * Shared by every apply helper. It is set on each onDeviceInfoChange call before anything is
     * applied, because the helpers dereference it without checking.
     */
    private DeviceDetailsFragment detailsFragment;

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo deviceInfo, DeviceDetailsFragment deviceDetailsUI) {
        LogManager.d(TAG, "onDeviceInfoChange");
        detailsFragment = deviceDetailsUI;
        // Shows the last cached values at once, before the device stream delivers anything.
        loadAlarmInfo(deviceInfo);
        // The caller owns the returned Disposable; disposing it stops both caching and screen
        // updates.
        return AlarmInfoFunction.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                    @Override
                    public void accept(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> alarmInfo) {
                        LogManager.d(TAG, "initAlarmFunction : alarmInfo = " + alarmInfo.getResult());
                        ZiMiAlarmGetDeviceInfoResponse result = alarmInfo.getResult();
                        // A missing result falls back to the cached copy, so the screen keeps the
                        // last known values.
                        if (result == null) {
                            // 重新去加载
                            loadAlarmInfo(deviceInfo);
                        } else {
                            // Built the same way as in loadAlarmInfo, so the JSON stored here is
                            // what the next cache read finds.
                            String key = BluetoothUtils.createZimiAlarmInfoKey(deviceInfo.getClassicAddress());
                            NamedDataStore.getInstance("device_info_data").put(
                                    key, GsonUtils.toJson(result)
                            );
                            // The response is cached before it is applied, so a later null result
                            // or a reopened screen can show it.
                            applyDeviceInfo(result, deviceInfo);
                        }
                    }
                });
    }

    private void applyDeviceInfo(ZiMiAlarmGetDeviceInfoResponse result, XmBluetoothDeviceInfo info) {
        // A null response, for example when nothing is cached, leaves every item as it was and
        // skips notifyAllData.
        if (result == null) {
            return;
        }

        // 闹钟设置
        {
            // getItemByKey can give null; every helper returns early on a null item, so keys with
            // no item are skipped.
            setTextValue(this.detailsFragment.getItemByKey(3001),
                    result.getAlarmCount() + "个");
        }
        // 提醒设置
        {
            setTextValue(this.detailsFragment.getItemByKey(3002),
                    result.getRemindCount() + "个");
        }
        {
            // An empty value also clears the item's extra summary, through setTextValue.
            setTextValue(this.detailsFragment.getItemByKey(3003),
                    "");
        }

        // 时间格式
        {
            // Only 0 means the 12-hour format; any other value shows the 24-hour format.
            String value = result.getTimeFormat() == 0 ? "12小时制" : "24小时制";
            setTextValue(this.detailsFragment.getItemByKey(3005),
                    value);
        }

        // 闹钟音量调节
        {
            // Volume is shown on a scale up to 31 and brightness, below, up to 255; the device
            // values are passed through unclamped.
            setSeekBarProgress(this.detailsFragment.getItemByKey(3006),
                    result.getAlarmVolume(), 31);
        }

        // 屏幕亮度
        {
            setSeekBarProgress(this.detailsFragment.getItemByKey(3009),
                    result.getScreenBrightness(), 255);
        }

        // 夜间模式
        {
            applyNightMode(this.detailsFragment.getItemByKey(3010),
                    result.getNightMode());
        }

        // 灯光效果
        {
            // The light effect picks the summary text from the item's mappings, and the indicator
            // value drives the check state.
            applyCheckBoxWithMapping(this.detailsFragment.getItemByKey(3013),
                    result.getLightEffect(), result.getLightIndicators()
            );
        }

        // 按键开关
        {
            // Mode 1 makes applyKeySwitch label the item from the first byte of the key switch
            // data.
            applyKeySwitch(this.detailsFragment.getItemByKey(3014),
                    result.getKeySwitch(), 1);
        }

        // 充电模式
        {
            // Unlike the other check-box helpers, setCheckBoxByCode needs the item to already
            // carry a check-box function.
            setCheckBoxByCode(this.detailsFragment.getItemByKey(3023),
                    result.getChargingMode());
        }
        //音量自动调节开关
        {
            setCheckBoxChecked(this.detailsFragment.getItemByKey(4002),
                    result.getVolumeAutoControl() == 1);
        }
        //ANC优化开关
        {
            setCheckBoxChecked(this.detailsFragment.getItemByKey(4004),
                    result.getAncTurbo() == 1);
        }
        //EQ模式
        {
            int eqMode = result.getEqMode();
            // Looks up the name for the reported EQ mode in the ordering that EqModelOrder returns
            // for this device.
            String eqName = EqModelOrder.getEqModelOrder(info).get(eqMode);
            setTextValue(this.detailsFragment.getItemByKey(3037),
                    eqName);
        }


        // Called once, after all items have been updated, so the fragment redraws a single time.
        this.detailsFragment.notifyAllData();
    }

    /**
     * Casts the existing function without creating one, so a check-box function must already be
     * set on the item.
     */
    private void setCheckBoxByCode(DeviceDetailsItemData item, int deviceCode) {
        if (item == null) {
            return;
        }
        //noinspection ConstantConditions
        DeviceDetailsItemFunction.CheckBoxManagementFunction function =
                (DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        // Only code 1 checks the box; any other code unchecks it.
        boolean isCheck = deviceCode == 1;
        function.mIsCheck = isCheck;
    }

    private void applyCheckBoxWithMapping(DeviceDetailsItemData item, int deviceCode, int checkValue) {
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
        }
        DeviceDetailsItemFunction.CheckBoxManagementFunction function =
                (DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        // A check value of 2 checks the box and 0 unchecks it; any other value keeps the current
        // state.
        if (checkValue == 2) {
            function.mIsCheck = true;
        } else if (checkValue == 0) {
            function.mIsCheck = false;
        }
        List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> deviceInfoMappings = item.getDeviceInfoMappings();
        if (deviceInfoMappings == null || deviceInfoMappings.size() <= 0) {
            return;
        }
        // The first mapping whose device code matches sets the summary. For example, code 3 with
        // mappings 1 to "A" and 3 to "B" shows "B". If nothing matches, the old summary stays.
        for (DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping mapping : deviceInfoMappings) {
            if (mapping.getDeviceCode() == deviceCode) {
                item.setExtraSummary(mapping.getMapping());
                return;
            }
        }
    }


    /**
     * 操作夜间模式设置
     *
     * @param item      夜间模式的item
     * @param nightMode 夜间模式数据
     */
    private void applyNightMode(DeviceDetailsItemData item, NightMode nightMode) {
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
        }
        DeviceDetailsItemFunction.CheckBoxManagementFunction function =
                (DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        // A missing night mode is treated as off, from 20 to 8.
        if (nightMode == null) {
            nightMode = new NightMode();
            nightMode.setStatus(0);
            nightMode.setStartTime(20);
            nightMode.setEndTime(8);
        }
        int status = nightMode.getStatus();
        // 夜间模式的开始时间和结束时间的item
        DeviceDetailsItemData nightModeStartTimeItem
                = this.detailsFragment.getItemByKey(3011);
        DeviceDetailsItemData nightModeEndTimeItem
                = this.detailsFragment.getItemByKey(3012);

        int startTime = nightMode.getStartTime();
        int endTime = nightMode.getEndTime();
        //0关 1开
        if (status == 0) {
            function.mIsCheck = false;
            nightModeStartTimeItem.setEnable(false);
            nightModeEndTimeItem.setEnable(false);
        } else {
            function.mIsCheck = true;
            nightModeStartTimeItem.setEnable(true);
            nightModeEndTimeItem.setEnable(true);
        }
        // 结束时间不晚于开始时间时，结束时间使用 xm_night_mode 格式
        String presetTime;
        // For example, start 1 and end 6 show "1:00" and "6:00". Start 20 and end 8 show "20:00",
        // and the end time uses the xm_night_mode string with 8. Equal hours also take that second
        // branch.
        if (endTime > startTime) {
            setTextValue(nightModeStartTimeItem, startTime + ":00");
            presetTime = endTime + ":00";
        } else {
            setTextValue(nightModeStartTimeItem, startTime + ":00");
            presetTime = StringUtils.getString(R.string.xm_night_mode, endTime);
        }
        // 夜间模式的结束时间
        setTextValue(nightModeEndTimeItem, presetTime);
    }

    /**
     * Clears any extra summary. A mapping summary set earlier on the same item is lost if text is
     * written to it afterwards.
     */
    private void setTextValue(DeviceDetailsItemData item, String value) {
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.TextManagementFunction());
        }
        DeviceDetailsItemFunction.TextManagementFunction function =
                (DeviceDetailsItemFunction.TextManagementFunction) item.getDeviceDetailsItemFunction();
        function.mValue = value;
        item.setExtraSummary("");
    }

    private void setCheckBoxChecked(DeviceDetailsItemData item, boolean isChecked) {
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
        }
        DeviceDetailsItemFunction.CheckBoxManagementFunction function =
                (DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        function.mIsCheck = isChecked;
    }

    private void applyKeySwitch(DeviceDetailsItemData item, byte[] keySwitch, int mode) {
        LogManager.d(TAG, "keySwitch : keySwitch = " + Arrays.toString(keySwitch));
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.TextManagementFunction());
        }
        DeviceDetailsItemFunction.TextManagementFunction function =
                (DeviceDetailsItemFunction.TextManagementFunction) item.getDeviceDetailsItemFunction();
        // Null or empty data counts as a single zero byte, which gives the first label.
        if (keySwitch == null || keySwitch.length == 0) {
            keySwitch = new byte[]{0};
        }
        // For any mode other than 1, the current text value stays unchanged.
        if (mode == 1) {
            function.mValue = keySwitch[0] == 0 ? "播放/暂停" : "语音助手";
        }
    }

    /**
     * Reads the cached JSON under the key derived from the classic address and applies the parsed
     * response, so the screen can be filled before the device answers.
     */
    private void loadAlarmInfo(final XmBluetoothDeviceInfo deviceInfo) {
        // 先去某种存储介质中查看是否有对应的信息，如果有的话，先去使用这个进行更新
        String zimiAlarmInfoKey = BluetoothUtils.createZimiAlarmInfoKey(deviceInfo.getClassicAddress());
        String localAlarmData = NamedDataStore.getInstance("device_info_data").getString(zimiAlarmInfoKey);
        ZiMiAlarmGetDeviceInfoResponse response = GsonUtils.fromJson(localAlarmData, ZiMiAlarmGetDeviceInfoResponse.class);
        applyDeviceInfo(response, deviceInfo);
    }


    /**
     * Creates a seek-bar function if none is set, then writes the current and maximum values as
     * given, with no range check.
     */
    private void setSeekBarProgress(DeviceDetailsItemData item, int current, int max) {
        if (item == null)
            return;
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.SeekBarManagementFunction());
        }
        DeviceDetailsItemFunction.SeekBarManagementFunction function =
                (DeviceDetailsItemFunction.SeekBarManagementFunction) item.getDeviceDetailsItemFunction();
        function.mCurProgress = current;
        function.mMaxProgress = max;
    }
}
