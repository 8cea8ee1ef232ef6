/*
 * Defines the sources a voice assistant query can start from as string constants, and sorts an
 * origin string into groups. A static block loads a label for most origins from a string-array
 * resource into a shared map, which getOriginChineseText reads. isFromKeyboard and the two
 * Bluetooth checks compare the origin against fixed subsets of the constants. statisticQueryStyle
 * reports the origin as a statistics event.
 */
package com.xiaomi.xiaoailite.ai.engine;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;

import java.util.HashMap;

public class QueryOrigin {

    /**
     * AUTO_TEST, AUTO_TEST_BLUETOOTH and CLOSE_SHORTCUT_EDIT_PAGE get no label in
     * ORIGIN_CHINESE_TEXTS, so a label lookup for them returns null. AUTO_TEST_BLUETOOTH still
     * counts as a Bluetooth origin.
     */
    public static final String AUTO_TEST = "AutoTest";
    public static final String AUTO_TEST_BLUETOOTH = "AutoTest_Bluetooth";
    public static final String VOICE_BUTTON = "VoiceButton";
    public static final String AI_AWAKE_FOREGROUND = "aiAwakeForeground";
    public static final String AI_AWAKE_BACKGROUND = "aiAwakeBackground";
    public static final String VOICE_WAKEUP = "voice_wakeup";
    public static final String FLOATING_BALL = "floating_ball";
    public static final String CLOSE_SHORTCUT_EDIT_PAGE = "close_shortcut_edit_page";
    public static final String QUERY_SHORTCUT = "query_shortcut";
    public static final String NEXT_QUERY = "next_query";
    public static final String SIMULATE = "simulate";
    public static final String PROMPT = "Prompt";
    public static final String KEYBOARD = "keyboard";
    public static final String LONG_PRESS_VOICE_BUTTON = "long_press_voice_button";
    public static final String TRANSLATION_SEARCH = "translation_search";
    public static final String TRANSLATION_CHAT_SEARCH = "translation_chat_search";
    public static final String QUERY_GUIDE = "query_guide";
    public static final String BLUETOOTH_STREAM_SINGLE_PRESS = "BluetoothStreamSinglePress";
    public static final String BLUETOOTH_STREAM_LONG_PRESS = "BluetoothStreamLongPress";
    /**
     * This origin is the platform's voice command intent action, so it is both a Bluetooth origin
     * and an SCO origin below.
     */
    public static final String VOICE_COMMAND_ACTION = "android.intent.action.VOICE_COMMAND";
    public static final String AUTO_OPEN_MIC = "AutoOpenMic";
    public static final String AUTO_OPEN_MIC_BLUETOOTH = "AutoOpenMicBluetooth";
    public static final String AUTO_OPEN_MIC_BLUETOOTH_SCO = "AutoOpenMicBluetoothSCO";
    public static final String FULL_DUPLEX_RESTART = "full_duplex_restart";
    public static final String FULL_DUPLEX_RESTART_BLUETOOTH = "full_duplex_restart_bluetooth";
    public static final String FULL_DUPLEX_RESTART_BLUETOOTH_SCO =
            "full_duplex_restart_bluetooth_sco";
    public static final String QUERY_DIALOG_TRANSLATION =
            "com.miui.voiceassist.query&&dialog_translation";
    public static final String QUERY_SIMULTANEOUS_INTERPRETATION =
            "com.miui.voiceassist.query&&simultaneous_interpretation";

    public static final HashMap<String, String> ORIGIN_CHINESE_TEXTS = new HashMap<>();

