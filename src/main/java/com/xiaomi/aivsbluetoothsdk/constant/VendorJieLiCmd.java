/*
 * Keeps the two AI2000 sub-command ids in one read-only list, which getAI2000CmdList returns
 * unchanged on every call.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AI2000 vendor sub-commands: 1 device info, 2 FM frequency.
 */
public class VendorJieLiCmd {
    private static final List<Integer> CMDS = Collections.unmodifiableList(Arrays.asList(1,2));

    public static List<Integer> getAI2000CmdList() {
        return CMDS;
    }
}
