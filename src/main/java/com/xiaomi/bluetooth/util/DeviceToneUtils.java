/*
 * Runs the phone-side actions tied to a device's connection state and decides on connect tones. On
 * connection it sends a one-byte OtaCommand, syncs the device clock and looks up model info to
 * play any configured connect-finish tones through the shared ToneMediaPlayer; on any other state
 * it stops that player's media for the device. sendTone separately asks AccountManager to play a
 * tone when the cached device extra info requests it.
 */
package com.xiaomi.bluetooth.util;

import android.os.Build;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.functions.media.ToneMediaPlayer;
import com.xiaomi.bluetooth.functions.zimi.SyncDeviceTimeFunction;
import com.xiaomi.bluetooth.commands.OtaCommand;

import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DeviceToneUtils {
    public static boolean isUseBle() {
        // Returns true when Build.DEVICE exactly matches one of these ten device names; the list
        // is rebuilt on each call.
        List<String> bleDevice = Arrays.asList("dipper", "equuleus", "ursa",
                "polaris", "sagit", "sirius", "perseus", "cepheus", "chiron", "grus");
        return bleDevice.contains(Build.DEVICE);
    }

    public static void onConnectOperation(BluetoothDeviceExt deviceExt, int connectState) {
        if (DeviceStateUtils.isConnection(connectState)) {
            byte[] broad = new byte[1];
            if (CommonUtils.isXiaoLite()) {
                broad[0] = (byte) 0;
            } else {
                broad[0] = (byte) 1;
            }
            // The single payload byte is 0 in the lite build and 1 otherwise, and the null
            // callback means the result of command 4 is not observed.
            OtaCommand.sendCommand(deviceExt, 4, broad, 1000, null);

            //设置时间
            new SyncDeviceTimeFunction().update(deviceExt).subscribe();

            // doOnSuccess sits before observeOn, so the tone code runs on the thread that delivers
            // the model info, not on io. Both subscribe consumers are empty, so a failed lookup,
            // or an exception thrown inside doOnSuccess, ends silently with no tone.
            DeviceInfoRepository.getInstance().getDeviceModelInfo(deviceExt.getVendorID(), deviceExt.getProductID(),
                    1000).doOnSuccess(new Consumer<List<DeviceModelInfo>>() {
                @Override
                public void accept(List<DeviceModelInfo> modelInfo) {
                    // Every entry with function ID 10001 is checked, so more than one match calls
                    // setUrls and startPlay again; playback starts only when setUrls returns true.
                    for (DeviceModelInfo info : modelInfo) {
                        if (info.getFunctionId() == 10001) {
                            BaseModelDescription.ModelDescriptionPairSuccess modelDescription = info.getDescriptionPairSuccss();
                            if (ObjectUtils.isNotEmpty(modelDescription)
                                    && ObjectUtils.isNotEmpty(modelDescription.getConnectFinishTones())) {
                                ToneMediaPlayer toneMediaPlayer = ToneMediaPlayer.getInstance();
                                if (toneMediaPlayer.setUrls(modelDescription.getConnectFinishTones(),
                                        deviceExt)) {
                                    toneMediaPlayer.startPlay();
                                }
                            }
                        }
                    }
                }
            }).observeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object result) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                }
            });
        } else {
            ToneMediaPlayer.getInstance().stopMedia(deviceExt);
        }
    }

    public static void sendTone(BluetoothDeviceExt deviceExt) {
        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(deviceExt.getVendorID(),deviceExt.getProductID());
        if (extra != null && extra.isNeedAppSentTone()) {
            //发送提示音
            AccountManager.getInstance().startTone();
        }
    }
}
