package com.xiaomi.xiaoailite.application.statistic;

/**
 * The token refresh answered with a result that could not be used.
 */
public class AppErrorKeyRefreshTokenFailedWrongResult extends AppErrorKey {
    @Override
    public String getKey() {
        return "refresh_token_failed_wrong_result";
    }
}
