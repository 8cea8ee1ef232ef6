/*
 * Writes a single byte, 1 for on and 0 for off, under config id 5; it has no CommonConfig
 * constructor and parsing ignores its input.
 */
package com.xiaomi.bluetooth.functions.config.command;

public class OnOffConfig extends BaseConfig {

    private boolean on;

    public OnOffConfig(boolean on) {
        super(5);
        this.on = on;
    }

    @Override
    void parseValues(byte[] values) {
    }

    @Override
    byte[] buildValues() {
        return new byte[]{(byte) (on ? 1 : 0)};
    }
}
