/*
 * Coordinates resource updates. Callers share one instance and ask it to refresh every file or one
 * named file; it builds an intent, posts it to a private handler thread, and a new
 * ResourceDownloader then runs it on a cached thread pool. Progress and completion come back as
 * local broadcasts, and the inner receiver routes them to the callback registered under that
 * file's name, dropping the callback once the file completes. Version checks send the provider's
 * request body and authorization to a server URL chosen at construction. terminate tears down the
 * thread, receiver and pool and clears the instance, so the next getInstance builds a fresh
 * helper.
 */
package com.xiaomi.xiaoaiupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.xiaoaiupdate.log.AppLogger;
import com.xiaomi.xiaoaiupdate.util.FileUtils;
import com.xiaomi.xiaoaiupdate.util.HttpClient;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;
import com.xiaomi.xiaoaiupdate.model.ResourceUpdateItem;
import com.xiaomi.xiaoaiupdate.model.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateHelper {

    private static final String TAG = "UpdateHelper";

    /**
     * initServerUrl picks one of these endpoints and stores it in serverUrl each time an instance
     * is built.
     */
    private static final String STAGING_URL = "http://staging.update.example/api/appCheckFiles";
    private static final String PREVIEW_URL = "https://preview.update.example/api/appCheckFiles";
    private static final String PRODUCTION_URL = "https://update.example/api/appCheckFiles";

    /**
     * terminate sets this to null, so getInstance called after terminate constructs a new helper
     * with a new thread, pool and receiver.
     */
    private static UpdateHelper instance;

    private Context context;
    private UpdateReceiver localReceiver;
    /**
     * This is static so the static fetchFileVersionInfos can read it. Only initServerUrl sets it,
     * during construction, so version checks rely on getInstance having run first.
     */
    private static String serverUrl;
    /**
     * The system property is read before the flag files, and a non-empty value becomes the check
     * URL unchanged.
     */
    public static final String CHECK_URL_PROPERTY = "xiaoaiupdate.checkUrl";
    /**
     * Holds one callback per file name. A second updateFile call for the same name replaces the
     * earlier callback, and an entry stays until a completion broadcast for that name removes it
     * or terminate clears the map.
     */
    private ConcurrentHashMap<String, FileDownloadService.DownloadCallback> downloadListeners = new ConcurrentHashMap<>();

    /**
     * Private directory holding downloaded copies; getResourceVersion takes a file's presence here
     * as the sign that an updated version exists.
     */
    private File updatedResourceDir = null;
    private SharedPreferences versionPrefs = null;//存放resource_updated 文件下的更新文件版本信息

    /**
     * 存放资源文件默认版本，未更新时使用
     */
    public static final Map<String, Integer> resourceVersions = new HashMap<>();

    /**
     * Dispatch requests are queued on this thread's looper first, so terminate can drop any that
     * are still waiting.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * A cached pool gives each dispatched request its own worker, so several downloads can run at
     * the same time.
     */
    private ExecutorService executor;

    /**
     * These extras and actions travel inside the launch intent that dispatchDownload hands to
     * ResourceDownloader.
     */
    public static final String EXTRA_FILE_NAME_NEED_UPDATE = "file_name_need_update";
    public static final String EXTRA_CHECK_NETWORK_ENVIRONMENT = "check_network_environment";
    public static final String ACTION_UPDATE_RESOURCES = "action_update_resources";
    public static final String ACTION_UPDATE_SPECIFIC_RESOURCES = "action_update_specific_resources";

    /**
     * The order of steps matters. context is stored before initServerUrl reads it to locate the
     * flag files, and the handler and pool exist before any public method can dispatch work.
     */
    private UpdateHelper(Context context) {
        this.context = context;
        updatedResourceDir = context.getDir("resource_updated", Context.MODE_PRIVATE);
        if (!updatedResourceDir.exists()) {
            updatedResourceDir.mkdirs();
        }
        // 存放云端版本信息
        versionPrefs = context.getSharedPreferences("resource_updated_version", Context.MODE_PRIVATE);
        FileUtils.setContext(context);
        registerLocalReceiver(context);
        initServerUrl();
        handlerThread = new HandlerThread("update");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Locking on the class makes concurrent first calls build only one helper. The application
     * context is kept, and any context passed on later calls is ignored.
     */
    public static UpdateHelper getInstance(Context context) {
        synchronized (UpdateHelper.class) {
            if (instance == null) {
                instance = new UpdateHelper(context.getApplicationContext()); // 使用applicationContext
            }
            return instance;
        }
    }

    // 检查更新所有文件
    public void checkUpdate() {
        // Returns at once; the check and the downloads run later on a pool thread.
        if (context != null) {
            Intent launchIntent = new Intent(context, FileDownloadService.class);
            launchIntent.setAction(ACTION_UPDATE_RESOURCES);
            dispatchDownload(launchIntent);
        }
    }

    // 检查指定文件是否需要更新
    public void updateFile(String fileName, FileDownloadService.DownloadCallback callback) {
        updateFile(fileName, true, callback);
    }

    public void updateFile(String fileName, boolean checkNetworkEnvironment, FileDownloadService.DownloadCallback callback) {
        if (context != null) {
            if (TextUtils.isEmpty(fileName)) {
                AppLogger.e(TAG, "file name must be right");
                return;
            }
            // A null callback is not stored, so isFileDownloading stays false for that name and no
            // progress reaches the caller.
            if (callback != null) {
                downloadListeners.put(fileName, callback);
            }
            Intent launchIntent = new Intent(context, FileDownloadService.class);
            launchIntent.setAction(ACTION_UPDATE_SPECIFIC_RESOURCES);
            launchIntent.putExtra(EXTRA_CHECK_NETWORK_ENVIRONMENT, checkNetworkEnvironment);
            launchIntent.putExtra(EXTRA_FILE_NAME_NEED_UPDATE, fileName);
            dispatchDownload(launchIntent);
        }
    }

    // 获取文件在服务器最新版本信息
    public int getFileVersionInServer(String fileName, boolean checkNetworkEnvironment) {
        if (TextUtils.isEmpty(fileName)) {
            AppLogger.e(TAG, "file name must be right");
            return -1;
        }
        List<String> fileNames = new ArrayList<>();
        fileNames.add(fileName);
        // The request runs on the calling thread, and this method waits for the response.
        List<ResourceUpdateItem> fileVersionInfos = fetchFileVersionInfos(fileNames, checkNetworkEnvironment);
        if (fileVersionInfos != null && fileVersionInfos.size() > 0) {
            for (ResourceUpdateItem resourceUpdateItem : fileVersionInfos) {
                if (fileName.equals(resourceUpdateItem.getFileName())) {
                    return resourceUpdateItem.getFileVersion();
                }
            }
        }
        // -1 covers a failed or refused request and a reply that has no entry for this exact name.
        return -1;
    }

    /**
     * 获取文件当前版本信息
     *
     * @param fileName 文件名
     */
    public int getResourceVersion(String fileName) {
        // Example: the default map gives 3 and the prefs hold 5. If resource_updated contains the
        // file, the result is 5; without the file it is 3, even though the prefs say 5. A present
        // file with no prefs entry keeps 3, and a name found in neither place gives -1.
        int version = -1;
        if (resourceVersions.containsKey(fileName)) {
            version = resourceVersions.get(fileName);
        }
        // 在当前的更新目录中
        File file = new File(updatedResourceDir, fileName);
        if (file.exists()) {
            // 用最新的版本
            version = versionPrefs.getInt(fileName, version);
        }
        return version;
    }

    public File getUpdatedResourceDir() {
        return updatedResourceDir;
    }

    /**
     * 用于存放更新过的资源文件版本信息
     */
    public SharedPreferences getVersionSharedPref() {
        return versionPrefs;
    }

    /**
     * Merges into the static default map. A name already present takes the new version, and
     * terminate does not clear this map.
     */
    public void initResources(Map<String, Integer> resources) {
        resourceVersions.putAll(resources);
    }

    /**
     * 查询文件是否在更新中
     *
     * @param fileName 文件名
     */
    public boolean isFileDownloading(String fileName) {
        // A name counts as downloading from an updateFile call with a non-null callback until its
        // completion broadcast arrives. A null fileName never matches.
        boolean downloading = false;
        if (downloadListeners.size() > 0) {
            Set<String> strings = downloadListeners.keySet();
            for (String string : strings) {
                if (string.equals(fileName)) {
                    downloading = true;
                    break;
                }
            }
        }
        return downloading;
    }

    public void notifyDataProcess(Parcelable parcelable) {
        if (parcelable == null) {
            AppLogger.e(TAG, "notifyDataProcess parcelable must be correct");
            return;
        }
        // Parcelables of any other type are ignored without a log. A progress event leaves the
        // callback registered.
        if (parcelable instanceof DownloadFileInfo) {
            if (downloadListeners.size() > 0) {
                DownloadFileInfo downloadFileInfo = (DownloadFileInfo) parcelable;
                String name = downloadFileInfo.getFileName();
                Set<Map.Entry<String, FileDownloadService.DownloadCallback>> entries = downloadListeners.entrySet();
                for (Map.Entry<String, FileDownloadService.DownloadCallback> entry : entries) {
                    String fileName = entry.getKey();
                    if (fileName.equals(name)) {
                        FileDownloadService.DownloadCallback listener = entry.getValue();
                        if (listener != null) {
                            listener.onDownloadProcess(downloadFileInfo);
                        } else {
                            AppLogger.i(TAG, "notifyDataProcess listener == null");
                        }
                    }
                }
            } else {
                AppLogger.e(TAG, "notifyDataProcess callback size == 0");
            }
        }
    }

    public void notifyDataReceive(Parcelable parcelable) {
        if (parcelable == null) {
            AppLogger.e(TAG, "notifyDataReceive parcelable must be correct");
            return;
        }
        if (parcelable instanceof DownloadFileInfo) {
            if (downloadListeners.size() > 0) {
                DownloadFileInfo downloadFileInfo = (DownloadFileInfo) parcelable;
                String name = downloadFileInfo.getFileName();
                Iterator<Map.Entry<String, FileDownloadService.DownloadCallback>> iterator = downloadListeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FileDownloadService.DownloadCallback> entry = iterator.next();
                    String fileName = entry.getKey();
                    if (fileName.equals(name)) {
                        FileDownloadService.DownloadCallback listener = entry.getValue();
                        if (listener != null) {
                            listener.onDownloadComplete(downloadFileInfo);
                        } else {
                            AppLogger.i(TAG, "notifyDataReceive listener == null");
                        }
                        // Removing the entry after onDownloadComplete means each callback hears
                        // completion once, and the name stops counting as downloading. The
                        // ConcurrentHashMap entry iterator supports remove during iteration.
                        iterator.remove();
                    }
                }
            } else {
                AppLogger.e(TAG, "notifyDataReceive callback size == 0");
            }
        }
    }

    /**
     * Pending posts are removed before the handler thread quits, so queued dispatches never reach
     * the pool. The pool is shut down last, so tasks already running can finish.
     */
    public void terminate() {
        if (downloadListeners.size() > 0) {
            downloadListeners.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        unregisterLocalReceiver();
        // Only the instance reference is dropped; resourceVersions and serverUrl are static and
        // keep their values.
        instance = null;
        executor.shutdown();
    }

    /**
     * The whole request runs on the caller's thread. It returns the server's list only when that
     * list is non-empty. Otherwise it returns null, including when Wi-Fi is required but absent,
     * when no provider is registered, when the response is empty or unparseable, and when any
     * exception is thrown.
     */
    static List<ResourceUpdateItem> fetchFileVersionInfos(List<String> requestFileNames, boolean checkNetworkEnvironment) {
        try {
            if (checkNetworkEnvironment && FileUtils.NetworkType.WIFI != FileUtils.getNetworkType()) {
                AppLogger.e(TAG, "netWork environment is " + FileUtils.getNetworkType() + " must use WIFI!!!");
                return null;
            }
            // A provider must be registered under PROVIDER_NAME before any check is made, or every
            // check returns null.
            UpdateProvider updateProvider = ProviderRegistry.getDefault().getProvider(UpdateProvider.PROVIDER_NAME);
            if (updateProvider == null) {
                AppLogger.e(TAG, "updateProvider is null");
                return null;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", updateProvider.getAuthorization());

            // The file names are added under the key fileNames to the map the provider returns,
            // and the whole map is sent as the JSON body.
            Map<String, Object> body = updateProvider.getRequestInfo();
            body.put("fileNames", requestFileNames);
            JSONObject jsonObject = new JSONObject(body);

            String response = HttpClient.requestFromNetwork(serverUrl, headers, jsonObject.toJSONString(), "POST");

            if (!TextUtils.isEmpty(response)) {
                UpdateResponse updateResponse = JSONObject.parseObject(response, UpdateResponse.class);
                if (updateResponse == null) {
                    AppLogger.e(TAG, "response == null");
                } else if (updateResponse.getData() != null && updateResponse.getData().size() > 0) {
                    return updateResponse.getData();
                } else {
                    AppLogger.e(TAG, "get resources failed response = " + updateResponse.toString());
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "check resource update info occur exception", e);
        }
        return null;
    }

    /**
     * Priority order: a non-empty system property, then a staging flag file, then a preview flag
     * file, then production. When both flag files exist, staging wins.
     */
    private void initServerUrl() {
        // A setting may point the file check at a server on this machine.
        String checkUrl = System.getProperty(CHECK_URL_PROPERTY);
        if (!TextUtils.isEmpty(checkUrl)) {
            serverUrl = checkUrl;
            return;
        }
        if (context == null) {
            AppLogger.e(TAG, "initEnv: UpdateHelper not init");
            return;
        }

        // getExternalFilesDir returns null when shared storage is unavailable, so the flag folder
        // falls back to the internal files directory.
        File rootPath = context.getExternalFilesDir(null);
        if (rootPath == null) {
            rootPath = context.getFilesDir();
        }
        String updaterFolder = rootPath + File.separator + "aiupdate";
        String stagingFlagPath = updaterFolder + File.separator + "staging_on";

        File stagingFlagFile = new File(stagingFlagPath);
        if (stagingFlagFile.exists()) {
            serverUrl = STAGING_URL;
        } else {
            String previewFlagPath = updaterFolder + File.separator + "preview_on";
            File previewFlagFile = new File(previewFlagPath);
            if (previewFlagFile.exists()) {
                serverUrl = PREVIEW_URL;
            } else {
                serverUrl = PRODUCTION_URL;
            }
        }
    }

    /**
     * Routes the two local actions to notifyDataReceive or notifyDataProcess, reading the
     * DownloadFileInfo from the download_info_key extra. Any other action is only logged.
     */
    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            AppLogger.d(TAG, "local receiver intentAction: " + intentAction);
            if ("action_download_complete_broadcast".equals(intentAction)) {
                Parcelable downloadFileInfo = intent.getParcelableExtra("download_info_key");
                notifyDataReceive(downloadFileInfo);
            } else if ("action_download_process_broadcast".equals(intentAction)) {
                Parcelable downloadFileInfo = intent.getParcelableExtra("download_info_key");
                notifyDataProcess(downloadFileInfo);
            }
        }
    }

    /**
     * Called once from the constructor and undone by terminate. The action strings must match the
     * ones UpdateReceiver compares.
     */
    private void registerLocalReceiver(Context context) {
        AppLogger.d(TAG, "registerReceiver");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localReceiver = new UpdateReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action_download_complete_broadcast");
        localIntentFilter.addAction("action_download_process_broadcast");
        localBroadcastManager.registerReceiver(localReceiver, localIntentFilter);
    }

    /**
     * Dispatch takes two hops: the post serializes requests on the handler thread, and the pool
     * runs each one with a fresh ResourceDownloader. The isShutdown check drops a request if
     * terminate shut the pool after the request was queued.
     */
    private void dispatchDownload(Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!executor.isShutdown()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ResourceDownloader resourceDownloader = new ResourceDownloader(context);
                            resourceDownloader.startDownload(intent);
                        }
                    });
                }
            }
        });
    }

    private void unregisterLocalReceiver() {
        AppLogger.d(TAG, "unregisterLocalReceiver");
        // Clearing the field makes a second call do nothing rather than unregister twice.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }
}
