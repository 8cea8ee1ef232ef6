package com.xiaomi.xiaoailite.ai.thirdparty.music.command;

/**
 * The outcome of one playback command sent to QQ Music: the song id, what was asked
 * (play, next, prev) and the error message QQ Music returned, null when it succeeded.
 */
public class QQMusicCommand {
    private String errorMsg;
    private final String id;
    private String function;

    public QQMusicCommand(String errorMsg, String id, String function) {
        this.errorMsg = errorMsg;
        this.id = id;
        this.function = function;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getId() {
        return id;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
