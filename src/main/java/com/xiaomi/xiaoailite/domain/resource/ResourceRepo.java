package com.xiaomi.xiaoailite.domain.resource;

import java.util.Collection;

import io.reactivex.Observable;

/**
 * The resource files the app keeps updated from the update server, by file name.
 */
public interface ResourceRepo {

    /**
     * The states of the named file: what initializeCacheResource finds on disk, then what each
     * fresh request brings.
     */
    Observable<Resource> getResourceObservable(String resourceName);

    /**
     * Reads the named files from disk and reports each one, as OtaDataResource when it was
     * downloaded before and as NoOtaDataResource when not.
     */
    void initializeCacheResource(Collection<String> resourceNames);

    /**
     * Asks the update server for a newer version of the file; a download is reported as
     * ResourceCached.
     */
    void requestFresh(String resourceName);
}
