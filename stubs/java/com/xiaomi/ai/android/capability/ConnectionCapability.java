// Stand-in for the voice SDK client's connection callbacks (outside code, see README).
package com.xiaomi.ai.android.capability;

public abstract class ConnectionCapability implements Capability {
    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract String onGetSSID();
}
