package com.xiaomi.xiaoailite.application.player;

/**
 * 播放状态回调
 */
public abstract class PlayerCallback {

    /**
     * 播放进度回调
     *
     * @param position 当前播放进度
     * @param duration 播放总时长
     */
    public void onProgressChange(int position, int duration) {
    }

    /**
     * 当播放异常时回调
     *
     * @param listenerType 错误回调的类型
     * @param errorCode    错误码
     * @param errorMsg     错误描述
     */
    public void onPlayerError(int listenerType, int errorCode, String errorMsg) {
    }

    /**
     * 播放状态回调
     *
     * @param state 当前状态: 0 空闲, 1 播放中, 2 暂停, 3 播放完成
     */
    public void onPlayerStateChanged(int state) {
    }
}
