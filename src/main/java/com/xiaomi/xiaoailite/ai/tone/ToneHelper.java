/*
 * Keeps the app's current text-to-speech voice selection (vendor, vendor id, speaker) in memory
 * and in the MMKV store "tone_setting", and publishes it through BehaviorSubjects that replay
 * their latest value to new subscribers, alongside the server's custom voice list and an official
 * voice list read from assets. The singleton's constructor parses the official list; init() then
 * restores the stored selection, listens for account events and schedules a list refresh. Network
 * work (list fetch, rename, delete, add shared voice) runs as blocking HTTP calls on a cached
 * thread pool, and each successful change schedules another refresh. A refresh may reset a custom
 * selection to VENDOR_XIAOMI, downloads sample audio into the external cache directory and caches
 * the list JSON for later offline use. Sample playback goes through MagicExoPlayer and brackets it
 * with VoiceTriggerManager start and end calls.
 */
package com.xiaomi.xiaoailite.ai.tone;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.customtone.VoiceTriggerManager;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.model.tone.OfficialTone;
import com.xiaomi.xiaoailite.model.tone.ToneModel;
import com.xiaomi.xiaoailite.model.tone.ToneModels;
import com.xiaomi.xiaoailite.network.DownloadManager;
import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.network.download.DownloadEvent;
import com.xiaomi.xiaoailite.network.download.DownloadInfo;
import com.xiaomi.xiaoailite.network.response.Response;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.Md5Utils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 音色维护类
 */
public class ToneHelper {

    private static final String TAG = "ToneHelper";
    public static final String VENDOR_AI_NI_ROBOT = "AiNiRobot";
    public static final String VENDOR_XIAOMI = "XiaoMi";
    public static final String VENDOR_XIAOMI_FALLBACK = "XiaoMi";
    /**
     * getCurrentVendor turns a null vendor into "", so an empty vendor is handled the same as
     * VENDOR_AI_NI_ROBOT by getCurrentToneId, isCurrentToneDefault and isCurrentToneOfficial.
     */
    public static final String VENDOR_EMPTY = "";
    public static final String VENDOR_XIAOMI_M88 = "XiaoMi_M88";
    public static final String SPEAKER_XINRAN = "xinran";
    /**
     * The first three tone ids reuse the vendor strings, so getCurrentToneId can map a vendor
     * directly to an id; only TONE_ID_XIAOMI_XINRAN also depends on the speaker.
     */
    public static final String TONE_ID_AI_NI_ROBOT = VENDOR_AI_NI_ROBOT;
    public static final String TONE_ID_XIAOMI = VENDOR_XIAOMI;
    public static final String TONE_ID_XIAOMI_M88 = VENDOR_XIAOMI_M88;
    public static final String TONE_ID_XIAOMI_XINRAN = "XiaoMi_xinran";
    /**
     * The three selection fields stay null until init or setCurrentTone runs; the getters map null
     * to "", but isCurrentPaoFu, isCurrentMoLi, isCurrentQingCong and getCurrentOfficialTone read
     * the raw fields.
     */
    private String currentVendor;
    private String currentSpeaker;
    private String currentVendorId;

    /**
     * Receives the cached list on a first refresh, each parsed server list, and an empty
     * ToneModels when the server answers code 400.
     */
    private final BehaviorSubject<ToneModels> modelsSubject = BehaviorSubject.create();
    /**
     * Emits the vendor string, not the tone id, after every setCurrentTone and once in init.
     */
    private final BehaviorSubject<String> currentToneSubject = BehaviorSubject.create();
    /**
     * Gets its single value from parseOfficialTones in the constructor, and only if that parse
     * does not throw.
     */
    private final BehaviorSubject<List<OfficialTone>> officialToneSubject = BehaviorSubject.create();

    private List<Application.ToneInfo> supportTones;
    /**
     * Assigned only in parseOfficialTones; stays null if reading or parsing the asset throws.
     */
    private List<OfficialTone> officialTones;


    /**
     * 创建Tts配置
     * @param options Tts Options
     * @return Tts配置(包含音色等)
     */
    public Settings.TtsConfig createTtsConfig(TtsOptions options){
        // Vendor and speaker are set only when non-empty, so a cleared selection leaves those
        // TtsConfig fields at their defaults; emotion is copied only from non-null options.
        Settings.TtsConfig ttsConfig = new Settings.TtsConfig();

        String vendor = getCurrentVendor();
        if(!StringUtils.isEmpty(vendor))
            ttsConfig.setVendor(vendor);

        String speaker = getCurrentSpeaker();
        if(!StringUtils.isEmpty(speaker))
            ttsConfig.setSpeaker(speaker);

        if (options != null && options.emotion != null) {
            ttsConfig.setEmotion(options.emotion);
        }

        return ttsConfig;
    }

