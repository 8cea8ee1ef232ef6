/*
 * Integer result codes: zero means success, one means failure.
 */
package com.xiaomi.xiaoailite.ai.result;

public final class ResultCode {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;

}
