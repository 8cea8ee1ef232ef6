package com.xiaomi.xiaoailite.domain.resource;

/**
 * A state of one updatable resource file, as ResourceRepo reports it.
 */
public abstract class Resource {
    private final String resourceName;

    protected Resource(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }
}
