package com.xiaomi.aivsbluetoothsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * JieLi custom opcode (240) sub-commands: 1 private data, 2 communication way, 3 classic wake-up, 4 phone virtual address, 5 device bluetooth notify, 6 enter update mode.
 */
public class VendorJLS18Cmd {
    private static final List<Integer> CMDS = Collections.unmodifiableList(Arrays.asList(1,2,3,4,5,6));

    public static List<Integer> getJLS18CmdList() {
        return CMDS;
    }
}
