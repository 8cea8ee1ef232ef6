/*
 * Builds the general list of device detail items from model function descriptions. Each entry is
 * filtered by the phone's Build.DEVICE against its black and white lists and, when a command key
 * is given, by the device's reported support. Each kept entry becomes a DeviceDetailsItemData
 * whose item type selects the function object attached to it. A second pass then marks where
 * groups end, so the list must be complete before that marking runs.
 */
package com.xiaomi.bluetooth.functions.devicedetails;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.cmd.model.FunctionStatusInfo;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsFunctionsStrategy implements DeviceDetailsFunctionStrategy {

  private static final String TAG = "DeviceDetailsFunctionsStrategy";

  public ArrayList<DeviceDetailsItemData> createUseFunction(
      List<DeviceModelInfo> deviceModelInfoList, XmBluetoothDeviceInfo deviceInfo) {
    // Null or empty input yields a fresh empty list rather than null.
    if (ObjectUtils.isEmpty(deviceModelInfoList)) {
      return new ArrayList<>();
    }
    ArrayList<DeviceDetailsItemData> deviceDetailsItemDates = new ArrayList<>();
    //设备名称
    final String device = Build.DEVICE;
    for (DeviceModelInfo deviceModelInfo : deviceModelInfoList) {
      BaseModelDescription.ModelDescriptionFunction modelDescriptionFunction =
          deviceModelInfo.getFunctionDescription();
      if (modelDescriptionFunction == null) {
        continue;
      }
      List<String> blackList = modelDescriptionFunction.getBlackList();
      // A phone model named in a non-empty black list drops the entry; an empty or absent black
      // list blocks no model.
      if (ObjectUtils.isNotEmpty(blackList) && blackList.contains(device)) {
        continue;
      }
      List<String> whiteList = modelDescriptionFunction.getWhiteList();
      // A non-empty white list keeps the entry only for listed models; e.g. white list [A, B] on
      // device C skips it, while an empty white list allows every model.
      if (ObjectUtils.isNotEmpty(whiteList) && !whiteList.contains(device)) {
        continue;
      }
      // Entries without a command key skip the support query; with one, the status is looked up
      // through BluetoothProxy for the device's classic Bluetooth device.
      if (!TextUtils.isEmpty(modelDescriptionFunction.getMiuiCmdKey())) {
        FunctionStatusInfo functionStatusInfo =
            BluetoothProxy.getInstance()
                .getFunctionStatusInfo(
                    modelDescriptionFunction.getMiuiCmdKey(), deviceInfo.getClassicBluetoothDevice());
        // Both the function status and its command operation info must report support, otherwise
        // the item is hidden.
        if (!functionStatusInfo.isSupport() || !functionStatusInfo.getBaseMIUICmdOperationInfo().isSupport()) {
          continue;
        }
      }
      DeviceDetailsItemData deviceDetailsItemData =
          new DeviceDetailsItemData(
              modelDescriptionFunction.getItemType(),
              deviceModelInfo.getFunctionId(),
              0,
              deviceModelInfo.getContent(),
              modelDescriptionFunction.isIsGroup()); //构造 展示项 item
      deviceDetailsItemData.setExtraUrl(modelDescriptionFunction.getExtraUrl());
      deviceDetailsItemData.setExtraSummary(modelDescriptionFunction.getExtraDescription());
      deviceDetailsItemData.setDeviceInfoMappings(modelDescriptionFunction.getMappingList());
      // Function id 1001 is forced to item type 8 whatever its description says, so it falls to
      // the default text function below.
      if (deviceDetailsItemData.getFunctionId() == 1001) {
        deviceDetailsItemData.setItemType(8);
      }
      DeviceDetailsItemFunction deviceDetailsItemFunction;
      switch (deviceDetailsItemData.getItemType()) {
        case 3: //OTA
          deviceDetailsItemFunction = new DeviceDetailsItemFunction.UpdateFunction();
          deviceDetailsItemData.setDeviceDetailsItemFunction(deviceDetailsItemFunction);
          break;
        case 5:
          deviceDetailsItemFunction = new DeviceDetailsItemFunction.CheckBoxManagementFunction();
          deviceDetailsItemData.setDeviceDetailsItemFunction(deviceDetailsItemFunction);
          break;
        // Type 6 items are added with no function object attached.
        case 6: // 不设置功能
          break;
        case 7: // 调节
          deviceDetailsItemFunction = new DeviceDetailsItemFunction.SeekBarManagementFunction();
          deviceDetailsItemData.setDeviceDetailsItemFunction(deviceDetailsItemFunction);
          break;
        default: // 文本显示
          deviceDetailsItemFunction = new DeviceDetailsItemFunction.TextManagementFunction();
          deviceDetailsItemData.setDeviceDetailsItemFunction(deviceDetailsItemFunction);
          break;
      }
      deviceDetailsItemDates.add(deviceDetailsItemData);
    }
    //标记每组的最后一项
    for (int i = 0; i < deviceDetailsItemDates.size(); i++) {
      DeviceDetailsItemData itemData = deviceDetailsItemDates.get(i);
      // The final item always closes its group; the break stops the loop before reading past the
      // end.
      if (i == deviceDetailsItemDates.size() - 1) {
        itemData.setGroupLastItem(true);
        break;
      }
      DeviceDetailsItemData nextItemData = deviceDetailsItemDates.get(i + 1);
      // A non-group item followed by a group item ends its run; e.g. group flags [false, false,
      // true, false] mark indexes 1 and 3, index 3 through the final-item check.
      if (nextItemData.isGroup()
          && !itemData.isGroup()) {
        itemData.setGroupLastItem(true);
      }
    }
    LogManager.d(TAG, "initDeviceShowInfo :deviceDetailsItemDates = " + deviceDetailsItemDates);
    return deviceDetailsItemDates;
  }
}