    /**
     * 获取支持的音色
     *
     * @return 音色列表
     */
    public List<Application.ToneInfo> getSupportTones() {
        // Built once on the first call and returned as the same list afterwards; the four ids here
        // are exactly the values getCurrentToneId returns for official vendors.
        if (supportTones == null) {
            supportTones = new ArrayList<>();

            // AiNiRobot
            Application.ToneInfo aiNiRobotTone = new Application.ToneInfo();
            aiNiRobotTone.setId(TONE_ID_AI_NI_ROBOT);
            aiNiRobotTone.setName(Application.ToneName.MI_TANG);
            aiNiRobotTone.setType(Application.ToneType.FEMALE);
            supportTones.add(aiNiRobotTone);

            // XiaoMi
            Application.ToneInfo xiaoMiMl = new Application.ToneInfo();
            xiaoMiMl.setId(TONE_ID_XIAOMI);
            xiaoMiMl.setName(Application.ToneName.MO_LI);
            xiaoMiMl.setType(Application.ToneType.FEMALE);
            supportTones.add(xiaoMiMl);

            //XiaoMi_M88
            Application.ToneInfo xiaoMiM88 = new Application.ToneInfo();
            xiaoMiM88.setId(TONE_ID_XIAOMI_M88);
            xiaoMiM88.setName(Application.ToneName.QING_CONG);
            xiaoMiM88.setType(Application.ToneType.MALE);
            supportTones.add(xiaoMiM88);

            //XiaoMi_xinran
            Application.ToneInfo xiaoMiXinran = new Application.ToneInfo();
            xiaoMiXinran.setId(TONE_ID_XIAOMI_XINRAN);
            xiaoMiXinran.setName(Application.ToneName.PAO_FU);
            xiaoMiXinran.setType(Application.ToneType.CHILD);
            supportTones.add(xiaoMiXinran);
        }
        return supportTones;
    }


    /**
     * 获取当前音色生效id
     *
     * @return tone_id
     */
    public String getCurrentToneId() {
        // getCurrentVendor never returns null, so the string switch cannot throw; for example
        // vendor VENDOR_XIAOMI with speaker "xinran" yields TONE_ID_XIAOMI_XINRAN, while a custom
        // vendor such as "V1" falls to default and is returned unchanged.
        final String currentVendor = getCurrentVendor();
        switch (currentVendor) {
            case ToneHelper.VENDOR_XIAOMI:
                if (ToneHelper.SPEAKER_XINRAN.equals(getCurrentSpeaker())) {
                    return ToneHelper.TONE_ID_XIAOMI_XINRAN;
                } else {
                    return ToneHelper.TONE_ID_XIAOMI;
                }
            case ToneHelper.VENDOR_XIAOMI_M88:
                return ToneHelper.TONE_ID_XIAOMI_M88;
            case ToneHelper.VENDOR_EMPTY:
            case ToneHelper.VENDOR_AI_NI_ROBOT:
                return ToneHelper.TONE_ID_AI_NI_ROBOT;
            default:
                return currentVendor;
        }
    }

    /**
     * 判断当前音色是默认的音色
     */
    public boolean isCurrentToneDefault() {
        final String currentVendor = getCurrentVendor();
        // Only an empty vendor or VENDOR_AI_NI_ROBOT counts as default, so the VENDOR_XIAOMI
        // fallback used by init and setCurrentTone is not the default here.
        return VENDOR_EMPTY.equals(currentVendor) || VENDOR_AI_NI_ROBOT.equals(currentVendor);
    }

    /**
     * 判断当前音色是官方的音色
     */
    public boolean isCurrentToneOfficial() {
        final String currentVendor = getCurrentVendor();
        // Any vendor outside empty, VENDOR_AI_NI_ROBOT, VENDOR_XIAOMI and VENDOR_XIAOMI_M88 is
        // treated as a custom voice; fetchToneList, init and resetToneOnAccountChange use this
        // test to decide whether to drop the selection.
        return VENDOR_EMPTY.equals(currentVendor) || VENDOR_AI_NI_ROBOT.equals(currentVendor) || VENDOR_XIAOMI.equals(currentVendor) || VENDOR_XIAOMI.equals(currentVendor) || VENDOR_XIAOMI_M88.equals(currentVendor);
    }

