// Stand-in for the voice SDK's engine implementation (com.xiaomi.ai.android.core.CoreEngine,
// outside code, see README).
package com.xiaomi.ai.android.core;

public abstract class CoreEngine extends Engine {
}
