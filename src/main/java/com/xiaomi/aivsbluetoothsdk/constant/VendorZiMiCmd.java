package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ZiMi vendor sub-commands: 1-14 alarms, reminders and countdown, 15-24 clock settings, 64-66 light, keypress and charging, 81-86 earbud settings and find phone.
 */
public class VendorZiMiCmd {
    private static final List<Integer> CMDS = Collections.unmodifiableList(Arrays.asList(1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,17,18,19,20,23,24,64,65,66,81,82,83,84,85,86));

    public static List<Integer> getZiMiNZBT01CmdList() {
        return CMDS;
    }
}
