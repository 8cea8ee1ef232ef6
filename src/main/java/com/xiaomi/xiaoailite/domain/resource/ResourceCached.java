package com.xiaomi.xiaoailite.domain.resource;

/**
 * The file as it is after a fresh request: the newest the server has, kept on disk.
 */
public class ResourceCached extends Resource {
    private final String data;

    public ResourceCached(String resourceName, String data) {
        super(resourceName);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResourceCached{" + getResourceName() + "}";
    }
}
