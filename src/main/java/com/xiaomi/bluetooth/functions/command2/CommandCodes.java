/*
 * Integer command ids returned by the query and FM-frequency commands.
 */
package com.xiaomi.bluetooth.functions.command2;

public interface CommandCodes {
    int COMMAND_TYPE_FIRST = 1;
    int COMMAND_TYPE_SECOND = 2;
}
