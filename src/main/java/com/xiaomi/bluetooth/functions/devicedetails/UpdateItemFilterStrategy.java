/*
 * Builds detail items from every model entry that has a function description, then removes at most
 * one item depending on whether the device's action reports that it can update. Upgradable devices
 * lose the first item with function id 1003, but only when more than four items were built. Other
 * devices lose the first item with function id 2003.
 */
package com.xiaomi.bluetooth.functions.devicedetails;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按设备是否可升级过滤展示项
 */
public class UpdateItemFilterStrategy implements DeviceDetailsFunctionStrategy {

  @Override
  public ArrayList<DeviceDetailsItemData> createUseFunction(
      List<DeviceModelInfo> deviceModelInfoList, XmBluetoothDeviceInfo deviceInfo) {
    if (ObjectUtils.isEmpty(deviceModelInfoList)) {
      return new ArrayList<>();
    }
    ArrayList<DeviceDetailsItemData> deviceDetailsItemDates = new ArrayList<>();
    for (DeviceModelInfo deviceModelInfo : deviceModelInfoList) {
      if (deviceModelInfo.getFunctionDescription() == null) {
        continue;
      }
      BaseModelDescription.ModelDescriptionFunction modelDescriptionFunction =
          deviceModelInfo.getFunctionDescription();
      // Unlike the general strategy, no phone-model or support filtering is applied, and no
      // function object or extra summary is set.
      DeviceDetailsItemData deviceDetailsItemData =
          new DeviceDetailsItemData(
              modelDescriptionFunction.getItemType(),
              deviceModelInfo.getFunctionId(),
              0,
              deviceModelInfo.getContent(),
              modelDescriptionFunction.isIsGroup());
      deviceDetailsItemData.setExtraUrl(modelDescriptionFunction.getExtraUrl());
      deviceDetailsItemDates.add(deviceDetailsItemData);
    }
    DeviceAction deviceAction = DeviceActionManager.getInstance().getAction(deviceInfo);
    // Without a device action no removal is done, so the full built list is returned.
    if (deviceAction == null) {
      return deviceDetailsItemDates;
    }
    if (deviceAction.canUpdateDevice()) {
      // A list of exactly four items keeps its 1003 entry; five or more drop it.
      if (deviceDetailsItemDates.size() > 4) {
        Iterator<DeviceDetailsItemData> iterator = deviceDetailsItemDates.iterator();
        while (iterator.hasNext()) {
          final DeviceDetailsItemData itemData = iterator.next();
          if (itemData.getFunctionId() == 1003) {
            // Only the first matching id is removed; the break also ends iteration right after the
            // removal.
            iterator.remove();
            break;
          }
        }
      }
    } else {
      Iterator<DeviceDetailsItemData> iterator = deviceDetailsItemDates.iterator();
      while (iterator.hasNext()) {
        final DeviceDetailsItemData itemData = iterator.next();
        if (itemData.getFunctionId() == 2003) {
          // Same single removal as above, applied to id 2003 for devices that cannot update.
          iterator.remove();
          break;
        }
      }
    }
    return deviceDetailsItemDates;
  }
}
