package com.xiaomi.xiaoailite.log.common;

import com.xiaomi.common.log.Logger;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Common library log proxy: every level goes to Logger2, so the voice SDK's logs share the app
 * logger and its tags.
 */
public class CommonLoggerAdapter implements Logger.LoggerInterface {
    @Override
    public void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger2.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}
