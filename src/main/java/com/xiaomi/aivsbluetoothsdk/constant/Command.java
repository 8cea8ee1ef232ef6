/*
 * Declares the RCSP opcodes as int constants and gathers all 38 of them into one read-only list,
 * which callers check received opcodes against. The constants fall into bands by value: 1–16 link
 * and device control, 49–53 speech results, 80–81 authentication, 208–211 speech session control,
 * 225–231 firmware update, and 240–244 vendor and device configuration. Values in the gaps between
 * these bands (17–48, 54–79 and so on) are not in the list.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RCSP opcodes the SDK understands. A received command outside this list is answered with status 2
 * (unsupported) when the device asks for a response.
 */
public class Command {
    /**
     * Every value lies between 1 and 244, and no two constants share a value, so a received opcode
     * matches at most one name.
     */
    public static final int CMD_DATA = 1;
    public static final int CMD_GET_TARGET_INFO = 2;
    public static final int CMD_REBOOT_DEVICE = 3;
    public static final int CMD_NOTIFY_APP_INFO = 4;
    public static final int CMD_SET_MTU = 5;
    public static final int CMD_DISCONNECT_CLASSIC = 6;
    public static final int CMD_REPORT_EDR_STATUS = 7;
    public static final int CMD_SET_TARGET_INFO = 8;
    public static final int CMD_GET_RUN_INFO = 9;
    public static final int CMD_SET_COMMUNICATION_WAY = 10;
    public static final int CMD_WAKEUP_CLASSIC = 11;
    public static final int CMD_SET_PHONE_VIRTUAL_ADDR = 12;
    public static final int CMD_DEVICE_NOTIFY_OP = 13;
    public static final int CMD_REPORT_DEVICE_STATUS = 14;
    public static final int CMD_NOTIFY_UNBOUND = 15;
    public static final int CMD_NOTIFY_A2F_STATUS = 16;
    public static final int CMD_ASR_RESULT = 49;
    public static final int CMD_TTS_REQUEST = 50;
    public static final int CMD_TTS_RESULT = 51;
    public static final int CMD_NLP_RESULT = 53;
    public static final int CMD_AUTH_CHECK = 80;
    public static final int CMD_AUTH_SEND_CALC_RESULT = 81;
    public static final int CMD_START_SPEECH = 208;
    public static final int CMD_STOP_SPEECH = 209;
    public static final int CMD_CANCEL_SPEECH = 210;
    public static final int CMD_DISABLE_VAD = 211;
    public static final int CMD_GET_UPDATE_FILE_OFFSET = 225;
    public static final int CMD_INQUIRE_UPDATE = 226;
    public static final int CMD_ENTER_UPDATE_MODE = 227;
    public static final int CMD_EXIT_UPDATE_MODE = 228;
    public static final int CMD_FIRMWARE_UPDATE_BLOCK = 229;
    public static final int CMD_FIRMWARE_UPDATE_STATUS = 230;
    public static final int CMD_NOTIFY_UBOOT_UPDATE_MODE = 231;
    public static final int CMD_JL_CUSTOM = 240;
    public static final int CMD_VENDOR = 241;
    public static final int CMD_SET_DEVICE_CONFIG = 242;
    public static final int CMD_GET_DEVICE_CONFIG = 243;
    public static final int CMD_NOTIFY_DEVICE_CONFIG = 244;

    /**
     * VALID must name every constant above. A constant added above but left out here is missing
     * from getValidCommandList. Arrays.asList boxes each int to Integer, and the unmodifiable
     * wrapper makes add, remove and set throw UnsupportedOperationException.
     */
    private static final List<Integer> VALID = Collections.unmodifiableList(Arrays.asList(
            CMD_DATA, CMD_GET_TARGET_INFO, CMD_REBOOT_DEVICE, CMD_NOTIFY_APP_INFO, CMD_SET_MTU,
            CMD_DISCONNECT_CLASSIC, CMD_REPORT_EDR_STATUS, CMD_SET_TARGET_INFO, CMD_GET_RUN_INFO,
            CMD_SET_COMMUNICATION_WAY, CMD_WAKEUP_CLASSIC, CMD_SET_PHONE_VIRTUAL_ADDR,
            CMD_DEVICE_NOTIFY_OP, CMD_REPORT_DEVICE_STATUS, CMD_NOTIFY_UNBOUND, CMD_NOTIFY_A2F_STATUS,
            CMD_ASR_RESULT, CMD_TTS_REQUEST, CMD_TTS_RESULT, CMD_NLP_RESULT, CMD_AUTH_CHECK,
            CMD_AUTH_SEND_CALC_RESULT, CMD_START_SPEECH, CMD_STOP_SPEECH, CMD_CANCEL_SPEECH,
            CMD_DISABLE_VAD, CMD_GET_UPDATE_FILE_OFFSET, CMD_INQUIRE_UPDATE, CMD_ENTER_UPDATE_MODE,
            CMD_EXIT_UPDATE_MODE, CMD_FIRMWARE_UPDATE_BLOCK, CMD_FIRMWARE_UPDATE_STATUS,
            CMD_NOTIFY_UBOOT_UPDATE_MODE, CMD_JL_CUSTOM, CMD_VENDOR, CMD_SET_DEVICE_CONFIG,
            CMD_GET_DEVICE_CONFIG, CMD_NOTIFY_DEVICE_CONFIG));

    /**
     * Returns the same shared list on every call, so callers can't change it. contains scans the
     * 38 entries in order; an int argument is boxed to Integer before the comparison.
     */
    public static List<Integer> getValidCommandList() {
        return VALID;
    }
}
