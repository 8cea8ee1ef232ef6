/*
 * Runs a ListQueryBase query with command type 12, passing a null param to sendZimiCmd.
 */
package com.xiaomi.bluetooth.functions.alarm.query;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

public class NullParamQuery extends ListQueryBase {
    @Override
    int getCommandType() {
        return 12;
    }

    @Override
    BaseParam createParam() {
        return null;
    }
}
