package com.xiaomi.xiaoailite.domain.resource;

/**
 * The file has never been downloaded: there is no data yet.
 */
public class NoOtaDataResource extends Resource {

    public NoOtaDataResource(String resourceName) {
        super(resourceName);
    }

    @Override
    public String toString() {
        return "NoOtaDataResource{" + getResourceName() + "}";
    }
}
