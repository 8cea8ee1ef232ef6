// Stand-in for the voice SDK client's capability marker (com.xiaomi.ai.android.capability.Capability):
// an engine hands the cloud's callbacks to the capabilities registered on it.
package com.xiaomi.ai.android.capability;

public interface Capability {
}
