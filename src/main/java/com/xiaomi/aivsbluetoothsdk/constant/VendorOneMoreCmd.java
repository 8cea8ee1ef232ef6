/*
 * Keeps the two OneMore sub-command ids in one immutable list, which getOneMoreCmdList returns
 * unchanged to every caller.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * OneMore vendor sub-commands: 1 device info, 2 auto play.
 */
public class VendorOneMoreCmd {
    private static final List<Integer> CMDS = Collections.unmodifiableList(Arrays.asList(1,2));

    public static List<Integer> getOneMoreCmdList() {
        return CMDS;
    }
}
