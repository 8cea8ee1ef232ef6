/*
 * Base command payload that carries the command key and reports itself as always supported.
 */
package com.xiaomi.bluetooth.functions.cmd.model;

public class BaseCmdInfo {
    private String key;

    public String getKey() {
        return key;
    }

    public boolean isSupport() {
        return true;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