    /**
     * Reads the raw fields, so before init has run a null vendor makes this and the next two
     * checks return false.
     */
    public boolean isCurrentPaoFu() {
        return VENDOR_XIAOMI.equals(currentVendor) && SPEAKER_XINRAN.equals(currentSpeaker);
    }

    public boolean isCurrentMoLi() {
        return VENDOR_XIAOMI.equals(currentVendor) && !SPEAKER_XINRAN.equals(currentSpeaker);
    }

    public boolean isCurrentQingCong() {
        return VENDOR_XIAOMI_M88.equals(currentVendor);
    }

    public String getCurrentVendor() {
        return currentVendor == null ? "" : currentVendor;
    }

    /**
     * 获取当前音色的vendorId
     *
     * @return 音色vendorId
     */
    public String getCurrentVendorId() {
        return currentVendorId == null ? "" : currentVendorId;
    }

    public String getCurrentSpeaker() {
        return currentSpeaker == null ? "" : currentSpeaker;
    }

    /**
     * 设置当前tone
     *
     * @param vendor   类型
     * @param speaker  发音人
     * @param vendorId 模型的Id
     */
    public void setCurrentTone(String vendor, String vendorId, String speaker) {
        // A null vendor becomes VENDOR_XIAOMI; an empty vendor paired with a vendor id is looked
        // up in the cached list and may still end up "" if nothing matches.
        Logger2.logDebug(TAG, "setCurrentTone vendor : " + vendor + " , vendorId : " + vendorId + " , speaker : " + speaker);
        if (vendor == null) {
            vendor = VENDOR_XIAOMI;
        } else if (vendor.isEmpty() && !TextUtils.isEmpty(vendorId)) {
            vendor = getVendorByVendorId(vendorId);
        }
        currentVendor = vendor;
        if (vendorId == null) {
            vendorId = "";
        }
        currentVendorId = vendorId;
        if (speaker == null) {
            speaker = "";
        }
        currentSpeaker = speaker;
        // The normalized values are persisted so that init can restore them on the next start, and
        // the vendor is emitted only after the store is written.
        MmkvSharedPrefs mmkvSharedPrefs = MmkvSharedPrefs.getInstance("tone_setting");
        mmkvSharedPrefs.put("key_current_vendor", vendor);
        mmkvSharedPrefs.put("key_current_tone_vendor_id", vendorId);
        mmkvSharedPrefs.put("key_current_speaker", speaker);
        currentToneSubject.onNext(getCurrentVendor());
    }

    /**
     * 从缓存的音色列表中按vendorId查找vendor
     *
     * @param vendorId 音色的vendorId
     * @return 对应的vendor，找不到时为空串
     */
    private String getVendorByVendorId(String vendorId) {
        // Scans the cached list and returns the vendor of the first model whose vendor id matches;
        // for example a cached model with vendor id "abc" and vendor "V1" gives "V1" for "abc",
        // and a missing cache or no match gives "".
        String vendor = "";
        ToneModels models = getCachedModels();
        if (models == null) {
            return vendor;
        }
        List<ToneModel> all = models.getModelList();
        for (ToneModel model : all) {
            if (TextUtils.equals(model.getVendor_id(), vendorId)) {
                vendor = model.getVendor();
                break;
            }
        }
        return vendor;
    }

    /**
     * 获取系统提供的默认音色类型
     *
     * @return 默认音色类型
     */
    public OfficialTone getDefaultOfficialTone() {
        // The official default is simply the first entry of the asset list, or null when that list
        // is missing or empty.
        return CollectionUtils.isNotEmpty(officialTones) ? officialTones.get(0) : null;
    }

    /**
     * 获取当前生效的官方音色
     * 注意，如果当前音色不是官方音色，此处返回为null
     */
    public OfficialTone getCurrentOfficialTone() {
        // Requires an exact match of both vendor and speaker against the raw fields; for example
        // vendor VENDOR_XIAOMI with speaker "xinran" finds only an entry with that same pair, and
        // a null speaker never matches.
        if (!isCurrentToneOfficial()) {
            return null;
        }

        if (CollectionUtils.isEmpty(officialTones)) {
            return null;
        }

        for (OfficialTone officialTone : officialTones) {
            String vendor = officialTone.getVendor();
            String speaker = officialTone.getSpeaker();
            if (currentVendor != null && currentVendor.equals(vendor)) {
                if (currentSpeaker != null && currentSpeaker.equals(speaker)) {
                    return officialTone;
                }
            }
        }

        return null;
    }