    static {
        // The array order is what binds labels to origins: index 0 is VoiceButton and index 24 is
        // simultaneous interpretation, so inserting a resource entry shifts every later label. An
        // array with fewer than 25 entries throws ArrayIndexOutOfBoundsException during class
        // initialization.
        String[] origins = StringUtils.getStringArray(R.array.query_origin_chinese);
        ORIGIN_CHINESE_TEXTS.put(VOICE_BUTTON, origins[0]);
        ORIGIN_CHINESE_TEXTS.put(AI_AWAKE_FOREGROUND, origins[1]);
        ORIGIN_CHINESE_TEXTS.put(AI_AWAKE_BACKGROUND, origins[2]);
        ORIGIN_CHINESE_TEXTS.put(VOICE_WAKEUP, origins[3]);
        ORIGIN_CHINESE_TEXTS.put(FLOATING_BALL, origins[4]);
        ORIGIN_CHINESE_TEXTS.put(QUERY_SHORTCUT, origins[5]);
        ORIGIN_CHINESE_TEXTS.put(NEXT_QUERY, origins[6]);
        ORIGIN_CHINESE_TEXTS.put(SIMULATE, origins[7]);
        ORIGIN_CHINESE_TEXTS.put(PROMPT, origins[8]);
        ORIGIN_CHINESE_TEXTS.put(KEYBOARD, origins[9]);
        ORIGIN_CHINESE_TEXTS.put(LONG_PRESS_VOICE_BUTTON, origins[10]);
        ORIGIN_CHINESE_TEXTS.put(TRANSLATION_SEARCH, origins[11]);
        ORIGIN_CHINESE_TEXTS.put(TRANSLATION_CHAT_SEARCH, origins[12]);
        ORIGIN_CHINESE_TEXTS.put(QUERY_GUIDE, origins[13]);
        ORIGIN_CHINESE_TEXTS.put(BLUETOOTH_STREAM_SINGLE_PRESS, origins[14]);
        ORIGIN_CHINESE_TEXTS.put(BLUETOOTH_STREAM_LONG_PRESS, origins[15]);
        ORIGIN_CHINESE_TEXTS.put(VOICE_COMMAND_ACTION, origins[16]);
        ORIGIN_CHINESE_TEXTS.put(AUTO_OPEN_MIC, origins[17]);
        ORIGIN_CHINESE_TEXTS.put(AUTO_OPEN_MIC_BLUETOOTH, origins[18]);
        ORIGIN_CHINESE_TEXTS.put(AUTO_OPEN_MIC_BLUETOOTH_SCO, origins[19]);
        ORIGIN_CHINESE_TEXTS.put(FULL_DUPLEX_RESTART, origins[20]);
        ORIGIN_CHINESE_TEXTS.put(FULL_DUPLEX_RESTART_BLUETOOTH, origins[21]);
        ORIGIN_CHINESE_TEXTS.put(FULL_DUPLEX_RESTART_BLUETOOTH_SCO, origins[22]);
        ORIGIN_CHINESE_TEXTS.put(QUERY_DIALOG_TRANSLATION, origins[23]);
        ORIGIN_CHINESE_TEXTS.put(QUERY_SIMULTANEOUS_INTERPRETATION, origins[24]);
    }

    /**
     * A plain map lookup, which returns null for null and for any origin without a label.
     */
    public static String getOriginChineseText(String origin) {
        return ORIGIN_CHINESE_TEXTS.get(origin);
    }

    /**
     * A long press on the voice button is grouped with the keyboard. Neither constant is null, so
     * a null origin gives false.
     */
    public static boolean isFromKeyboard(String origin) {
        return TextUtils.equals(QueryOrigin.KEYBOARD, origin)
                || TextUtils.equals(QueryOrigin.LONG_PRESS_VOICE_BUTTON, origin);
    }

    /**
     * 是否是从蓝牙耳机发起的Query.
     */
    public static boolean isQueryFromBluetooth(String origin) {
        // Eight origins count as Bluetooth, and each origin accepted by isQueryFromBluetoothSCO is
        // among them.
        return TextUtils.equals(BLUETOOTH_STREAM_SINGLE_PRESS, origin)
                || TextUtils.equals(BLUETOOTH_STREAM_LONG_PRESS, origin)
                || TextUtils.equals(VOICE_COMMAND_ACTION, origin)
                || TextUtils.equals(AUTO_OPEN_MIC_BLUETOOTH, origin)
                || TextUtils.equals(AUTO_OPEN_MIC_BLUETOOTH_SCO, origin)
                || TextUtils.equals(FULL_DUPLEX_RESTART_BLUETOOTH, origin)
                || TextUtils.equals(FULL_DUPLEX_RESTART_BLUETOOTH_SCO, origin)
                || TextUtils.equals(AUTO_TEST_BLUETOOTH, origin);
    }

    /**
     * 是否是从蓝牙耳机系统语音发起的Query.
     */
    public static boolean isQueryFromBluetoothSCO(String origin) {
        // This is the SCO subset of three origins. For example, AUTO_OPEN_MIC_BLUETOOTH is
        // Bluetooth but not SCO.
        return TextUtils.equals(VOICE_COMMAND_ACTION, origin)
                || TextUtils.equals(AUTO_OPEN_MIC_BLUETOOTH_SCO, origin)
                || TextUtils.equals(FULL_DUPLEX_RESTART_BLUETOOTH_SCO, origin);
    }


    /**
     * 客户端打点：记录访问来源.
     *
     * @param queryOrigin 访问来源
     */
    @Deprecated
    public static void statisticQueryStyle(String queryOrigin) {
        // Sends the origin as the value of the query_origin event in the common category.
        StatTracker.onEventWithValue("common", "query_origin", queryOrigin);
    }
}
