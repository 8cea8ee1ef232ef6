/*
 * Keeps per-device animation archives: it reports whether one is ready, lists its unpacked files,
 * and downloads, checks and unpacks a new one. Each address and version pair has its own directory
 * and its own boolean key in the "common_file" store. startLoadZip unpacks first and sets the key
 * only afterwards, so isLoadZip reports true only when the directory is non-empty and the key is
 * set. Disk work runs on a scheduler built from the utility library's single pool.
 */
package com.xiaomi.bluetooth.functions.animload;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.xiaomi.bluetooth.beans.event.BaseDownLoadEvent;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceFileUtils;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.events.FileLoadBus;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimZipRepository {

    private static final String TAG = "LoadNetworkZip";

    /**
     * Both Maybe sources subscribe on this scheduler and the unzip step observes on it, so file
     * access stays off the caller's thread.
     */
    private Scheduler ioScheduler(){
        return Schedulers.from(ThreadUtils.getSinglePool());
    }

    /**
     * The version is appended to "load_anim", so each config version gets its own directory;
     * version 3, for example, passes "load_anim3".
     */
    private String zipDirPath(String address,int version){
        return DeviceFileUtils.getZipDestDirPath(address,"load_anim"+version);
    }

    /**
     * Resolves each entry against destDirPath with canonical paths and returns false at the first
     * one outside it. With dest /a/anim, the entry "../x.png" resolves to /a/x.png, which is
     * refused. A null entry list counts as inside.
     */
    private static boolean entriesStayInside(String zipFilePath, String destDirPath) throws IOException {
        List<String> names = ZipUtils.getFilesPath(zipFilePath);
        if (names == null) {
            return true;
        }
        String baseDir = new File(destDirPath).getCanonicalPath();
        // The trailing separator keeps a sibling such as /a/anim2 from passing the prefix test for
        // /a/anim.
        String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        for (String name : names) {
            String target = new File(destDirPath, name).getCanonicalPath();
            if (!target.equals(baseDir) && !target.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always emits a value and never completes empty. It emits false when the directory is missing
     * or empty, and otherwise the stored flag.
     */
    public Maybe<Boolean> isLoadZip(final String address, final int version){
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                String zipDestDirPath = zipDirPath(address, version);
                boolean dir = FileUtils.isDir(zipDestDirPath);
                if (dir){
                    File[] files = new File(zipDestDirPath).listFiles();
                    if (ObjectUtils.isEmpty(files)){
                        emitter.onSuccess(false);
                    } else {
                        String loadAnimVersionKey = BluetoothUtils.createLoadAnimVersionKey(address, version);
                        boolean animLoaded = NamedDataStore.getInstance("common_file").getBoolean(loadAnimVersionKey,false);
                        emitter.onSuccess(animLoaded);
                    }
                } else {
                    emitter.onSuccess(false);
                }
            }
        }).subscribeOn(ioScheduler());
    }

    /**
     * Emits a fresh list of the directory's files, so callers may clear it. The list is empty when
     * the directory is missing or empty.
     */
    public Maybe<List<File>> loadZipFile(final String address, final int version){
        return Maybe.create(new MaybeOnSubscribe<List<File>>() {
            @Override
            public void subscribe(MaybeEmitter<List<File>> emitter) throws Exception {
                String zipDestDirPath = zipDirPath(address, version);
                if (FileUtils.isDir(zipDestDirPath)) {
                    File[] files = new File(zipDestDirPath).listFiles();
                    if (ObjectUtils.isNotEmpty(files)) {
                        List<File> list = new ArrayList<>(Arrays.asList(files));
                        emitter.onSuccess(list);
                        return;
                    }
                }
                emitter.onSuccess(new ArrayList<File>());
            }
        }).subscribeOn(ioScheduler())
                .doOnSuccess(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        LogManager.d(TAG, "loadZipFile : files = " + files.size());
                    }
                });
    }

    /**
     * Registers for the bus's events on this address and url before asking it to start the
     * download. Only OnDownLoadFinish events pass, and each one's url is mapped to its local path
     * and unpacked on the I/O scheduler.
     */
    public void startLoadZip(final String address, final int version,final String url){
        FileLoadBus.getInstance().register(address,url)
                .filter(new Predicate<BaseDownLoadEvent>() {
                    @Override
                    public boolean test(BaseDownLoadEvent baseDownLoadEvent) throws Exception {
                        return baseDownLoadEvent instanceof BaseDownLoadEvent.OnDownLoadFinish;
                    }
                })
                .observeOn(ioScheduler())
                .map(new Function<BaseDownLoadEvent, String>() {
                         @Override
                         public String apply(BaseDownLoadEvent baseDownLoadEvent) throws Exception {
                             LogManager.e(TAG, "startLoadZip : finish " + baseDownLoadEvent.getUrl());
                             return DeviceFileUtils.getDeviceDownloadPath(baseDownLoadEvent.getUrl());
                         }
                     }
                )
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Exception {
                        try {
                            String destDirPath = zipDirPath(address, version);
                            // The check runs before anything is written. A refused archive throws
                            // here, which skips the unzip, the flag and the delete.
                            if (!entriesStayInside(filePath, destDirPath)) {
                                throw new IOException("zip entry outside of " + destDirPath);
                            }
                            List<File> files = ZipUtils.unzipFile(filePath, destDirPath);
                            String key = BluetoothUtils.createLoadAnimVersionKey(address, version);
                            // The flag is set only after unzipFile returns, so a failed unpack
                            // leaves isLoadZip reporting false and updateAnimRes can fetch the
                            // archive again.
                            NamedDataStore.getInstance("common_file").put(key,true);
                            LogManager.e(TAG, "startLoadZip : finish " + files.size());
                            FileUtils.delete(filePath);
                        } catch (Exception e){
                            LogManager.e(TAG, "startLoadZip : e = " + e.getMessage());
                        }
                    }
                })
                .subscribe();
        FileLoadBus.getInstance().startLoad(url,address);
    }
}