    /**
     * 播放自定义音色的试听音
     * 本地文件不存在且有网络时播放url，否则播放本地文件
     */
    public void playCustomSampleTts(ToneModel customTone) {
        // The early return on an empty url means playback below needs a url to be present: an
        // existing local file is played by path with media type 2, otherwise type 2 with the path
        // is used when offline, and type 3 with the url when online.
        String filePath = customTone.getSampleFilePath();
        String url = customTone.getSampleUrl();
        if (StringUtils.isEmpty(url)) {
            Logger2.logDebug(TAG, "[playSampleTts], sample url is empty!");
            return;
        }

        MediaParam mediaParam = new MediaParam();
        if (FileUtils.isFileExists(filePath)
                || StringUtils.isEmpty(url)
                || !NetworkManager.getInstance().isNetworkAvailable()) {
            mediaParam.setMediaType(2);
            mediaParam.setFilePath(filePath);
        } else {
            mediaParam.setMediaType(3);
            mediaParam.setUrl(url);
        }
        // Each playback gets fresh random dialog and audio ids.
        mediaParam.setDialogId(InstructionUtils.getRandomDialogId());
        mediaParam.setAudioId(InstructionUtils.getRandomAudioId());

        final VoiceTriggerManager voiceTriggerManager = VoiceTriggerManager.getInstance();
        // Player state 1 calls onEngineProcessStart and state 3 or an error calls
        // onEngineProcessEnd, so VoiceTriggerManager receives a start and end pair around the
        // sample.
        MagicExoPlayer.getInstance().play(mediaParam, new PlayerCallback() {
            @Override
            public void onPlayerError(int listenerType, int errorCode, String errorMsg) {
                voiceTriggerManager.onEngineProcessEnd();
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                if (playerState == 1) {
                    voiceTriggerManager.onEngineProcessStart();
                } else if (playerState == 3) {
                    voiceTriggerManager.onEngineProcessEnd();
                }
            }
        });
    }

    /**
     * 播放官方样例tts音
     * 官方音色播放raw资源，无需检查网络
     */
    public void playOfficialSampleTts(OfficialTone officialTone) {
        // The sample name is resolved at runtime as a raw resource in the app package;
        // getIdentifier returns 0 when no resource has that name, and that 0 is passed on to the
        // player as is.
        if (officialTone == null) {
            return;
        }

        String fileNameRaw = officialTone.getSample();
        MediaParam mediaParam = new MediaParam();

        mediaParam.setMediaType(1);
        int rawId = VAApplication.getContext()
                .getResources()
                .getIdentifier(fileNameRaw, "raw", AppUtils.getAppPackageName());
        mediaParam.setRawResourceId(rawId);

        mediaParam.setDialogId(InstructionUtils.getRandomDialogId());
        mediaParam.setAudioId(InstructionUtils.getRandomAudioId());

        final VoiceTriggerManager voiceTriggerManager = VoiceTriggerManager.getInstance();
        // Same start and end bracketing of VoiceTriggerManager as for custom samples.
        MagicExoPlayer.getInstance().play(mediaParam, new PlayerCallback() {
            @Override
            public void onPlayerError(int listenerType, int errorCode, String errorMsg) {
                voiceTriggerManager.onEngineProcessEnd();
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                if (playerState == 1) {
                    voiceTriggerManager.onEngineProcessStart();
                } else if (playerState == 3) {
                    voiceTriggerManager.onEngineProcessEnd();
                }
            }
        });
    }

    /**
     * 刷新音色列表，用户登录退出或切换时也需要刷新
     *
     * @param isFirstTime 是否先发送缓存的音色列表
     */
    public void refreshToneList(boolean isFirstTime) {
        //线程池执行网络请求
        getExecutor().execute(() -> fetchToneList(isFirstTime));
    }

    /**
     * 请求音色列表
     *
     * @param isFirstTime 是否先发送缓存的音色列表
     */
    private void fetchToneList(boolean isFirstTime) {
        // The cached list is emitted before the network check, so on a first refresh an offline
        // user still sees the stored voices.
        if (isFirstTime) {
            ToneModels cached = getCachedModels();
            if (cached != null) {
                modelsSubject.onNext(cached);
            }
        }
        // Offline means nothing else is emitted and the cache and selection stay untouched.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            return;
        }

        // A blocking GET on the executor thread with a fresh request id and the current
        // authorization header; a null or unsuccessful response is ignored without logging.
        String requestId = APIUtils.randomRequestId(false);
        Response response = Http.get(ApiUrls.PTTS_LIST_URL)
                .addUrlParam("request_id", requestId)
                .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                .execute();

