/*
 * Decodes vendor data from a GetDeviceRunInfoResponse as a series of length-type-value records and
 * reads individual settings from it. The getters parse the whole byte array into VendorData
 * records, then take the first record whose type matches a fixed code: 0 for the low-power type, 1
 * for headset click config, 2 for hot-word config. When no record matches, they return 0xff-filled
 * defaults. toParam writes one record back into the same length-type-data byte layout.
 */
package com.xiaomi.bluetooth.util;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.bluetooth.beans.bean.VendorData;
import com.xiaomi.bluetooth.log.LogManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从厂商数据中获取信息
 */
public class VendorDataUtils {

  private static final String TAG = "VendorDataUtils";

  /**
   * Returns the data of the first matching record, so a later duplicate type is ignored; returns
   * null when none matches.
   */
  private static byte[] findDatasByType(byte type, List<VendorData> serviceDatas,
      int vidValue, int pidValue) {
    for (VendorData data : serviceDatas) {
      byte serviceDataType = formatType(data.getType(), vidValue, pidValue);
      if (serviceDataType == type) {
        return data.getDatas();
      }
    }
    return null;
  }

  /**
   * Returns type unchanged for every vid and pid.
   */
  public static byte formatType(byte type, int vidValue, int pidValue) {
    return type;
  }

  public static byte[] getHeadSetClickConfig(GetDeviceRunInfoResponse infoResponse, int vidValue,
      int pidValue) {
    List<VendorData> serviceDatas = parseVendorData(infoResponse.getVendorData());

    byte[] data = findDatasByType((byte) 1, serviceDatas, vidValue,
        pidValue);
    if (ObjectUtils.isEmpty(data)) {
      // The two-byte 0xff default covers both a missing type-1 record and one whose data is empty.
      return new byte[]{(byte) 0xff, (byte) 0xff};
    }
    return data;
  }

  public static byte getHotWorldConfig(GetDeviceRunInfoResponse infoResponse, int vidValue,
      int pidValue) {
    List<VendorData> serviceDatas = parseVendorData(infoResponse.getVendorData());
    byte[] data = findDatasByType((byte) 2, serviceDatas, vidValue,
        pidValue);
    if (ObjectUtils.isEmpty(data)) {
      return (byte) 0xff;
    }
    // Only the first data byte is used; any further bytes in the record are ignored.
    return data[0];
  }

  public static byte getLowPowerType(GetDeviceRunInfoResponse infoResponse, int vidValue,
      int pidValue) {
    List<VendorData> serviceDatas = parseVendorData(infoResponse.getVendorData());
    byte[] data = findDatasByType((byte) 0, serviceDatas, vidValue,
        pidValue);
    if (ObjectUtils.isEmpty(data)) {
      return (byte) 0xff;
    }

    return data[0];
  }

  public static List<VendorData> parseVendorData(byte[] scanData) {
    LogManager.debug(TAG, "parseVendorData : scanData = " + Arrays.toString(scanData));
    List<VendorData> list = new ArrayList<>();
    if (null != scanData && scanData.length > 0) {
      ByteBuffer byteBuffer = ByteBuffer.wrap(scanData).order(ByteOrder.LITTLE_ENDIAN);
      // Requires more than two bytes remaining, so a trailing record of exactly two bytes, such as
      // length 1 and type only, is not read.
      while (byteBuffer.remaining() > 2) {
        //数据长度
        byte len = byteBuffer.get();
        int dataLength = len & 0xff;
        // The length byte counts the type byte plus the data bytes, so it must not exceed what
        // remains. A zero length or an overrun stops parsing and keeps only the records read so
        // far.
        if (dataLength == 0 || dataLength > byteBuffer.remaining()) {
          break;
        }
        VendorData serviceData = new VendorData();
        //类型
        byte type = byteBuffer.get();
        serviceData.setLength(len);
        // For example, bytes 03 01 AA BB give length 3, type 1 and two data bytes AA BB.
        int v = dataLength - 1;
        byte[] data = new byte[v];
        byteBuffer.get(data, 0, v);
        serviceData.setType(type);
        serviceData.setDatas(data);
        list.add(serviceData);

      }
    }
    return list;
  }

  /**
   * A null record gives an empty array; otherwise the output is the stored length byte, the type
   * byte, then the data.
   */
  public static byte[] toParam(VendorData vendorData) {
    if (null == vendorData) {
      return new byte[0];
    }
    byte[] datas = vendorData.getDatas();
    int length = datas.length;
    byte[] data = new byte[length + 2];
    // The stored length is copied as is rather than recomputed from datas, so output round-trips a
    // parsed record only while its data array is unchanged.
    data[0] = vendorData.getLength();
    data[1] = vendorData.getType();
    System.arraycopy(datas, 0, data, 2, length);
    return data;
  }
}
