/*
 * Holds the requesting user's id, which stays null until set.
 */
package com.xiaomi.ai.edge.common.model;

/**
 * Edge user information.
 */
public class EdgeRequestUserInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
