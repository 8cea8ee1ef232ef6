/*
 * Picks the level controller for a device. Cloud-provided level maps take priority, then vid and
 * pid select a model-specific controller, and anything else gets the identity controller.
 */
package com.xiaomi.bluetooth.functions.noise;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;

public class NoiseControllerFactory {

    public static NoiseLevelController factory(XmBluetoothDeviceInfo deviceInfo) {
        // A null device fails fast with a runtime exception instead of falling back to the default
        // controller.
        if (deviceInfo == null) {
            throw new RuntimeException("INoiseReductionController can't be instantiated!");
        }

        if (DeviceInfoUtils.getNoiseControlInfo(deviceInfo) != null) {
            return new CloudNoiseController(DeviceInfoUtils.getNoiseControlInfo(deviceInfo));
        }

        int vid = deviceInfo.getVid();
        int pid = deviceInfo.getPid();
        if (DeviceModel.isK71(vid, pid) || DeviceModel.isL71(vid, pid)) {
            // The supportWindNoise result decides whether this controller offers a fourth noise
            // position.
            return new WindNoiseController(DeviceInfoUtils.supportWindNoise(deviceInfo));
        } else if (DeviceModel.isK75(vid, pid)) {
            return new ZimiNoiseController();
        } else if (DeviceModel.isK76(vid, pid) || DeviceModel.isK76s(vid, pid) || DeviceModel.isK73(vid, pid)) {
            return new ZimiLevelNoiseController();
        } else {
            return new DefaultNoiseController();
        }
    }
}
