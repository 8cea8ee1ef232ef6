package com.xiaomi.xiaoaiupdate.model;

import java.util.List;

/**
 * The update server's answer to a file check: a code, a message and the files that have versions.
 */
public class UpdateResponse {
    private int code;
    private String message;
    private List<ResourceUpdateItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResourceUpdateItem> getData() {
        return data;
    }

    public void setData(List<ResourceUpdateItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
