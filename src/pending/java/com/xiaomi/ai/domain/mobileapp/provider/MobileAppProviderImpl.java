package com.xiaomi.ai.domain.mobileapp.provider;

import org.e.g_2;
import org.e.i_2;

public class MobileAppProviderImpl {

    /**
     * Every provide call returns this same object, so a caller's change is seen by all callers.
     */
    private static final i_2 defaults;

    static {
        defaults = new i_2();
        try {
            defaults.put("to_speak", "");
            defaults.put("open_mic", false);
        } catch (g_2 ex) {
            throw new RuntimeException("MobileAppProviderImpl initEdgeBaseAndBlackResource failed");
        }
    }

    public boolean init() {
        return true;
    }

    public i_2 provide() {
        return defaults;
    }
}
