/*
 * Performs resource updates on whatever thread calls it, from a plain object that holds a Context.
 * startDownload(Intent) reads the same action strings and extras as FileDownloadService and gets
 * ResourceUpdateItem lists from UpdateHelper. It passes each item to downloadResourceItem, which
 * checks versions and the target path before startDownload streams the body to a temporary file
 * and verifies it. Outcomes go into DownloadFileInfo and, for the single-file action, out as local
 * broadcasts through a FileDownloadService.DownloadCallback. Without a Context,
 * startDownload(Intent) returns immediately, and both getUpdatedResourceDir and the broadcasts
 * check for it as well.
 */
package com.xiaomi.xiaoaiupdate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.xiaoaiupdate.log.AppLogger;
import com.xiaomi.xiaoaiupdate.util.FileUtils;
import com.xiaomi.xiaoaiupdate.util.HttpClient;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;
import com.xiaomi.xiaoaiupdate.model.ResourceUpdateItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源下载类.
 */
public class ResourceDownloader {

  /**
   * These values equal FileDownloadService's action strings, so the same intent can be handled by
   * either.
   */
  public static final String actionUpdateResources =
      "action_update_resources";// 根据 SharedPreference 中的版本号更新所有资源

  public static final String actionUpdateSpecificResources =
      "action_update_specific_resources";// 更新指定资源,需要给定action的key值为fileName
  public static final String fileNameNeedUpdate = "file_name_need_update";

  public static final String actionDownloadProcess = "action_download_process_broadcast";
  public static final String actionDownloadComplete = "action_download_complete_broadcast";
  public static final String downloadInfoKey = "download_info_key";
  private static final String tag = "FileDownloadService";
  /**
   * May be null. Only the constructor assigns it.
   */
  private Context context;

  public ResourceDownloader(Context context) {
    this.context = context;
  }

  /**
   * Downloads only when the server version is strictly newer: server 5 against stored 4 downloads,
   * while 4 against 4 gives result code 2. It uses context without a null check, so callers must
   * ensure it is set, as startDownload(Intent) does.
   */
  private void downloadResourceItem(ResourceUpdateItem resource, FileDownloadService.DownloadCallback downloadCallback) {
    AppLogger.d(tag, "downloadWithResourceItem resource = " + resource.toString());
    int serverVersion = resource.getFileVersion();
    int clientVersion = UpdateHelper.getInstance(context).getResourceVersion(resource.getFileName());

    DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
    downloadFileInfo.setFileName(resource.getFileName());

    if (serverVersion > clientVersion) {
      File resourceDir = getUpdatedResourceDir();
      File finalDownloadFile = new File(resourceDir, resource.getFileName());
      // A name that resolves outside the resource directory, such as ../x, is refused with result
      // code 1 before any file is written.
      if (!isInsideDir(resourceDir, finalDownloadFile)) {
        AppLogger.e(tag, "invalid file name: " + resource.getFileName());
        downloadFileInfo.setDownloadFailReason("invalid file name");
        downloadFileInfo.setResultCode(1);
        if (downloadCallback != null) {
          downloadCallback.onDownloadComplete(downloadFileInfo);
        }
        return;
      }
      // The verified download sits under the .wait name and becomes the real file only after the
      // new version is committed.
      File downloadFile = new File(finalDownloadFile.getAbsolutePath() + ".wait");
      downloadFileInfo.setDownloadUrl(resource.getUrl());
      downloadFileInfo.setSaveFilePath(downloadFile.getAbsolutePath());
      downloadFileInfo.setExpectedFileMd5(resource.getFileMD5());
      // 开始下载
      startDownload(downloadFileInfo, downloadCallback);
      AppLogger.i(tag, "download resource: "
              + resource.getFileName()
              + "  succ="
              + downloadFileInfo.isDownloadResultSucc());
      // The version is stored only on success, so a failed file keeps its old number and is
      // fetched again on the next run.
      if (downloadFileInfo.isDownloadResultSucc()) {
        // 如果下载成功后，将当前资源对应的版本号更新到SharedPreference中
        UpdateHelper.getInstance(context)
                .getVersionSharedPref()
                .edit()
                .putInt(resource.getFileName(), resource.getFileVersion())
                .commit();
        // 将资源文件从.wait改名为最终保存路径
        downloadFile.renameTo(finalDownloadFile);
      }
      // Without a callback the outcome shows only in the stored version and the files on disk.
      if (downloadCallback == null) {
      } else {
        downloadCallback.onDownloadComplete(downloadFileInfo);
      }
    } else {
      downloadFileInfo.setDownloadFailReason("serverVersion <= clientVersion : serverVersion = "
              + serverVersion
              + " clientVersion = "
              + clientVersion);
      downloadFileInfo.setResultCode(2);
      if (downloadCallback == null) {
      } else {
        downloadCallback.onDownloadComplete(downloadFileInfo);
      }
    }
  }

