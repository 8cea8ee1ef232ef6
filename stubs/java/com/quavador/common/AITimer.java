// Stand-in for the speech SDK's shared timer thread.
package com.quavador.common;

import java.util.Timer;

public final class AITimer extends Timer {
    private static final AITimer INSTANCE = new AITimer();

    private AITimer() {
        super("AITimer", true);
    }

    public static AITimer getInstance() {
        return INSTANCE;
    }
}
