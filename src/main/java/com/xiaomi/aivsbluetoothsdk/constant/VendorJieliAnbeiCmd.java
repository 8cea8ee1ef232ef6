/*
 * Keeps the single Anbei sub-command id in a read-only list, and getCmdList hands out that same
 * list on every call.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Anbei vendor sub-commands: 1 key press.
 */
public class VendorJieliAnbeiCmd {
    private static final List<Integer> CMDS = Collections.unmodifiableList(Arrays.asList(1));

    public static List<Integer> getCmdList() {
        return CMDS;
    }
}