  // 将下载资源保存到本地
  private boolean downloadToFile(DownloadFileInfo downloadInfo, FileDownloadService.DownloadCallback callback)
          throws FileNotFoundException {
    // Returns true only for a non-empty body with no fail reason from HttpClient and, when one is
    // expected, a matching MD5 ignoring case. Opening the temp file can throw
    // FileNotFoundException to startDownload.
    AppLogger.d(tag, "startDownload info = " + downloadInfo.toString());
    File tempFile = new File(downloadInfo.getSaveFilePath() + ".temp");
    // Makes the resource directory if needed and clears a temp file left by an earlier attempt.
    tempFile.getParentFile().mkdirs();
    tempFile.delete();
    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
    // The returned string becomes the fail reason; non-empty means the download failed.
    downloadInfo.setDownloadFailReason(HttpClient.requestFromNetwork(downloadInfo, "GET", outputStream, callback));
    // The stream is closed first, so the length and MD5 checks below see every buffered byte.
    FileUtils.closeQuietly(outputStream);
    if (tempFile.length() == 0 || !TextUtils.isEmpty(downloadInfo.getDownloadFailReason())) {//下载失败，不生成.temp文件
      tempFile.delete();
    }
    File targetFile = new File(downloadInfo.getSaveFilePath());
    // When no MD5 is expected, any non-empty, error-free body passes.
    if (tempFile.exists() && !TextUtils.isEmpty(downloadInfo.getExpectedFileMd5())) {
      String fileMD5 = FileUtils.md5(tempFile);
      if (!downloadInfo.getExpectedFileMd5().equalsIgnoreCase(fileMD5)) {
        AppLogger.e(tag,
                targetFile.getName()
                        + " sha1 not match: expected: "
                        + downloadInfo.getExpectedFileMd5()
                        + " download: "
                        + fileMD5);
        tempFile.delete();
      }
    }
    boolean ret = tempFile.exists();
    if (ret) {
      // Example for a.zip: a.zip.wait.temp is renamed to a.zip.wait here, and downloadResourceItem
      // later renames it to a.zip.
      tempFile.renameTo(targetFile);
    }
    return ret;
  }

  public File getUpdatedResourceDir() {
    // Returns null when no Context was given.
    return context!=null?UpdateHelper.getInstance(context).getUpdatedResourceDir():null;
  }

  /**
   * Canonical paths resolve ".." segments, and the trailing separator makes base /res/ accept
   * /res/a but not /resx/a. A null dir stands for the current directory, and an IOException means
   * outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = (dir == null ? new File("") : dir).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  // 开始下载
  public void startDownload(DownloadFileInfo downloadInfo, FileDownloadService.DownloadCallback callback) {
    // Always records the outcome on downloadInfo, so callers read it there. I/O errors give result
    // code 1.
    boolean downloadSucc;
    try {
      // A FileNotFoundException from opening the temp file is an IOException and ends up here.
      downloadSucc = downloadToFile(downloadInfo, callback);
    } catch (IOException e) {
      AppLogger.e(tag, "download file occur exception", e);
      downloadSucc = false;
      downloadInfo.setDownloadFailReason("occur exception");
      downloadInfo.setResultCode(1);
    }
    downloadInfo.setDownloadResultSucc(downloadSucc);
  }

  /**
   * Runs synchronously. Intents with any other action fall through both checks and do nothing.
   */
  public void startDownload(Intent intent) {
    if (intent == null) {
      return;
    }
    if (context == null) {
      return;
    }
    String action = intent.getAction();

    if (ResourceDownloader.actionUpdateResources.equals(action)) {
      // Nothing is fetched when no resource names are registered.
      if (UpdateHelper.resourceVersions.size() == 0) {
        AppLogger.e(tag, "no file need update");
        return;
      }

      // The bulk action always passes true as the second argument and downloads each item without
      // a callback, so it sends no broadcasts.
      List<ResourceUpdateItem> resourceList =
              UpdateHelper.fetchFileVersionInfos(new ArrayList<>(UpdateHelper.resourceVersions.keySet()), true);
      if (resourceList == null || resourceList.size() <= 0) {
        AppLogger.e(tag, "no resourceList");
        return;
      }
      for (int i = 0; i < resourceList.size(); i++) {
        downloadResourceItem(resourceList.get(i), null);
      }
    }

    if (ResourceDownloader.actionUpdateSpecificResources.equals(action)) {
      final String fileName = intent.getStringExtra(fileNameNeedUpdate);
      AppLogger.d(tag, "file name = " + fileName);
      // An empty or missing name is only logged.
      if (!TextUtils.isEmpty(fileName)) {
        FileDownloadService.DownloadCallback downloadCallback =
                new FileDownloadService.DownloadCallback() {
                  @Override
                  public void onDownloadComplete(DownloadFileInfo downloadInfo) {
                    // The intent is logged, and the broadcast is sent only while the Context is
                    // non-null.
                    Intent intent = new Intent(actionDownloadComplete)
                            .putExtra(downloadInfoKey, downloadInfo);
                    AppLogger.d(tag, "sendComplete:" + intent);
                    if (context != null) {
                      AppLogger.d(tag, "mContext!=null:" + intent);
                      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                  }

                  @Override
                  public void onDownloadProcess(DownloadFileInfo downloadInfo) {
                    // 更新进度
                    Intent intent = new Intent(actionDownloadProcess).
                            putExtra(downloadInfoKey, downloadInfo);
                    if (context != null) {
                      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                  }
                };
        ArrayList<String> fileNames = new ArrayList<>();
        fileNames.add(fileName);
        // check_network_environment defaults to true when the extra is missing. Only the first
        // returned item is downloaded.
        List<ResourceUpdateItem> resourceList =
                UpdateHelper.fetchFileVersionInfos(fileNames, intent.getBooleanExtra("check_network_environment", true));
        if (resourceList != null && resourceList.size() > 0) {
          downloadResourceItem(resourceList.get(0), downloadCallback);
        } else {
          // An empty server answer still produces one completion, with result code 3.
          DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
          downloadFileInfo.setDownloadResultSucc(false);
          downloadFileInfo.setFileName(fileName);
          downloadFileInfo.setDownloadFailReason("resourceList size = 0");
          downloadFileInfo.setResultCode(3);
          downloadCallback.onDownloadComplete(downloadFileInfo);
        }
      } else {
        AppLogger.e(tag, "fileName must be correct");
      }
    }
  }
}
