/*
 * Process-wide holder for the MiotListProvider supplied by the host; getHostDataInterface returns
 * null until setHostDataInterface is called.
 */
package com.xiaomi.bluetooth.functions.connect;

public class HostDataManager {

    private static volatile HostDataManager instance;

    private MiotListProvider hostDataInterface;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static HostDataManager getInstance() {
        if (instance == null) {
            synchronized (HostDataManager.class) {
                if (instance == null) {
                    instance = new HostDataManager();
                }
            }
        }
        return instance;
    }

    public MiotListProvider getHostDataInterface() {
        return hostDataInterface;
    }

    public void setHostDataInterface(MiotListProvider hostDataInterface) {
        this.hostDataInterface = hostDataInterface;
    }
}
