/*
 * Carries the outcome of a verification step: a numeric code, a message and an int id for a dialog
 * message. Values are set through the chained ResultBuilder, and build() copies them into a
 * ResultInfo that exposes only getters. Fields left unset stay 0 or null.
 */
package com.xiaomi.verificationsdk.internal;

public class ResultInfo {

    private int code;
    private int dialogMsgId;
    private String msg;

    public ResultInfo(ResultBuilder resultBuilder) {
        this.code = resultBuilder.code;
        this.msg = resultBuilder.msg;
        this.dialogMsgId = resultBuilder.dialogMsg;
    }

    public int getCode() {
        return this.code;
    }

    public int getDialogMsgId() {
        return this.dialogMsgId;
    }

    public String getMsg() {
        return this.msg;
    }

    public static class ResultBuilder {

        private int code;
        private int dialogMsg;
        private String msg;

        public ResultInfo build() {
            return new ResultInfo(this);
        }

        public ResultBuilder code(int i) {
            this.code = i;
            return this;
        }

        public ResultBuilder dialogMsg(int i) {
            this.dialogMsg = i;
            return this;
        }

        public ResultBuilder msg(String str) {
            this.msg = str;
            return this;
        }
    }
}
