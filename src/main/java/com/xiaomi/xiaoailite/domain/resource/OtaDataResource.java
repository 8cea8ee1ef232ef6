package com.xiaomi.xiaoailite.domain.resource;

/**
 * The file downloaded earlier, read at start; a newer one may be on the server.
 */
public class OtaDataResource extends Resource {
    private final String data;

    public OtaDataResource(String resourceName, String data) {
        super(resourceName);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OtaDataResource{" + getResourceName() + "}";
    }
}
