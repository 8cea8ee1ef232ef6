/*
 * Maps numeric device-function ids to the display labels used as setting or click names in
 * analytics events. The table is built once, when the class initializes, and is afterwards only
 * read through getNameByFunctionId. That method returns a fixed default label for any id that is
 * not in the table.
 */
package com.xiaomi.bluetooth.onetrack;

import android.util.SparseArray;

public class FunctionNames {
    /**
     * Filled once by the static initializer and never written after buildFunctionNames returns.
     */
    private static final SparseArray<String> FUNCTION_NAMES = buildFunctionNames();

    /**
     * Ids 3007 and 3034 carry the same label, so events for those two ids cannot be told apart by
     * name.
     */
    private static SparseArray<String> buildFunctionNames() {
        SparseArray<String> names = new SparseArray<>();
        names.put(1001, "连接状态");
        names.put(1002, "省电模式");
        names.put(1003, "断开连接");
        names.put(2001, "设备指南");
        names.put(2002, "设备说明书");
        names.put(2003, "当前版本");
        names.put(2004, "设备问题反馈");
        names.put(2005, "常见问题");
        names.put(3001, "闹钟");
        names.put(3002, "提醒");
        names.put(3003, "倒计时");
        names.put(3004, "催眠白噪音");
        names.put(3005, "时间显示");
        names.put(3006, "闹钟音量调节");
        names.put(3007, "耳机设置");
        names.put(3008, "设备音量调节");
        names.put(3009, "屏幕亮度调解");
        names.put(3010, "夜间模式");
        names.put(3011, "开始时间");
        names.put(3012, "结束时间");
        names.put(3013, "灯效");
        names.put(3014, "短按播放/语音助手键");
        names.put(3015, "小爱充电时钟");
        names.put(3016, "时钟设置");
        names.put(3017, "自动播放");
        names.put(3018, "FM设置");
        names.put(3019, "新手引导");
        names.put(3020, "播报设置");
        names.put(3021, "自动关机");
        names.put(3022, "通知栏显示");
        names.put(3023, "音效优先");
        names.put(3033, "降噪模式");
        names.put(3034, "耳机设置");
        names.put(3035, "设置电话自动接听");
        names.put(3036, "查找设备");
        names.put(3037, "音效设置");
        names.put(4001, "智能场景");
        names.put(4002, "自适应音量");
        names.put(4003, "自动游戏模式");
        names.put(4004, "ANC Turbo");
        return names;
    }

    public static String getNameByFunctionId(int functionId) {
        // An unknown id, such as 3024 or 5000, gets the default label instead of null, so callers
        // always receive a non-null name.
        return FUNCTION_NAMES.get(functionId, "设备详情");
    }
}
