// Stand-in for the native wake-word engine (com.xiaomi.asr.engine.WakeupEngine, outside code that no
// registry serves, see README): a no-op engine. It reports its life cycle (init, audio start/stop,
// release) to the listener and never spots a phrase, as no microphone is listened to here.
package com.xiaomi.asr.engine;

public final class WakeupEngine {
    private static volatile WakeupEngineListener listener;
    private static boolean initialized;

    private WakeupEngine() {
    }

    public static void setListener(WakeupEngineListener l) {
        listener = l;
    }

    public static void loadLibraryWrapper(String name) {
    }

    public static void init(String modelPath) {
        initialized = true;
        WakeupEngineListener l = listener;
        if (l != null) {
            l.onInit(true);
        }
    }

    public static void start() {
        WakeupEngineListener l = listener;
        if (initialized && l != null) {
            l.onStartAudio();
        }
    }

    public static void stop(int reason) {
        WakeupEngineListener l = listener;
        if (l != null) {
            l.onStopAudio();
        }
    }

    public static void release() {
        initialized = false;
        WakeupEngineListener l = listener;
        if (l != null) {
            l.onRelease();
        }
    }

    public static String wakeupVersion() {
        return "stand-in";
    }

    public static void openLog(boolean open) {
    }

    public static void saveRecord(boolean save) {
    }
}
