// Stand-in for the voice SDK's log facade (com.xiaomi.common.log.Logger, outside code, see README):
// the SDK stand-ins log through it, and the app plugs its own log writer in with setLoggerImpl.
package com.xiaomi.common.log;

public final class Logger {
    public interface LoggerInterface {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    private static volatile LoggerInterface impl;

    private Logger() {
    }

    public static void setLoggerImpl(LoggerInterface loggerImpl) {
        impl = loggerImpl;
    }

    public static void d(String tag, String msg) {
        LoggerInterface l = impl;
        if (l != null) l.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LoggerInterface l = impl;
        if (l != null) l.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LoggerInterface l = impl;
        if (l != null) l.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerInterface l = impl;
        if (l != null) l.e(tag, msg);
    }
}
