/*
 * Keeps the states of the updatable resource files and pushes them to subscribers by name.
 * initializeCacheResource and the download callback of requestFresh both go through publish, which
 * records the resource in latest and then emits it on one shared subject. getResourceObservable
 * filters that subject by name and, when a subscriber subscribes, starts with the last recorded
 * resource, so a late subscriber still gets the current state. read loads a file from the update
 * library's resource folder as UTF-8 text, or returns null when the file is missing or unreadable.
 */
package com.xiaomi.xiaoailite.data.resource;

import android.content.Context;

import com.xiaomi.xiaoailite.domain.resource.NoOtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.OtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.Resource;
import com.xiaomi.xiaoailite.domain.resource.ResourceCached;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoaiupdate.FileDownloadService;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * ResourceRepo on the update library: files live in UpdateHelper's updated-resource folder and
 * fresh versions come through UpdateHelper.updateFile.
 */
public class ResourceRepoImpl implements ResourceRepo {
    private static final String TAG = "ResourceRepo";

    private final Context context;
    /**
     * toSerialized keeps onNext calls from overlapping when publish runs on different threads,
     * such as the init caller and the download callback.
     */
    private final Subject<Resource> resources = PublishSubject.<Resource>create().toSerialized();
    /** The last resource of each name, handed to a later subscriber first (UpdateManager subscribes after the start's cache read). */
    private final Map<String, Resource> latest = new ConcurrentHashMap<>();

    public ResourceRepoImpl(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Resource> getResourceObservable(final String resourceName) {
        // defer reads latest at each subscription, not when the observable is built, so every
        // subscriber starts from the state current at that moment.
        return Observable.defer(() -> {
            Observable<Resource> fresh = resources.filter(resource -> resource.getResourceName().equals(resourceName));
            Resource last = latest.get(resourceName);
            return last == null ? fresh : fresh.startWith(last);
        });
    }

    @Override
    public void initializeCacheResource(Collection<String> resourceNames) {
        for (String name : resourceNames) {
            String data = read(name);
            // A missing or unreadable file becomes NoOtaDataResource, so each name passed in gets
            // exactly one state.
            publish(data == null ? new NoOtaDataResource(name) : new OtaDataResource(name, data));
        }
    }

    @Override
    public void requestFresh(final String resourceName) {
        UpdateHelper.getInstance(context).updateFile(resourceName, new FileDownloadService.DownloadCallback() {
            @Override
            public void onDownloadProcess(DownloadFileInfo info) {
            }

            @Override
            public void onDownloadComplete(DownloadFileInfo info) {
                Logger2.d(TAG, "[requestFresh] " + info);
                // A failed download, or a file that cannot be read afterwards, publishes nothing,
                // and subscribers keep their previous state.
                if (info.isDownloadResultSucc()) {
                    String data = read(resourceName);
                    if (data != null) {
                        publish(new ResourceCached(resourceName, data));
                    }
                }
            }
        });
    }

    private void publish(Resource resource) {
        // latest keeps only the newest resource per name, so a later publish for the same name
        // replaces the earlier one.
        latest.put(resource.getResourceName(), resource);
        resources.onNext(resource);
    }

    private String read(String name) {
        File file = new File(UpdateHelper.getInstance(context).getUpdatedResourceDir(), name);
        // A missing path, or a directory with that name, counts as never downloaded.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.e(TAG, "read " + name, e);
            return null;
        }
    }
}
