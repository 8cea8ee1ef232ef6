/*
 * Keeps the offline engine's resource files current. checkOfflineResFromServer first announces
 * files already on disk, then asks UpdateHelper for the "lite_offline_res" archive. On download
 * complete, unpack extracts the archive into getResPath and announces again if all required files
 * are present. A run with resources present and a completed download therefore posts the
 * ResourceEvent twice, and listeners must accept repeats.
 */
package com.xiaomi.xiaoailite.ai.edge.instruction;

import com.blankj.utilcode.util.ZipUtils;
import com.xiaomi.xiaoaiupdate.FileDownloadService;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.nlp.grammar.ResourceNames;
import com.xiaomi.xiaoailite.ai.operations.h5.OperationEvents;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;

/**
 * The offline engine's resources (grammar, ASR and TTS models): the update server delivers them
 * as the archive "lite_offline_res", unpacked next to it; once they are all present a
 * ResourceEvent tells the engines.
 */
public final class ResourceManager {
    private static final String TAG = "ResourceManager";
    public static final String OFFLINE_RES_NAME = "lite_offline_res";
    /**
     * All five files must be present; a single missing one makes allOfflineResExists false.
     */
    private static final String[] REQUIRED = {
            ResourceNames.GRAMMAR_BIN_FILE_NAME, ResourceNames.ASR_RES_BIN_FILE_NAME,
            ResourceNames.FRONT_RES_FILE_NAME, ResourceNames.DICT_DB_FILE_NAME, ResourceNames.BACK_RES_FILE_NAME
    };

    private ResourceManager() {
    }

    /** The folder the offline resources are unpacked into. */
    public static String getResPath() {
        File dir = UpdateHelper.getInstance(VAApplication.getContext()).getUpdatedResourceDir();
        // The "_files" suffix keeps the unpack folder apart from the archive, which sits in the
        // same directory under the bare name.
        return new File(dir, OFFLINE_RES_NAME + "_files").getPath();
    }

    public static boolean allOfflineResExists() {
        String path = getResPath();
        for (String name : REQUIRED) {
            // isFile is false both for a missing entry and for a directory with that name.
            if (!new File(path, name).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static void checkOfflineResFromServer() {
        checkOfflineResFromServer(false);
    }

    /**
     * Announces resources already present, then asks the update server for a newer archive.
     *
     * @param checkNetworkEnvironment download only on an unmetered network
     */
    public static void checkOfflineResFromServer(boolean checkNetworkEnvironment) {
        // Engines can start on the current files without waiting for the network or the download.
        if (allOfflineResExists()) {
            EventBus.getInstance().post(new OperationEvents.ResourceEvent(OFFLINE_RES_NAME));
        }
        UpdateHelper.getInstance(VAApplication.getContext()).updateFile(OFFLINE_RES_NAME, checkNetworkEnvironment,
                new FileDownloadService.DownloadCallback() {
                    @Override
                    public void onDownloadProcess(DownloadFileInfo info) {
                    }

                    @Override
                    public void onDownloadComplete(DownloadFileInfo info) {
                        // Progress is ignored; only a finished download leads to unpacking.
                        unpack();
                    }
                });
    }

    private static void unpack() {
        File archive = new File(UpdateHelper.getInstance(VAApplication.getContext()).getUpdatedResourceDir(), OFFLINE_RES_NAME);
        try {
            // With no archive on disk nothing is extracted, but the completeness check below still
            // runs.
            if (archive.isFile()) {
                ZipUtils.unzipFile(archive, new File(getResPath()));
            }
        } catch (Exception e) {
            // Any extraction failure is only logged. If files from an earlier unpack are all still
            // present, the event is posted anyway.
            Logger2.e(TAG, "unpack: " + e);
        }
        if (allOfflineResExists()) {
            EventBus.getInstance().post(new OperationEvents.ResourceEvent(OFFLINE_RES_NAME));
        } else {
            Logger2.w(TAG, "offline resources incomplete after update");
        }
    }
}
