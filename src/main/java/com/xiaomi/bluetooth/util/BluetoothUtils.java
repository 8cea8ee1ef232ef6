/*
 * Static helpers for device data: converting a colon-separated hex address to bytes, a null-safe
 * substring check, building storage keys, and formatting vendor and product ids. Most key builders
 * append a fixed suffix to the device address with no separator, so keys for one address share its
 * prefix. Callers must use the same builder when writing and reading a value.
 */
package com.xiaomi.bluetooth.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;

import java.math.BigInteger;
import java.util.Map;
import java.util.Set;

/**
 * Bluetooth工具类
 */
public class BluetoothUtils {

  /**
   * 转换化成字节数组.
   */
  public static byte[] bluetoothAddressToBytes(String deviceAddress, int length) {
    // An empty or null address yields null instead of an empty array.
    if (TextUtils.isEmpty(deviceAddress)) {
      return null;
    }
    String[] strings = deviceAddress.split(":");
    // The part count must equal length exactly; for example, "AA:BB:CC:DD:EE:FF" with length 6
    // passes, but with length 4 it returns null.
    if (strings.length != length) {
      return null;
    }
    byte[] res = new byte[length];
    for (int i = 0; i < strings.length; i++) {
      // Each part is parsed as base-16 and cast to byte, so "FF" becomes -1. A part that is not
      // hex throws NumberFormatException.
      int number = Integer.valueOf(strings[i], 16);
      res[i] = (byte) number;
    }
    return res;
  }

