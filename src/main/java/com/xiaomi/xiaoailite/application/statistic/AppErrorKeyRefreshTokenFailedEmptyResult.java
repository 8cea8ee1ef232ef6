package com.xiaomi.xiaoailite.application.statistic;

/**
 * The token refresh answered with an empty result.
 */
public class AppErrorKeyRefreshTokenFailedEmptyResult extends AppErrorKey {
    @Override
    public String getKey() {
        return "refresh_token_failed_empty_result";
    }
}
