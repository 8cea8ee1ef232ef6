/*
 * Writes one resource file into the directory UpdateHelper reports for updated resources, then
 * lets ResourceRepoImpl read two names as at start. Each name has its own observable.
 * initializeCacheResource emits an OtaDataResource carrying the file's text for a name found
 * there, and a NoOtaDataResource for a name that is absent.
 */
package com.xiaomi.xiaoailite.data.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.xiaoailite.domain.resource.NoOtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.OtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.Resource;
import com.xiaomi.xiaoaiupdate.UpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Resource files read at start: a downloaded file gives its data, a missing one asks for a download. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRepoImplTest {

    @Test
    public void initializeReportsDownloadedAndMissingFiles() throws Exception {
        File dir = UpdateHelper.getInstance(RuntimeEnvironment.getApplication()).getUpdatedResourceDir();
        dir.mkdirs();
        Files.write(new File(dir, "ota_dependency.json").toPath(), "{\"v\":2}".getBytes(StandardCharsets.UTF_8));

        ResourceRepoImpl repo = new ResourceRepoImpl(RuntimeEnvironment.getApplication());
        List<Resource> seen = new ArrayList<>();
        // Observers are attached before initialization so that its reports are collected, in the
        // order the names are listed.
        repo.getResourceObservable("ota_dependency.json").subscribe(seen::add);
        repo.getResourceObservable("app_update.json").subscribe(seen::add);
        repo.initializeCacheResource(Arrays.asList("ota_dependency.json", "app_update.json"));

        // There is one report per name: the written file's exact contents first, then a download
        // request for the absent file under its own name.
        assertEquals(2, seen.size());
        assertTrue(seen.get(0) instanceof OtaDataResource);
        assertEquals("{\"v\":2}", ((OtaDataResource) seen.get(0)).getData());
        assertTrue(seen.get(1) instanceof NoOtaDataResource);
        assertEquals("app_update.json", seen.get(1).getResourceName());
    }
}
