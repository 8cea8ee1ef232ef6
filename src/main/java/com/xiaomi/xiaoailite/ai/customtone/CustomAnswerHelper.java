/*
 * Fetches and plays custom voice-trigger tone audio for the current non-official tone vendor. init
 * registers a tone-change receiver that, for a non-official tone, runs downloadToneFilesIfNeeded
 * on the IO pool. That method posts the trigger texts to the PTTS endpoint, gets back a list of
 * URLs and downloads each one into the app cache as vendorId_index. needStartCustomTone reports
 * whether files 0 to 2 all exist, and startCustomTone plays one of those three at random through
 * the shared player.
 */
package com.xiaomi.xiaoailite.ai.customtone;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.network.DownloadManager;
import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.network.download.DownloadInfo;
import com.xiaomi.xiaoailite.network.response.Response;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.collections.ArraysKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public final class CustomAnswerHelper {
    private static final String TAG = "CustomAnswerHelper";
    public static final CustomAnswerHelper INSTANCE = new CustomAnswerHelper();

    private CustomAnswerHelper() {
    }

    /**
     * The HTTP call is blocking, so this runs off the main thread. The i-th returned URL is saved
     * under index i. For example, three URLs for vendor "v1" become v1_0, v1_1 and v1_2.
     */
    final void downloadToneFilesIfNeeded(String vendorId) {
        if (!customToneFileExist(vendorId)) {
            String[] stringArray = StringUtils.getStringArray(R.array.voice_trigger_tone_text);
            List<String> list = getToneFilesUrl(vendorId, ArraysKt.toList(stringArray));
            for (int i = 0; i < list.size(); i++) {
                String filePath = INSTANCE.getToneFilePath(vendorId, i);
                INSTANCE.downloadToneFileIfNeeded(list.get(i), filePath);
            }
        }
    }

    /**
     * Returns an empty list when the response is null or unsuccessful, and then nothing is
     * downloaded. URLs keep the order of the "data" array.
     */
    private final List<String> getToneFilesUrl(String vendorId, List<String> toneTexts) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        for (String text : toneTexts) {
            texts.add(text);
        }
        String requestId = "ptts_" + APIUtils.randomRequestId(false);
        Response response = Http.post(ApiUrls.PTTS_TONE_URL).addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization()).upJson(JsonUtils2.toJSONString(new ToneTextRequest(requestId, vendorId, texts))).execute();
        if (response != null && response.isSuccess()) {
            // The empty default array makes a missing "data" key give no URLs instead of an error.
            JSONArray dataArray = JsonUtils.getJSONArray(response.getResult(), "data", new JSONArray());
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                urls.add(dataArray.optString(i));
            }
        }
        return urls;
    }

    /**
     * Creates the cache directory as a side effect, so any path lookup also makes sure the folder
     * exists. Example: vendor "v1", index 2 gives <external cache>/custom_voice_trigger_file/v1_2.
     */
    private final String getToneFilePath(String vendorId, int index) {
        String dirPath = PathUtils.getExternalAppCachePath() + "/custom_voice_trigger_file/";
        FileUtils.createOrExistsDir(dirPath);
        File file = new File(dirPath, vendorId + '_' + index);
        return file.getAbsolutePath();
    }

    /**
     * Checks indices 0, 1 and 2 in order, and returns false at the first missing file. So true
     * means all three are present.
     */
    private final boolean customToneFileExist(String vendorId) {
        int i = 0;
        while (i < 3) {
            if (FileUtils.isFileExists(getToneFilePath(vendorId, i))) {
                i++;
            } else {
                Logger2.d(TAG, "customToneFileExist false, vendorId is " + vendorId);
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing if the target already exists or the network is unavailable. The download runs
     * asynchronously, so this method returns before the file is written.
     */
    private final void downloadToneFileIfNeeded(String url, String filePath) {
        if (!FileUtils.isFileExists(filePath)) {
            NetworkManager instance = NetworkManager.getInstance();
            if (instance.isNetworkAvailable()) {
                Logger2.d(TAG, "download " + filePath);
                // Writing to a .tmp path first means the final path only appears once the download
                // is complete. Because of that, existence checks never see a partial file.
                String tmpPath = filePath + ".tmp";
                DownloadInfo downloadInfo = DownloadInfo.create(url, tmpPath);
                // Download into a temporary file, then rename it to the final file name
                DownloadManager.getInstance().create(downloadInfo).toObservable().subscribe(downloadEvent -> {
                    // Only event code 2 triggers the rename. All other events are ignored here.
                    if (downloadEvent.event() == 2) {
                        String fileName = FileUtils.getFileName(filePath);
                        // rename takes a bare new name rather than a path, so the .tmp file is
                        // renamed inside the same directory.
                        FileUtils.rename(tmpPath, fileName);
                    }
                }, throwable -> Logger2.e(TAG, "[downloadToneFileIfNeeded]", throwable));
                return;
            }
            Logger2.d(TAG, "[downloadToneFile] network not connected!");
        }
    }

    /**
     * This should be called once to hook into tone changes. Official tones trigger no download.
     */
    public final void init() {
        ToneHelper instance = ToneHelper.getInstance();
        instance.registerCurrentToneReceiver(tone -> {
            if (!ToneHelper.getInstance().isCurrentToneOfficial()) {
                ThreadPoolManager.getInstance().executeOnIOPool(() -> {
                    String currentVendorId = ToneHelper.getInstance().getCurrentVendorId();
                    INSTANCE.downloadToneFilesIfNeeded(currentVendorId);
                });
            }
        });
    }

    /**
     * False for the official tone, and also false while any of the three files is still missing.
     */
    public final boolean needStartCustomTone() {
        ToneHelper instance = ToneHelper.getInstance();
        if (!instance.isCurrentToneOfficial()) {
            ToneHelper instance2 = ToneHelper.getInstance();
            String currentVendorId = instance2.getCurrentVendorId();
            return customToneFileExist(currentVendorId);
        }
        return false;
    }

    public final void startCustomTone() {
        ToneHelper instance = ToneHelper.getInstance();
        String currentVendorId = instance.getCurrentVendorId();
        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(2);
        // nextInt(3) yields 0 to 2, which matches the three indices that customToneFileExist
        // checks.
        int nextInt = new Random().nextInt(3);
        mediaParam.setFilePath(getToneFilePath(currentVendorId, nextInt));
        // If the randomly chosen file does not exist, nothing is played.
        if (FileUtils.isFileExists(mediaParam.getFilePath())) {
            mediaParam.setDialogId(InstructionUtils.getRandomDialogId());
            mediaParam.setAudioId(InstructionUtils.getRandomAudioId());
            // The callback only adds logging on top of the default error handling.
            MagicExoPlayer.getInstance().play(mediaParam, new PlayerCallback() {
                @Override
                public void onPlayerError(int playState, int errorCode, String errorMsg) {
                    super.onPlayerError(playState, errorCode, errorMsg);
                    Logger2.e(TAG, "onPlayerError: playState is " + playState + ", errorCode is " + errorCode + ", errorMsg is " + errorMsg);
                }
            });
        }
    }
}
