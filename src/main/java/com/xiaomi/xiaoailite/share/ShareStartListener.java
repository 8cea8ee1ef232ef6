/*
 * Callback that receives the channel code a share was started on.
 */
package com.xiaomi.xiaoailite.share;

/**
 * 分享监听
 */
public interface ShareStartListener {
    void onShareStart(String channel);
}
