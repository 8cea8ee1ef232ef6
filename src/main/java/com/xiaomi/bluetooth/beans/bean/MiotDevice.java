/*
 * Device record with public fields, ordered so that online devices come first and, among devices
 * with the same online state, those with more instructions come first.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.List;

public final class MiotDevice implements Comparable<MiotDevice> {

    public String did;
    public String name;
    public List<String> instructions;
    public String iconUrl;
    public boolean online;

    @Override
    public int compareTo(MiotDevice o) {
        if (o == null) {
            return 1;
        }
        if (online != o.online) {
            return online ? -1 : 1;
        }
        int size = ListUtils.size(instructions);
        int sizeOther = ListUtils.size(o.instructions);
        // Example: this has 2 instructions and o has 5, giving 5 - 2 = 3 > 0, so this sorts after
        // o.
        return sizeOther - size;
    }

}