  public static boolean contains(String text, String seedRes) {
    // Returns false instead of true when seedRes is empty, unlike String.contains, which treats an
    // empty string as contained.
    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(seedRes)) {
      return false;
    }
    return text.contains(seedRes);
  }

  public static String createAir2sInfoKey(String deviceAddress) {
    return deviceAddress + "air2s_device_info";
  }

  public static String createAutoAnswerPhoneKey(String deviceAddress) {
    return deviceAddress + "auto_answer_phone";
  }

  public static String createCallListenerKey(String deviceAddress) {
    return deviceAddress + "call_listener";
  }

  public static String createCheckCompactness(String deviceAddress) {
    return deviceAddress + "check_compactness";
  }

  public static String createChooseSpeakingTimeKey(String deviceAddress) {
    return deviceAddress + "choose_speaking_time";
  }

  public static String createConnectTonesKeys(String deviceAddress) {
    return deviceAddress + "connect_tone";
  }

  /**
   * Unlike most builders here, this one and the new-guide and power-save builders put an
   * underscore before the suffix.
   */
  public static String createConnectedGuideKey(String deviceAdress) {
    return deviceAdress + "_connected_guide";
  }

  /**
   * For example, modelId 3 and productId 7 give "3_details_7".
   */
  public static String createDetailsKey(int modelId, int productId) {
    return modelId + "_details_" + productId;
  }

  /**
   * Shares the "load_anim" suffix with createLoadAnimVersionKey. That builder appends modelId
   * after the suffix, so its keys are longer versions of this one.
   */
  public static String createEarDetectionKey(String deviceAddress) {
    return deviceAddress + "load_anim";
  }

  public static String createEqModelKey(String deviceAddress) {
    return deviceAddress + "eq_model";
  }

  public static String createFunctionKey(int modelId, int productId) {
    // No separator around "function", so modelId 3 and productId 7 give "3function7".
    return modelId + "function" + productId;
  }

  public static String createFunctionLinkMoreConnectKey(String deviceAddress) {
    return deviceAddress + "more_connect";
  }

  public static String createGbPlayModelKey(String deviceAddress) {
    return deviceAddress + "gb_play_model";
  }

  public static String createHdAudioKey(String deviceAddress) {
    return deviceAddress + "hd_audio_mode";
  }

  /**
   * Appends only the map values, never the keys, in keySet iteration order. For example, URL "u"
   * with a=1 and b=2 gives "u_1_2" when a is iterated first, so the result depends on the map's
   * ordering.
   */
  public static String createHttpKey(String httpUrl, Map<String, String> param) {
    StringBuilder builder = new StringBuilder(httpUrl);
    if (!ObjectUtils.isEmpty(param)) {
      Set<String> paramSet = param.keySet();
      for (String key : paramSet) {
        builder.append("_").append(param.get(key));
      }
    }
    return builder.toString();
  }

  public static String createIntelligentSceneAmKey(String deviceAddress) {
    return deviceAddress + "intelligent_scene_am";
  }

  public static String createIntelligentSceneAmLastVoiceKey(String deviceAddress) {
    return deviceAddress + "intelligent_scene_am_last_voice";
  }

  public static String createIntelligentScenePmKey(String deviceAddress) {
    return deviceAddress + "intelligent_scene_pm";
  }

  public static String createIntelligentScenePmLastVoiceKey(String deviceAddress) {
    // The suffix is "intelligent_scene_apm_last_voice", and stored keys must match that exact
    // text.
    return deviceAddress + "intelligent_scene_apm_last_voice";
  }

  public static String createKey(int modelId, int productId) {
    // For example, modelId 3 and productId 7 give "3_7".
    return modelId + "_" + productId;
  }

  public static String createLoadAnimVersionKey(String deviceAddress, int modelId) {
    return deviceAddress + "load_anim" + modelId;
  }

  public static String createNewGuideKey(String deviceAdress) {
    return deviceAdress + "_new_guide";
  }

  public static String createNoiseLevelKey(String deviceAddress) {
    return deviceAddress + "noise_level";
  }

  public static String createNotificationKeyWithDevice(String deviceAddress) {
    return deviceAddress + "notification_show";
  }

  public static String createOtaKey(int vid, int pid) {
    return vid + "_ota_" + pid;
  }

  public static String createOtaMessageKey(String deviceAddress) {
    return deviceAddress + "ota_message_key";
  }

  public static String createOtaResultKey(String deviceAddress) {
    return deviceAddress + "ota_result";
  }

  public static String createOteHintKey(String deviceAddress) {
    return deviceAddress + "ota_hint";
  }

  public static String createPowerSaveKey(String deviceAdress) {
    return deviceAdress + "_power_state";
  }

  public static String createRemindLostKey(String deviceAddress) {
    return deviceAddress + "remind_lost";
  }

  public static String createSpeakingTimeKey(String deviceAddress) {
    return deviceAddress + "speaking_time";
  }

  /**
   * %04X pads each id to at least four uppercase hex digits. For example, vid 10 and pid 255 give
   * "000A00FF". A value above 0xFFFF or below zero prints more than four digits, which shifts the
   * boundary between the two halves.
   */
  public static String createVidPidHex(int vid,int pid) {
    return String.format("%04X", vid) + String.format("%04X", pid);
  }

  public static String createVidPidHexUpper(int vid,int pid) {
    return (String.format("%04X", vid) + String.format("%04X", pid)).toUpperCase();
  }

  /**
   * Reads the eight-digit hex string as one unsigned number and prints it in decimal. For example,
   * vid 10 and pid 255 give 0x000A00FF = 10 × 65536 + 255 = 655615.
   */
  public static String createVidPidInt(int vid,int pid) {
    String vidPidHex = (String.format("%04X", vid) + String.format("%04X", pid)).toUpperCase();
    return new BigInteger(vidPidHex, 16).toString();
  }

  public static String createVirtualSurroundKey(String deviceAddress) {
    return deviceAddress + "virtualSurround";
  }

  public static String createVoiceHotWorldKey(String deviceAddress) {
    return deviceAddress + "voice_hot_world";
  }

  public static String createZimiAlarmInfoKey(String deviceAddress) {
    return deviceAddress + "zimi_alarm_device_info";
  }
}
