/*
 * Builds voice broadcast detail items from model entries that have a function description, never
 * marking them as group items. Two function ids get extra behaviour: 11003 carries the description
 * text as an explanation, and 11001 becomes a switch whose icon reflects whether the device's
 * classic address is in VoiceBroadcastManager's low-power reminder set. Other ids get no function
 * object.
 */
package com.xiaomi.bluetooth.functions.devicedetails;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.IconResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VoiceBroadcastFunctionStrategy implements DeviceDetailsFunctionStrategy {

  private static final String TAG = "VoiceBroadcastFunctionStrategy";

  @Override
  public ArrayList<DeviceDetailsItemData> createUseFunction(
      List<DeviceModelInfo> deviceModelInfoList, XmBluetoothDeviceInfo deviceInfo) {
    ArrayList<DeviceDetailsItemData> deviceDetailsItemDate = new ArrayList<>();
    // Null or empty input skips the loop, so an empty list is logged and returned.
    if (ObjectUtils.isNotEmpty(deviceModelInfoList)) {
      for (DeviceModelInfo deviceModelInfo : deviceModelInfoList) {
        BaseModelDescription.ModelDescriptionFunction functionDescription =
            deviceModelInfo.getFunctionDescription();
        if (functionDescription == null) {
          continue;
        }
        // The group flag is fixed to false here, whereas the other strategies read it from the
        // description.
        DeviceDetailsItemData itemData =
            new DeviceDetailsItemData(
                functionDescription.getItemType(),
                deviceModelInfo.getFunctionId(),
                0,
                deviceModelInfo.getContent(),
                false);
        // Items are added before their function object is set; the list holds the same object, so
        // the later setters still apply to it.
        deviceDetailsItemDate.add(itemData);
        //说明
        if (itemData.getFunctionId() == 11003) {
          DeviceDetailsItemFunction.ExplainDecriptionFunction explainDecriptionFunction =
              new DeviceDetailsItemFunction.ExplainDecriptionFunction();
          explainDecriptionFunction.mExplain = functionDescription.getExtraDescription();
          itemData.setDeviceDetailsItemFunction(explainDecriptionFunction);
        }
        //低电量
        if (itemData.getFunctionId() == 11001) {
          DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction stateManagementFunction =
              new DeviceDetailsItemFunction.VoiceBroadcastStateManagementFunction();
          // The extra description serves as the switch's explanation text.
          stateManagementFunction.mExplainRes = functionDescription.getExtraDescription();
          Set<String> lowPowerRemindDevices = VoiceBroadcastManager.getInstance()
              .getLowPowerRemindDevices();
          // The switch shows open only when the reminder set is non-empty and contains this
          // device's classic address; otherwise it shows closed.
          if (ObjectUtils.isNotEmpty(lowPowerRemindDevices) && lowPowerRemindDevices
              .contains(deviceInfo.getClassicAddress())) {
            stateManagementFunction.mStateRes = IconResources.getSwitchOpen();
          } else {
            stateManagementFunction.mStateRes = IconResources.getSwitchClose();
          }
          itemData.setDeviceDetailsItemFunction(stateManagementFunction);
        }
      }
    }
    LogManager.d(TAG, "deviceDetailsItemDate = " + deviceDetailsItemDate);
    return deviceDetailsItemDate;
  }
}
