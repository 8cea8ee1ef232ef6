/*
 * Holds one device setting as a length-type-value entry: a length byte counting the two type bytes
 * plus the value, then the type, then the value bytes. parseData fills the fields from such bytes,
 * and getRawData rebuilds them only while the stored length equals the value size plus two. PARSER
 * cuts a run of back-to-back entries apart by reading each length byte in turn, and joins objects
 * back into one run. The three fields also travel through an Android Parcel in the order length,
 * type, value.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.aivsbluetoothsdk.protocol.DataParser;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class CommonConfig implements Parcelable, DataParser {
  private static final String TAG = "CommonConfig";
  private static final int TYPE_LEN = 2;
  /**
   * Offset of the first value byte: the length byte plus the two type bytes.
   */
  private static final int PREFIX_LEN = TYPE_LEN + 1;

  /**
   * 参数数据长度（不包含自身）
   */
  private int mLength;
  /**
   * 数据类型
   */
  private int mType;
  /**
   * 实际数据
   */
  private byte[] mValue;

  public CommonConfig() {
  }

  public CommonConfig(int length, int type, byte[] value) {
    mLength = length;
    mType = type;
    mValue = value;
  }

  /**
   * Reads in the same order that writeToParcel writes, so the two methods must change together.
   */
  protected CommonConfig(Parcel in) {
    mLength = in.readInt();
    mType = in.readInt();
    mValue = in.createByteArray();
  }

  public static final Creator<CommonConfig> CREATOR = new Creator<CommonConfig>() {

    @Override
    public CommonConfig createFromParcel(Parcel in) {
      return new CommonConfig(in);
    }

    @Override
    public CommonConfig[] newArray(int size) {
      return new CommonConfig[size];
    }
  };

  public int getLength() {
    return mLength;
  }

  @Override
  public byte[] getRawData() {
    int valueLen = mLength;
    // For example, a one-byte value with mLength 3 passes and yields 4 bytes: 03, two type bytes,
    // then the value byte. With any other mLength the result is null, and PARSER.encode then
    // leaves the entry out.
    if (null == mValue || valueLen != mValue.length + TYPE_LEN) {
      //无数据
      return null;
    }
    // One byte more than the length, because the length byte does not count itself.
    byte[] result = new byte[valueLen + 1];
    //参数数据长度（不包含自身）
    result[0] = (byte) valueLen;
    //数据类型
    byte[] type = CHexConver.int2byte2(mType);
    System.arraycopy(type, 0, result, 1, type.length);
    //实际数据
    System.arraycopy(mValue, 0, result, 1 + type.length, mValue.length);

    return result;
  }

  @Override
  public void parseData(byte[] raw) {
    // Input must hold at least the 3-byte prefix, so an entry with an empty value is still
    // parsed. A rejected input leaves the object unchanged.
    if (null == raw || raw.length < PREFIX_LEN) {
      return;
    }
    //参数数据长度（不包含自身）
    int length = raw[0] & 0xFF;
    // The two type bytes are part of the length. For example, {05, t, t, a, b, c} gives a value
    // length of 3, copied from offset 3.
    int valueLen = length - TYPE_LEN;
    // A length byte below 2, or one that claims more bytes than the input holds, is rejected.
    // Bytes past the stated length are ignored.
    if (valueLen < 0 || valueLen > raw.length - PREFIX_LEN) {
      return;
    }
    mLength = length;
    //数据类型
    mType = CHexConver.bytesToInt(raw[1], raw[2]);
    //实际数据
    byte[] value = new byte[valueLen];
    System.arraycopy(raw, PREFIX_LEN, value, 0, valueLen);
    mValue = value;
  }

  public static final ArrayCodec<CommonConfig> PARSER = new ArrayCodec<CommonConfig>() {
    @Override
    public int getElementLength() {
      return 0;
    }

    @Override
    public CommonConfig[] decode(byte[] rawData) {
      // Null or empty input returns null, not an empty array.
      if (null == rawData || rawData.length < 1) {
        return null;
      }
      int srcLen = rawData.length;
      List<CommonConfig> list = new ArrayList<>();
      for (int srcPos = 0; srcPos < srcLen; ) {
        // The entry size is the length byte plus one for the byte itself. For {02, x, y, 03, ...}
        // the first entry is the 3 bytes from offset 0, and the next entry starts at offset 3.
        int valueLen = (rawData[srcPos] & 0xFF) + 1;
        // A cut-off last entry stops decoding, and the entries already read are still returned.
        if (valueLen > srcLen - srcPos) {
          XLog.e(TAG, "parseDataArray: index error: srcPos=" + srcPos + ", length=" + valueLen + ", src.length=" + rawData.length);
          break;
        }
        byte[] commonConfigValue = new byte[valueLen];
        System.arraycopy(rawData, srcPos, commonConfigValue, 0, valueLen);
        CommonConfig data = new CommonConfig();
        // An entry whose length byte is 0 or 1 is shorter than PREFIX_LEN, so parseData leaves it
        // unfilled. It is still added to the list with default fields.
        data.parseData(commonConfigValue);
        list.add(data);
        srcPos += valueLen;
      }
      return list.toArray(new CommonConfig[list.size()]);
    }

    @Override
    public byte[] encode(CommonConfig[] targets) {
      // The first pass sizes the output and the second copies into it. Null entries and entries
      // without raw data are skipped in both passes.
      int totalLen = 0;
      for (CommonConfig target : targets) {
        if (null == target) {
          continue;
        }
        byte[] raw = target.getRawData();
        if (null == raw) {
          continue;
        }
        totalLen += raw.length;
      }
      byte[] result = new byte[totalLen];
      int srcPos = 0;
      for (CommonConfig config : targets) {
        if (null == config) {
          continue;
        }
        byte[] temp = config.getRawData();
        if (null == temp) {
          continue;
        }
        System.arraycopy(temp, 0, result, srcPos, temp.length);
        srcPos += temp.length;
      }
      return result;
    }
  };

    @Override
  public int getParseLength() {
    // Entry size on the wire, including the length byte.
    return mLength + 1;
  }

  public int getType() {
    return mType;
  }

  public void setType(int type) {
    mType = type;
  }

  public byte[] getValue() {
    return mValue;
  }

  public void setValue(byte[] value) {
    mValue = value;
  }

  public void setLength(int length) {
    mLength = length;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mLength);
    dest.writeInt(mType);
    dest.writeByteArray(mValue);
  }
}
