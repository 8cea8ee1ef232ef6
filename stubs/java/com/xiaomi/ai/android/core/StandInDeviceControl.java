// Plain stand-in for the voice cloud's device-control answers (see README), used by
// VoiceCloudStandIn: volume, screen brightness, torch, Bluetooth and Wi-Fi. One rule each reads
// plain query words and answers with that family's instruction, as the JSON the app's instruction
// model reads, its payload computed from the query: a level ("调到一半", "最大") or a turn up or
// down (by the amount named, else a step), read from the words after the family's name with the
// project's factoid parser; on or off ("打开", "关闭"). A toast and speech confirm it.
package com.xiaomi.ai.android.core;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInDeviceControl {
    private static final String TAG = "StandInDeviceControl";
    private static final Pattern VOLUME = Pattern.compile("音量|声音");
    private static final Pattern BRIGHTNESS = Pattern.compile("亮度|屏幕|[调变](?=[亮暗])");
    private static final Pattern TORCH = Pattern.compile("手电筒|手电|闪光灯");
    private static final Pattern BLUETOOTH = Pattern.compile("蓝牙");
    private static final Pattern WIFI = Pattern.compile("(?i)wi-?fi|wlan|无线网");
    /** Words that name a level to set rather than a change. */
    private static final Pattern TO_LEVEL = Pattern.compile("到|成|为|最大|最小");
    /** The change in percent when the query names no amount. */
    private static final int STEP = 10;

    private StandInDeviceControl() {
    }

    /** The answer for a device-control query; empty when no rule reads it. */
    static List<Instruction<?>> answer(String dialogId, String query) {
        if (query == null) {
            return new ArrayList<>();
        }
        String onOff = query.contains("关") ? "OFF" : query.contains("开") || query.contains("启") ? "ON" : null;
        String done = "ON".equals(onOff) ? "已打开" : "已关闭";
        ObjectNode payload = JsonNodeFactory.instance.objectNode();
        Matcher volume = VOLUME.matcher(query);
        Matcher brightness = BRIGHTNESS.matcher(query);
        if (volume.find()) {
            return level(dialogId, query.substring(volume.end()), "Speaker", "Volume", "音量", "[大高响]", "[小低]");
        } else if (brightness.find()) {
            return level(dialogId, query.substring(brightness.end()), "BrightnessController", "Brightness", "亮度", "[亮高大]", "[暗低小]");
        } else if (onOff == null) {
            return new ArrayList<>();
        } else if (TORCH.matcher(query).find()) {
            return confirmed(dialogId, "System", "SetProperty", payload.put("name", "FLASHLIGHT").put("value", onOff), "手电筒" + done);
        } else if (BLUETOOTH.matcher(query).find()) {
            return confirmed(dialogId, "Bluetooth", "ON".equals(onOff) ? "TurnOn" : "TurnOff", payload, "蓝牙" + done);
        } else if (WIFI.matcher(query).find()) {
            return confirmed(dialogId, "Network", "ON".equals(onOff) ? "TurnOn" : "TurnOff", payload.put("target", "WIFI"), "无线网络" + done);
        }
        return new ArrayList<>();
    }

    /**
     * Set{name} to the level the words name (field in percent), or Adjust{name} up or down
     * (field_delta, the amount named or a step); empty when the words name neither.
     */
    private static List<Instruction<?>> level(String dialogId, String words, String namespace, String name,
                                              String what, String up, String down) {
        String field = name.toLowerCase();
        Integer percent = words.contains("最大") ? Integer.valueOf(100) : words.contains("最小") ? Integer.valueOf(0) : percent(words);
        ObjectNode payload = JsonNodeFactory.instance.objectNode();
        if (percent != null && TO_LEVEL.matcher(words).find()) {
            return confirmed(dialogId, namespace, "Set" + name, payload.put(field, percent), what + "已调到" + percent + "%");
        }
        int sign = Pattern.compile(down).matcher(words).find() ? -1 : Pattern.compile(up).matcher(words).find() ? 1 : 0;
        if (sign == 0) {
            return new ArrayList<>();
        }
        int delta = sign * (percent == null ? STEP : percent);
        return confirmed(dialogId, namespace, "Adjust" + name, payload.put(field + "_delta", delta), what + (sign > 0 ? "已调高" : "已调低"));
    }

    /** The first amount the words name, in percent ("一半" 50, "百分之二十" 20, "30" 30); or null. */
    private static Integer percent(String words) {
        try {
            for (FactoidEntity entity : VoiceCloudStandIn.factoids().extract(words)) {
                String fraction = entity.getRefValues().get("fraction");
                String number = entity.getRefValues().get("number");
                if (fraction != null || number != null) {
                    return fraction != null ? Math.round(Float.parseFloat(fraction) * 100) : Math.round(Float.parseFloat(number));
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "amount not understood: " + e);
        }
        return null;
    }

    /** The instruction read from its JSON, after a toast and speech of the reply. */
    private static List<Instruction<?>> confirmed(String dialogId, String namespace, String name, ObjectNode payload, String reply) {
        List<Instruction<?>> out = new ArrayList<>();
        VoiceCloudStandIn.say(out, dialogId, reply);
        out.add(VoiceCloudStandIn.instruction(namespace, name, payload, dialogId));
        return out;
    }
}
