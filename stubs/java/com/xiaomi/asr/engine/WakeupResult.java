// Stand-in for the wake-word engine's result (com.xiaomi.asr.engine, outside native SDK, see README).
package com.xiaomi.asr.engine;

public class WakeupResult {
    private final boolean voconWakeupPassed;

    public WakeupResult(boolean voconWakeupPassed) {
        this.voconWakeupPassed = voconWakeupPassed;
    }

    public boolean isVoconWakeupPassed() {
        return voconWakeupPassed;
    }
}
