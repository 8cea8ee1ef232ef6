// Stand-in for the voice SDK client's error callback (outside code, see README).
package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.error.AivsError;

public abstract class ErrorCapability implements Capability {
    public abstract void onError(AivsError error);
}
