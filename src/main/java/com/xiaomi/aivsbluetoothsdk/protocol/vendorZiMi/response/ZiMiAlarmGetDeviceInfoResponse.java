package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a ZiMi device (custom opcode 1), an attribute list (see
 * CommonResponse.readAttributes). A number the device did not send reads -1.
 */
public class ZiMiAlarmGetDeviceInfoResponse extends VendorCommonResponse {
    public static final int ATTR_ALARM_COUNT = 1;
    public static final int ATTR_REMIND_COUNT = 2;
    public static final int ATTR_TIME_FORMAT = 3;
    public static final int ATTR_ALARM_VOLUME = 4;
    public static final int ATTR_SCREEN_BRIGHTNESS = 5;
    public static final int ATTR_NIGHT_MODE = 6;
    public static final int ATTR_LIGHT_EFFECT = 7;
    public static final int ATTR_LIGHT_SCENE = 8;
    public static final int ATTR_LIGHT_INDICATORS = 9;
    public static final int ATTR_KEY_SWITCH = 10;
    public static final int ATTR_CHARGING_MODE = 11;
    public static final int ATTR_VOLUME_AUTO_CONTROL = 12;
    public static final int ATTR_ANC_TURBO = 13;
    public static final int ATTR_EQ_MODE = 14;
    public static final int ATTR_FUNCTION_KEYS = 15;
    public static final int ATTR_EARBUD_ID = 16;
    public static final int ATTR_FIND_ENABLE = 17;

    private int alarmCount = -1;
    private int remindCount = -1;
    private int timeFormat = -1;
    private int alarmVolume = -1;
    private int screenBrightness = -1;
    private NightMode nightMode;
    private int lightEffect = -1;
    private int lightScene = -1;
    private int lightIndicators = -1;
    private byte[] keySwitch;
    private int chargingMode = -1;
    private int volumeAutoControl = -1;
    private int ancTurbo = -1;
    private int eqMode = -1;
    private List<ZimiFunctionKey> functionKeys = new ArrayList<>();
    private int earbudId = -1;
    private int findEnable = -1;

    public int getAlarmCount() {
        return alarmCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public NightMode getNightMode() {
        return nightMode;
    }

    public int getLightEffect() {
        return lightEffect;
    }

    public int getLightScene() {
        return lightScene;
    }

    public int getLightIndicators() {
        return lightIndicators;
    }

    /**
     * One byte per key, 1 when the key works.
     */
    public byte[] getKeySwitch() {
        return keySwitch;
    }

    public int getChargingMode() {
        return chargingMode;
    }

    public int getVolumeAutoControl() {
        return volumeAutoControl;
    }

    public int getAncTurbo() {
        return ancTurbo;
    }

    public int getEqMode() {
        return eqMode;
    }

    public List<ZimiFunctionKey> getFunctionKeys() {
        return functionKeys;
    }

    public int getEarbudId() {
        return earbudId;
    }

    public int getFindEnable() {
        return findEnable;
    }

    @Override
    protected void parse(byte[] data) {
        readAttributes(data, (type, value) -> {
            int first = value.length > 0 ? value[0] & 0xFF : -1;
            switch (type) {
                case ATTR_ALARM_COUNT: alarmCount = first; break;
                case ATTR_REMIND_COUNT: remindCount = first; break;
                case ATTR_TIME_FORMAT: timeFormat = first; break;
                case ATTR_ALARM_VOLUME: alarmVolume = first; break;
                case ATTR_SCREEN_BRIGHTNESS: screenBrightness = first; break;
                case ATTR_NIGHT_MODE:
                    if (value.length >= 5) {
                        nightMode = NightMode.read(ByteBuffer.wrap(value));
                    }
                    break;
                case ATTR_LIGHT_EFFECT: lightEffect = first; break;
                case ATTR_LIGHT_SCENE: lightScene = first; break;
                case ATTR_LIGHT_INDICATORS: lightIndicators = first; break;
                case ATTR_KEY_SWITCH: keySwitch = value; break;
                case ATTR_CHARGING_MODE: chargingMode = first; break;
                case ATTR_VOLUME_AUTO_CONTROL: volumeAutoControl = first; break;
                case ATTR_ANC_TURBO: ancTurbo = first; break;
                case ATTR_EQ_MODE: eqMode = first; break;
                case ATTR_FUNCTION_KEYS:
                    ByteBuffer buffer = ByteBuffer.wrap(value);
                    while (buffer.remaining() >= 4) {
                        functionKeys.add(ZimiFunctionKey.read(buffer));
                    }
                    break;
                case ATTR_EARBUD_ID: earbudId = first; break;
                case ATTR_FIND_ENABLE: findEnable = first; break;
                default: break;
            }
        });
    }
}
