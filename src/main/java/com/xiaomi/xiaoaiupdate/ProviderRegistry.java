/*
 * Keeps one process-wide registry, created lazily on the first getDefault call, that maps names to
 * update providers. Both methods lock that same instance, and adding an existing name replaces the
 * earlier provider.
 */
package com.xiaomi.xiaoaiupdate;

import java.util.HashMap;
import java.util.Map;

public class ProviderRegistry {
    private Map<String, UpdateProvider> providers = new HashMap<>();

    private ProviderRegistry() {
    }

    private static class InstanceHolder {
        private static final ProviderRegistry INSTANCE = new ProviderRegistry();
    }

    public static ProviderRegistry getDefault() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addProvider(String name, UpdateProvider provider) {
        providers.put(name, provider);
    }

    public synchronized UpdateProvider getProvider(String name) {
        return providers.get(name);
    }
}
