/*
 * Models the status block of a parsed JSON reply, which isValid checks for success.
 */
package com.xiaomi.xiaoailite.application.request;

public class RequestResult {
    public Status status;

    /**
     * True only when the result and its status are both present and the code equals 200, so a null
     * parse result or a missing status counts as failure instead of throwing.
     */
    public static boolean isValid(RequestResult result) {
        return result != null && result.status != null && result.status.code == 200;
    }

    public static class Status {
        public int code;
        public String name;
        public String type;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Status{");
            sb.append("code=").append(code);
            sb.append(", name='").append(name).append('\'');
            sb.append(", type='").append(type).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        return "RequestResult{" +
                "status=" + status +
                '}';
    }
}
