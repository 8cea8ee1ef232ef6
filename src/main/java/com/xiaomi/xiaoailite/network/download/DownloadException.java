/*
 * A checked exception that carries a state code (parameter error or download error) and a message;
 * create builds the package-private DownloadExceptionImpl.
 */
package com.xiaomi.xiaoailite.network.download;

/**
 * 下载异常定义
 */
public abstract class DownloadException extends Exception {
    /**
     * 请求参数异常
     */
    public static final int STATE_PARAMETER_ERROR = 1;
    /**
     * 下载异常
     */
    public static final int STATE_DOWNLOAD_ERROR = 2;

    public static DownloadException create(int state, String message) {
        return new DownloadExceptionImpl(state, message);
    }

    /**
     * 错误或异常提示消息
     */
    public abstract String message();

    /**
     * 错误或异常类型
     */
    public abstract int state();
}
