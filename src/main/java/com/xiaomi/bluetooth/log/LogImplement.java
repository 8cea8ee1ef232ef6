/*
 * Log sink contract: an instance given to LogManager.setLogImplement receives every level call in
 * place of android.util.Log, with and without a Throwable, returning an int as Log does.
 */
package com.xiaomi.bluetooth.log;

/**
 * 重新实现该接口，在其中写入自己的日志文件
 */
public interface LogImplement {
    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);
}