        if (response != null && response.isSuccess()) {
            String text = response.getResult();
            Logger2.logInfo(TAG, "[refreshToneList] response is " + text + ", code is " + response.getCode());
            try {
                int resultCode = JsonUtils2.getInt(text, "code");
                // The JSON body carries its own code: 200 means a models object follows, 400
                // clears everything, anything else is only logged.
                if (resultCode == 200) {
                    String models = JsonUtils2.getString(text, "models");
                    if (models != null) {
                        ToneModels toneModels = JsonUtils2.parseObject(models, ToneModels.class);
                        if (toneModels != null) {
                            // Subscribers get the new list before the current selection is checked
                            // against it.
                            modelsSubject.onNext(toneModels);
                            boolean isCurrentToneExist = false;
                            List<ToneModel> all = toneModels.getModelList();
                            if (ListUtils.size(all) > 0) {
                                for (ToneModel tone : all) {
                                    // Marks the selection as present when any model's vendor id
                                    // equals the stored vendor id; for example current vendor id
                                    // "abc" with no "abc" in the list leaves the flag false.
                                    if (tone != null && getCurrentVendorId().equals(tone.getVendor_id())) {
                                        isCurrentToneExist = true;
                                    }
                                }
                                // Only a custom selection that has disappeared from the list is
                                // reset, so official voices survive even though their vendor id is
                                // "".
                                if (!isCurrentToneExist && !isCurrentToneOfficial()) {
                                    //当前音色已不在列表中，切回默认音色
                                    setCurrentTone(VENDOR_XIAOMI, "", "");
                                }
                                // The owner and user lists get sample urls and paths filled in
                                // before the whole object is serialized, so the cached JSON read
                                // by getCachedModels carries them; with an empty model list
                                // neither this nor the cache update runs.
                                refreshSampleTts(toneModels.getOwner());
                                refreshSampleTts(toneModels.getUser());
                                MmkvSharedPrefs.getInstance("tone_setting")
                                        .put("key_all_tone_models", JsonUtils2.toJSONString(toneModels));
                            }
                        }
                    }
                } else if (resultCode == 400) {
                    // Code 400 empties the list for subscribers, blanks the cache so
                    // getCachedModels returns null, and drops any custom selection.
                    modelsSubject.onNext(new ToneModels());
                    MmkvSharedPrefs.getInstance("tone_setting")
                            .put("key_all_tone_models", "");
                    if (!isCurrentToneOfficial()) {
                        setCurrentTone(VENDOR_XIAOMI, "", "");
                    }
                } else {
                    Logger2.logError(TAG, "[refreshToneList] resultCode is " + resultCode);
                }
            } catch (Exception e) {
                // Parse failures are logged at debug level and leave the previous state unchanged.
                Logger2.logDebug(TAG, "[refreshToneList]", e);
            }
        }
    }

    /**
     * 刷新url方式的音色试听音
     *
     * @param models 音色列表
     */
    private void refreshSampleTts(List<ToneModel> models) {
        // For each model, one blocking TTS request fetches a sample url and a download is started;
        // the stored path is the final file name even while the download is still pending.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Logger2.logDebug(TAG, "[refreshSampleTts], network is not connected!");
            return;
        }

        if (models == null) {
            return;
        }

        for (ToneModel model : models) {
            // getSampleUrl returns null for a null model, so the null check that follows only
            // guards the setters.
            String sampleUrl = getSampleUrl(model);
            if (model != null && !StringUtils.isEmpty(sampleUrl)) {
                String filePath = downloadSampleTTS(sampleUrl);
                model.setSampleUrl(sampleUrl);
                model.setSampleFilePath(filePath);
            }
        }
    }

    /**
     * 获取试听音的链接
     *
     * @param model 音色
     * @return 试听音链接的Url
     */
    private String getSampleUrl(ToneModel model) {
        // Builds a synthesis request for the sample text with the model's vendor and speaker; only
        // a body code of 1 together with a non-empty file_url counts as success, and every other
        // outcome, including an exception, returns null.
        Logger2.logDebug(TAG, "[getSampleUrl]");
        if (model == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("app_id", "YOUR_APP_ID");
            object.put("to_speak", StringUtils.getString(R.string.tone_setting_sample_tts_text));
            object.put("lang", "zh-CN");
            object.put("request_id", APIUtils.randomRequestId(false));
            object.put("vendor", model.getVendor());
            object.put("speaker", model.getSpeaker());
            object.put("volume", 50);

            Response response = Http.post(ApiUrls.TTS_URL)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                    .upJson(object.toString())
                    .execute();
            if (response != null) {
                String text = response.getResult();
                Logger2.logInfo(TAG, "[getSampleUrl] response is " + text + ", code is " + response.getCode());
                int resultCode = JsonUtils2.getInt(text, "code");
                String result = JsonUtils2.getString(text, "file_url");
                if (resultCode == 1 && !StringUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "getSampleUrl Exception: ", e);
        }
        return null;
    }

    /**
     * 下载试听音，先下载为临时文件，完成后改名为url的MD5，
     * 后续播放可以直接从本地播放。
     *
     * @param url 试听音url
     * @return 试听音文件的路径
     */
    public static String downloadSampleTTS(String url) {
        // The file name is the MD5 of the url, so the same url always maps to the same cached file
        // and is downloaded only once.
        if (StringUtils.isEmpty(url)) {
            Logger2.logDebug(TAG, "[downloadSampleTTS] url is empty!");
            return "";
        }
        String fileName = Md5Utils.MD5_32(url);
        if (StringUtils.isEmpty(fileName)) {
            Logger2.logDebug(TAG, "[downloadSampleTTS] file name is empty!");
            return "";
        }
        // Downloading into a .tmp name keeps a partial file away from filePath, which is the path
        // the existence checks test.
        String tmpName = fileName + ".tmp";
        String savePath = PathUtils.getExternalAppCachePath() + "/tone_sample/";
        FileUtils.createOrExistsDir(savePath);
        String tmpPath = savePath + tmpName;
        final String filePath = savePath + fileName;
        // An existing final file skips the download; when it is missing and the device is offline,
        // "" is returned instead of the path.
        if (!FileUtils.isFileExists(filePath)) {
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                DownloadInfo info = DownloadInfo.create(url, tmpPath);
                // The download runs asynchronously, so this method returns the final path before
                // the file exists; callers check existence before using it.
                DownloadManager.getInstance().create(info).toObservable()
                        .subscribe(
                                downloadEvent -> renameDownloadedFile(tmpPath, fileName, downloadEvent),
                                throwable -> logDownloadError(throwable)
                        );
            } else {
                Logger2.logDebug(TAG, "[downloadSampleTTS] network not connected!");
                return "";
            }
        }
        return filePath;
    }

    /**
     * FileUtils.rename takes a new file name rather than a path, so the finished file stays in
     * tone_sample; only event code 2 triggers the rename.
     */
    private static void renameDownloadedFile(String tmpPath, String fileName, DownloadEvent event) {
        // 下载完成后将临时文件改为正式文件名
        if (event.event() == 2) {
            FileUtils.rename(tmpPath, fileName);
        }
    }

    private static void logDownloadError(Throwable throwable) {
        Logger2.logError(TAG, "[downloadSampleTTS]", throwable);
    }

    /**
     * 从assets解析官方音色列表
     */
    private void parseOfficialTones() {
        // Runs from the constructor, so the first getInstance() call reads the asset
        // synchronously; on failure the official subject never emits and getDefaultOfficialTone
        // returns null.
        try {
            String json = CommonUtils.readFileFromAssets(VAApplication.getContext(), "official_tones.json");
            officialTones = JsonUtils2.parseArray(json, OfficialTone.class);
            officialToneSubject.onNext(officialTones);
        } catch (Exception e) {
            Logger2.logError(TAG, "parseOfficialToneList Exception ", e);
        }
    }

    /**
     * 添加分享的音色
     *
     * @param vendorId 分享音色的vendorId
     */
    public void addShareTone(String vendorId) {
        Logger2.logDebug(TAG, "[addShareTone]");

        // The request runs on the cached pool; the result is reported only through toasts and a
        // list refresh.
        getExecutor().execute(() -> addShareToneRequest(vendorId));
    }

    /**
     * 初始化：刷新音色列表，监听账号变化，读取当前音色设置
     */
    public void init() {
        // Account event codes 1 and 2 reset the selection and reload the list; other codes are
        // ignored.
        VAApplication.getInstance().getAccountUserCase()
                .registerAccountEvent(new ObservableUseCase.DefaultObserver<AccountEvent>() {
                    @Override
                    public void onNext(final AccountEvent value) {
                        if (value.event() == 2 || value.event() == 1) {
                            Logger2.logDebug(TAG, "user account changed, refresh tone data!");
                            resetToneOnAccountChange();
                        }
                    }
                });

        MmkvSharedPrefs mmkvSharedPrefs = MmkvSharedPrefs.getInstance("tone_setting");
        // isCurrentToneOfficial reads the in-memory vendor, so the stored vendor is loaded first.
        currentVendor = mmkvSharedPrefs.getString("key_current_vendor", VENDOR_XIAOMI);
        if (!VAApplication.getInstance().isLogin() && !isCurrentToneOfficial()) {
            // Logged out with a custom voice clears the whole store, including the cached list, so
            // the reads below fall back to VENDOR_XIAOMI for the vendor.
            mmkvSharedPrefs.clear();
        }
        // All three values are read again after the possible clear, so a cleared store yields the
        // defaults rather than the stale vendor loaded above.
        currentSpeaker = mmkvSharedPrefs.getString("key_current_speaker");
        currentVendor = mmkvSharedPrefs.getString("key_current_vendor", VENDOR_XIAOMI);
        currentVendorId = mmkvSharedPrefs.getString("key_current_tone_vendor_id");
        // refreshToneList(true) runs on the executor only after these fields are loaded.
        currentToneSubject.onNext(getCurrentVendor());
        // Passing true makes the refresh emit the cached list first, when one survived the check
        // above.
        refreshToneList(true);
    }

    /**
     * 账号变更后重置音色设置并刷新音色列表
     */
    private void resetToneOnAccountChange() {
        // The stored vendor is read, but the official test uses the in-memory vendor; a custom
        // selection becomes VENDOR_XIAOMI.
        MmkvSharedPrefs mmkvSharedPrefs = MmkvSharedPrefs.getInstance("tone_setting");
        String vendor = mmkvSharedPrefs.getString("key_current_vendor", currentVendor);
        if (!isCurrentToneOfficial()) {
            vendor = VENDOR_XIAOMI;
        }
        // Clearing removes the cached list and the vendor id, so the refresh below emits nothing
        // cached and waits for the network.
        mmkvSharedPrefs.clear();
        // VENDOR_XIAOMI is paired with SPEAKER_XINRAN, so for example a custom vendor "V1" ends up
        // as tone id TONE_ID_XIAOMI_XINRAN after an account change.
        setCurrentTone(vendor, "", VENDOR_XIAOMI.equals(vendor) ? SPEAKER_XINRAN : "");
        refreshToneList(true);
    }

    /**
     * 订阅音色列表的变化
     *
     * @param consumer 订阅者
     * @return Disposable
     */
    public Disposable registerReceiver(Consumer<ToneModels> consumer) {
        // The BehaviorSubject replays the latest list to each new subscriber; errors are only
        // logged, and the caller owns the returned Disposable.
        return modelsSubject.compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
                .subscribe(
                        consumer,
                        throwable -> logModelsError(throwable)
                );
    }

    private static void logModelsError(Throwable throwable) {
        Logger2.logError(TAG, throwable.getMessage());
    }

    /**
     * 订阅官方音色列表
     *
     * @param consumer 订阅者
     * @return Disposable
     */
    public Disposable registerOfficialToneReceiver(Consumer<List<OfficialTone>> consumer) {
        // Subscribes on the io scheduler and delivers on the Android main thread, replaying the
        // list parsed in the constructor.
        return officialToneSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        consumer,
                        throwable -> logOfficialToneError(throwable)
                );
    }

    private static void logOfficialToneError(Throwable throwable) {
        Logger2.logError(TAG, throwable.getMessage());
    }

    /**
     * 从缓存中读取模型列表
     *
     * @return ToneModels
     */
    private ToneModels getCachedModels() {
        // A missing or empty entry gives null; otherwise the parse result is returned as is.
        String data = MmkvSharedPrefs.getInstance("tone_setting").getString("key_all_tone_models");
        if (!TextUtils.isEmpty(data)) {
            ToneModels models = JsonUtils2.parseObject(data, ToneModels.class);
            return models;
        }
        return null;
    }

    /**
     * 更新音色名称
     *
     * @param model 音色
     * @param name  音色名称
     */
    public void renameTone(ToneModel model, String name) {
        Logger2.logDebug(TAG, "[renameTone]");

        // The update runs on the cached pool; failures show a toast from renameToneRequest.
        getExecutor().execute(() -> renameToneRequest(model, name));
    }

    /**
     * 删除自定义的音色
     *
     * @param model 音色
     */
    public void removeTone(ToneModel model) {
        Logger2.logDebug(TAG, "[removeTone]");

        // The delete runs on the cached pool; failures are only logged.
        getExecutor().execute(() -> deleteToneRequest(model));
    }

    /**
     * 请求删除音色
     *
     * @param model 音色
     */
    private void deleteToneRequest(ToneModel model) {
        // Sends a DELETE whose JSON body holds the model name and vendor id; a body code of 200
        // triggers a refresh without the cached list, and every failure is only logged.
        if (model == null) {
            return;
        }
        try {
            String requestId = APIUtils.randomRequestId(false);
            JSONObject object = new JSONObject();
            object.put("request_id", requestId);
            object.put("model_name", model.getName());
            object.put("vendor_id", model.getVendor_id());
            Response response = Http.delete(ApiUrls.PTTS_MODEL_URL)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                    .upJson(object.toString())
                    .execute();
            if (response != null && response.isSuccess()) {
                String text = response.getResult();
                Logger2.logInfo(TAG, "[removeTone] response is " + text + ", code is " + response.getCode());
                int resultCode = JsonUtils2.getInt(text, "code");
                if (resultCode == 200) {
                    refreshToneList(false);
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "removeTone Exception: ", e);
        }
    }

    /**
     * 请求修改音色名称
     *
     * @param model 音色
     * @param name  新的音色名称
     */
    private void renameToneRequest(ToneModel model, String name) {
        // A null model, an unsuccessful response, a non-200 code and an exception all end in the
        // same failure toast; only success returns early.
        if (model == null) {
            ToastUtils2.showShort(R.string.tone_setting_rename_tone_fail);
            return;
        }

        try {
            String requestId = APIUtils.randomRequestId(false);
            JSONObject object = new JSONObject();
            object.put("request_id", requestId);
            object.put("model_name", model.getName());
            object.put("vendor_id", model.getVendor_id());
            object.put("new_model_name", name);
            Response response = Http.put(ApiUrls.PTTS_MODEL_URL)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                    .upJson(object.toString())
                    .execute();
            if (response != null && response.isSuccess()) {
                String text = response.getResult();
                Logger2.logInfo(TAG, "[renameTone] response is " + text + ", code is " + response.getCode());
                int resultCode = JsonUtils2.getInt(text, "code");
                if (resultCode == 200) {
                    refreshToneList(false);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "renameTone Exception: ", e);
        }
        ToastUtils2.showShort(R.string.tone_setting_rename_tone_fail);
    }

    /**
     * 请求添加分享的音色
     *
     * @param vendorId 分享音色的vendorId
     */
    private void addShareToneRequest(String vendorId) {
        // Network and vendor id are checked before any request, and each failure path shows the
        // same toast.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Logger2.logDebug(TAG, "[addShareTone], network is not connected!");
            ToastUtils2.showShort(R.string.tone_setting_add_share_tone_fail);
            return;
        }
        if (StringUtils.isEmpty(vendorId)) {
            Logger2.logDebug(TAG, "[addShareTone], vendorId is null!");
            ToastUtils2.showShort(R.string.tone_setting_add_share_tone_fail);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request_id", APIUtils.randomRequestId(false));
            jsonObject.put("vendor_id", vendorId);
            Response response = Http.post(ApiUrls.PTTS_SHARE_URL)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                    .upJson(jsonObject.toString())
                    .execute();
            if (response != null && response.isSuccess()) {
                String text = response.getResult();
                Logger2.logInfo(TAG, "[addShareTone] response is " + text + ", code is " + response.getCode());
                int resultCode = JsonUtils2.getInt(text, "code");
                // Success refreshes the list without emitting the cached list first and shows the
                // success toast.
                if (resultCode == 200) {
                    refreshToneList(false);
                    ToastUtils2.showShort(R.string.add_success);
                    return;
                }
            }

        } catch (Exception e) {
            Logger2.logError(TAG, "addShareTone Exception: ", e);
        }
        ToastUtils2.showShort(R.string.tone_setting_add_share_tone_fail);
    }

    /**
     * All asynchronous work shares the CACHE pool, so refreshes and edits can run on different
     * threads at the same time.
     */
    private ExecutorService getExecutor() {
        return ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.CACHE);
    }

    private static void logCurrentToneError(Throwable throwable) {
        Logger2.logError(TAG, throwable.getMessage());
    }

    /**
     * 订阅当前音色的变化
     *
     * @param consumer 订阅者
     * @return Disposable
     */
    public Disposable registerCurrentToneReceiver(Consumer<String> consumer) {
        // Emits the vendor string set by setCurrentTone and replays the latest one to each new
        // subscriber.
        return currentToneSubject.compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer()).subscribe(consumer, throwable -> logCurrentToneError(throwable));
    }

    /**
     * The instance is created on the first getInstance() call, and the JVM's class initialization
     * makes sure only one is built.
     */
    private static class InstanceHolder {
        private static final ToneHelper INSTANCE = new ToneHelper();
    }

    public static ToneHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only the official list is loaded here; init must be called separately to restore the
     * selection and start the refresh.
     */
    private ToneHelper() {
        parseOfficialTones();
    }
}
