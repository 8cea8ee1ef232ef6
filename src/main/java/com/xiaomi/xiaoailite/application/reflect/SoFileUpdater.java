package com.xiaomi.xiaoailite.application.reflect;

import android.os.Build;

import com.blankj.utilcode.util.ZipUtils;
import com.xiaomi.xiaoaiupdate.FileDownloadService;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.h5.OperationEvents;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native libraries that are not shipped with the app but delivered by the update service (the
 * offline engine "liblocal" and the wake-up engine "libwakeup-engine", each for the device's ABI):
 * they are unpacked into one folder that is added to the app's native library path, and a
 * ResourceEvent names each one that is ready.
 */
public final class SoFileUpdater {
    private static final String TAG = "SoFileUpdater";
    private static final String[] LIBRARIES = {"liblocal", "libwakeup-engine"};

    private SoFileUpdater() {
    }

    public static File getSoDir() {
        return new File(VAApplication.getContext().getFilesDir(), "aiso");
    }

    public static String resourceName(String library) {
        boolean arm64 = Build.SUPPORTED_64_BIT_ABIS.length > 0 && "arm64-v8a".equals(Build.SUPPORTED_64_BIT_ABIS[0]);
        return arm64 ? library + "-v8a" : library;
    }

    public static void checkSoFilesFromServer() {
        checkSoFilesFromServer(false);
    }

    /**
     * Announces the libraries already unpacked, then asks the update server for newer ones.
     *
     * @param checkNetworkEnvironment download only on an unmetered network
     */
    public static void checkSoFilesFromServer(boolean checkNetworkEnvironment) {
        UpdateHelper helper = UpdateHelper.getInstance(VAApplication.getContext());
        for (String library : LIBRARIES) {
            final String name = resourceName(library);
            if (new File(getSoDir(), name).isDirectory()) {
                EventBus.getInstance().post(new OperationEvents.ResourceEvent(name));
            }
            helper.updateFile(name, checkNetworkEnvironment, new FileDownloadService.DownloadCallback() {
                @Override
                public void onDownloadProcess(DownloadFileInfo info) {
                }

                @Override
                public void onDownloadComplete(DownloadFileInfo info) {
                    File archive = new File(helper.getUpdatedResourceDir(), name);
                    try {
                        if (archive.isFile()) {
                            ZipUtils.unzipFile(archive, new File(getSoDir(), name));
                        }
                        EventBus.getInstance().post(new OperationEvents.ResourceEvent(name));
                    } catch (Exception e) {
                        Logger2.e(TAG, "unpack " + name + ": " + e);
                    }
                }
            });
        }
    }

    /**
     * Adds the unpacked libraries' folders to the native library search path of the app's class
     * loader, so System.loadLibrary finds them; from 6.0 on, the search path elements built from
     * that path are rebuilt too, as the platform searches those. Class loaders without such a path
     * are left alone.
     */
    public static void setLoadNativeLibraryPath() {
        List<File> dirs = new ArrayList<>();
        for (String library : LIBRARIES) {
            dirs.add(new File(getSoDir(), resourceName(library)));
        }
        try {
            ClassLoader loader = SoFileUpdater.class.getClassLoader();
            Field pathListField = findField(loader.getClass(), "pathList");
            Object pathList = pathListField.get(loader);
            Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
            @SuppressWarnings("unchecked")
            List<File> current = new ArrayList<>((List<File>) dirsField.get(pathList));
            for (File dir : dirs) {
                if (!current.contains(dir)) {
                    current.add(0, dir);
                }
            }
            dirsField.set(pathList, current);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                @SuppressWarnings("unchecked")
                List<File> system = (List<File>) findField(pathList.getClass(), "systemNativeLibraryDirectories")
                        .get(pathList);
                List<File> all = new ArrayList<>(current);
                all.addAll(system);
                boolean oreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                Method make = oreo ? pathList.getClass().getDeclaredMethod("makePathElements", List.class)
                        : pathList.getClass().getDeclaredMethod("makePathElements", List.class, File.class, List.class);
                make.setAccessible(true);
                Object elements = oreo ? make.invoke(null, all) : make.invoke(null, all, null, new ArrayList<>());
                findField(pathList.getClass(), "nativeLibraryPathElements").set(pathList, elements);
            }
        } catch (Exception e) {
            Logger2.w(TAG, "native library path unchanged: " + e + " " + Arrays.toString(dirs.toArray()));
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
