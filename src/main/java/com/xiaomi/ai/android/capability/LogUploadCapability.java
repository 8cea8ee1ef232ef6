package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.android.core.CoreEngine;
import com.xiaomi.ai.android.core.Engine;

public abstract class LogUploadCapability implements Capability {
    protected CoreEngine engine;

    public LogUploadCapability(Engine engine) {
        // The engine must be a CoreEngine; any other Engine makes this cast throw
        // ClassCastException.
        this.engine = (CoreEngine) engine;
    }

    public abstract boolean onCheckCachedLog();

    public abstract boolean onUploadLog(int duration, String msgId, String deviceId);

    public abstract boolean uploadFile(String recording);
}
