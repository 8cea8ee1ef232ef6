/*
 * Holds the translation feature's language table and its entry points for starting speech, text
 * and simultaneous-interpretation requests. initLanguageInfo builds the table once from parallel
 * resource string arrays, and every text lookup then scans it by asrContext, returning an empty
 * string until it is filled. The chosen source and destination languages are cached in static
 * fields and persisted in the "language" preference store, loaded lazily on first read. The
 * request methods build parameter objects and hand them to AIRequestController, and the ASR and
 * NLP paths also record origin, target and entry type on the translation reporter state.
 */
package com.xiaomi.xiaoailite.ai.translation.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.translation.extra.TranslationLanguageItem;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译语言信息及请求工具
 */
public final class LanguageUtils {
    public static final String LANG_EN_US = "en-US";
    public static final String LANG_ZH_CN = "zh-CN";
    public static final String LANG_ZH_CHS = "zh-chs";
    public static final String LANG_EN = "en";

    private static final String TAG = "LanguageUtils";

    /**
     * Guards initLanguageInfo so a second call does not append a duplicate copy of every language
     * item to both lists.
     */
    private static boolean sInitialized;

    /**
     * Filled in resource order by initLanguageInfo; each lookup method returns the first item
     * whose asrContext or shortForm matches.
     */
    private static final List<TranslationLanguageItem> sLanguageInfos = new ArrayList<>();
    /**
     * Holds each item's shortForm at the same index as sLanguageInfos, and is sent as the
     * supported-language list on NLP requests.
     */
    private static final List<String> sSupportLanguages = new ArrayList<>();
    /**
     * In-memory copies of the persisted selections; an empty value makes the matching getter
     * reload from the preference store.
     */
    private static String sSrcAsrContextLanguage;
    private static String sDestAsrContextLanguage;

    /**
     * 判断网络是否可用，网络不可用会toast提示
     *
     * @return 网络不可用时返回true
     */
    public static boolean checkNetworkUnavailable() {
        // The result is inverted: true means no network, and the toast is shown as a side effect,
        // so callers need not show their own message.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils2.showShort(R.string.no_network);
            return true;
        }

        return false;
    }

    /**
     * 停止拾音
     */
    public static void endVad() {
        AIRequestController.getInstance().endVad();
    }

    /**
     * 获取AsrBtnShow
     *
     * @param language 语言
     * @return AsrBtnShow
     */
    public static String getAsrBtnShow(String language) {
        // Returns an empty string when no item matches or initLanguageInfo has not run yet,
        // because the list is then empty.
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.asrBtnShow;
                break;
            }
        }

        return showText;
    }

    /**
     * 查询语音识别提示是否展示过。
     *
     * @return 是否展示过
     */
    public static boolean getAsrGuideShowed() {
        // Defaults to false, so the guide counts as not yet shown until setAsrGuideShowed(true)
        // stores the flag.
        return MmkvSharedPrefs.getInstance("language")
                .getBoolean("asr_guide_showed", false);
    }

    /**
     * 获取播报显示引导文案
     *
     * @param sourceLang 源
     * @return 显示文案
     */
    public static String getBtnCardGuideShow(String sourceLang) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(sourceLang, item.asrContext)) {
                showText = item.btnCardGuide;
                break;
            }
        }

        return showText;
    }

    /**
     * 获取 chineseDesc
     *
     * @param language 语言
     * @return chineseDesc
     */
    public static String getChineseDesc(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.chineseDesc;
                break;
            }
        }

        return showText;
    }

    /**
     * 获取点击翻译提示
     *
     * @param language 语言
     * @return 点击翻译提示文案
     */
    public static String getClickTranslationTip(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.clickTranslationTip;
                break;
            }
        }

        return showText;
    }

    /**
     * 获取目标语种
     *
     * @return 目标语种
     */
    public static String getDestAsrContextLanguage() {
        // Reads the store only while the cache is empty; with nothing stored the value falls back
        // to "en-US".
        if (TextUtils.isEmpty(sDestAsrContextLanguage)) {
            Logger2.d(TAG, "getDestAsrContextLanguage: from SP");
            sDestAsrContextLanguage =
                    MmkvSharedPrefs.getInstance("language")
                            .getString("dest_language", LANG_EN_US);
        }
        return sDestAsrContextLanguage;
    }

    /**
     * 获取首个字
     *
     * @param language 语言
     * @return 首个字
     */
    public static String getFirstWord(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.firstWord;
                break;
            }
        }

        return showText;
    }

    /**
     * 获取Drawable
     *
     * @return Drawable
     */
    public static Drawable getGradientDrawable() {
        Resources resources = VAApplication.getContext().getResources();
        // Builds a new drawable on every call, so callers may change it without affecting one
        // another.
        int[] colors = new int[]{resources.getColor(R.color.translation_pull_down_guide_start_color),
                resources.getColor(R.color.translation_pull_down_guide_end_color)};
        // The start color sits at the top edge and the end color at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        return gradientDrawable;
    }

    /**
     * 获取说话提示
     *
     * @param language 语言
     * @return 说话提示文案
     */
    public static String getLanguageSpeakTip(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.speakTip;
                break;
            }
        }

        return showText;
    }

    /**
     * 获取监听提示
     *
     * @param language 语言
     * @return 监听提示
     */
    public static String getListeningTip(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.listeningTip;
                break;
            }
        }

        return showText;
    }

    /**
     * 查询下拉引导提示是否展示过。
     *
     * @return 是否展示过
     */
    public static boolean getPullDownGuideShowed() {
        return MmkvSharedPrefs.getInstance("language")
                .getBoolean("pull_down_guide_showed", false);
    }

    /**
     * 获取源语种
     *
     * @return 源语种
     */
    public static String getSrcAsrContextLanguage() {
        // Loads lazily like the destination getter; with nothing stored the value falls back to
        // "zh-CN".
        if (TextUtils.isEmpty(sSrcAsrContextLanguage)) {
            Logger2.d(TAG, "getSrcAsrContextLanguage: from SP");
            sSrcAsrContextLanguage =
                    MmkvSharedPrefs.getInstance("language")
                            .getString("src_language", LANG_ZH_CN);
        }

        return sSrcAsrContextLanguage;
    }

    /**
     * 获取支持语种列表
     *
     * @return 支持语种列表
     */
    public static List<String> getSupportLanguage() {
        // Returns the live list rather than a copy, so any change a caller makes also changes what
        // later NLP requests send.
        return sSupportLanguages;
    }

    /**
     * 获取翻译提示
     *
     * @param language 语言
     * @return 翻译提示
     */
    public static String getTranslatingTip(String language) {
        String showText = "";
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(language, item.asrContext)) {
                showText = item.translatingTip;
                break;
            }
        }

        return showText;
    }

    /**
     * 初始化语言信息
     */
    public static void initLanguageInfo() {
        if (sInitialized) {
            return;
        }

        Logger2.d(TAG, "initLanguageInfo");
        Resources resources = VAApplication.getContext().getResources();
        // All ten arrays are read by the same index, so they must list languages in the same order
        // and each must be at least as long as the first-word array.
        String[] chineseDescArray = resources.getStringArray(R.array.language_chinese_desc);
        String[] firstWordArray = resources.getStringArray(R.array.language_first_word);
        String[] shortFormArray = resources.getStringArray(R.array.language_short_form);
        String[] asrContextArray = resources.getStringArray(R.array.language_asr_context);
        String[] asrBtnShowArray = resources.getStringArray(R.array.language_asr_btn_show);
        String[] btnCardGuideArray = resources.getStringArray(R.array.language_btn_card_guide);
        String[] speakTipArray = resources.getStringArray(R.array.language_speak_tip);
        String[] listeningArray = resources.getStringArray(R.array.language_listening);
        String[] translatingArray = resources.getStringArray(R.array.language_translating);
        String[] clickTranslationArray = resources.getStringArray(R.array.language_click_translation);
        // The loop count comes from the first-word array only; a shorter array among the other
        // nine throws ArrayIndexOutOfBoundsException part way, leaving items already added and
        // sInitialized still false.
        int len = firstWordArray.length;
        TranslationLanguageItem item;

        for (int i = 0; i < len; i++) {
            item = new TranslationLanguageItem();
            item.chineseDesc = chineseDescArray[i];
            item.firstWord = firstWordArray[i];
            item.shortForm = shortFormArray[i];
            item.asrContext = asrContextArray[i];

            item.asrBtnShow = asrBtnShowArray[i];
            item.btnCardGuide = btnCardGuideArray[i];
            item.speakTip = speakTipArray[i];
            item.listeningTip = listeningArray[i];
            item.translatingTip = translatingArray[i];
            item.clickTranslationTip = clickTranslationArray[i];

            sLanguageInfos.add(item);
            // Keeps the support list index-aligned with sLanguageInfos, so entry i of both
            // describes the same language.
            sSupportLanguages.add(item.shortForm);
        }

        // Preloads both persisted selections into the caches so later reads skip the preference
        // store.
        sSrcAsrContextLanguage = getSrcAsrContextLanguage();
        sDestAsrContextLanguage = getDestAsrContextLanguage();
        // Set only after both lists are filled, so an exception above lets a later call run again.
        sInitialized = true;
    }

    /**
     * engine是否处于活跃状态
     *
     * @return true时是活跃的
     */
    public static boolean isEngineActive() {
        // True whenever the controller reports its engine is not idle.
        return !AIRequestController.getInstance().isEngineIdle();
    }

    /**
     * 查询是否是支持的asr_context
     *
     * @param asrContext asr_context
     * @return true时是支持的
     */
    public static boolean isSupportAsrContextLanguage(String asrContext) {
        // Null and empty input count as unsupported before the table is scanned.
        if (TextUtils.isEmpty(asrContext)) {
            return false;
        }

        // Before initLanguageInfo runs the list is empty, so every language reports as
        // unsupported.
        boolean isSupport = false;
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(asrContext, item.asrContext)) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }

    /**
     * 设置语音识别提示已经展示过。
     *
     * @param asrGuideShowed 是否展示过
     */
    public static void setAsrGuideShowed(boolean asrGuideShowed) {
        MmkvSharedPrefs.getInstance("language")
                .put("asr_guide_showed", asrGuideShowed);
    }

    /**
     * 设置目标语种
     *
     * @param language 目标语种
     */
    public static void setDestAsrContextLanguage(String language) {
        // Empty input is ignored, so the cached value can never be cleared by this setter and the
        // lazy reload in the getter is not re-triggered.
        if (TextUtils.isEmpty(language)) {
            return;
        }

        // The cache and the stored value are updated together, so the getter returns the new value
        // at once and after a restart.
        sDestAsrContextLanguage = language;
        MmkvSharedPrefs.getInstance("language")
                .put("dest_language", language);
    }

    /**
     * 设置下拉引导提示已经展示过。
     *
     * @param pullDownGuideShowed 是否展示过
     */
    public static void setPullDownGuideShowed(boolean pullDownGuideShowed) {
        MmkvSharedPrefs.getInstance("language")
                .put("pull_down_guide_showed", pullDownGuideShowed);
    }

    /**
     * 设置源语种
     *
     * @param language 源语种
     */
    public static void setSrcAsrContextLanguage(String language) {
        // Same rule as the destination setter: empty input leaves both cache and store unchanged.
        if (TextUtils.isEmpty(language)) {
            return;
        }

        sSrcAsrContextLanguage = language;
        MmkvSharedPrefs.getInstance("language")
                .put("src_language", language);
    }

    /**
     * 发起语音识别请求
     *
     * @param src  原语言
     * @param dest 目标语言
     */
    public static void startAsrRequest(String src, String dest) {
        // The src and dest values go into the request as given, with no shortForm conversion,
        // unlike startNlpRequest.
        BtSpeechRequestParam asrRequestParam = new BtSpeechRequestParam.Builder()
                .setQueryOrigin("com.miui.voiceassist.query&&dialog_translation")
                .setTriggerMode(2)
                .setSkillType(1)
                .setSrcAsrContextLanguage(src)
                .setDestAsrContextLanguage(dest)
                .build();

        // Starts the request asynchronously; the reporter fields below are set right after,
        // without waiting for any recognition result.
        AIRequestController.getInstance().startAsrAsync(asrRequestParam);

        TranslationOneTrackReporter.TranslationState.INSTANCE.setOrigin(src);
        TranslationOneTrackReporter.TranslationState.INSTANCE.setTarget(dest);
        TranslationOneTrackReporter.TranslationState.INSTANCE.setEnterType("点击语音按钮");
    }

    /**
     * 发起语义请求
     *
     * @param query    query
     * @param editCard 编辑card
     */
    public static void startNlpRequest(String query, BaseCard editCard) {
        Logger2.d(TAG, "startNlpRequest: query = " + query);
        String src;
        String dest;
        // Only a card of the dialog translation page type supplies its own language pair; any
        // other card, or none, uses the saved source and destination.
        if (editCard != null && editCard.getType() == BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            TranslationDialogEntity entity = (TranslationDialogEntity) editCard.getData();
            // A matching card with no data stops here, so no request is sent and no report state
            // is set.
            if (entity == null) {
                Logger2.e(TAG, "startNlpRequest: entity is null");
                return;
            }
            src = entity.getSrcLanguage();
            dest = entity.getDestLanguage();
        } else {
            src = getSrcAsrContextLanguage();
            dest = getDestAsrContextLanguage();
        }

        // Both values are mapped from asrContext to shortForm; a value not in the table passes
        // through unchanged, for example "zh-CN" stays "zh-CN" if no item has that asrContext.
        String srcLang = transformShortFormFromAsrContext(src);
        String destLang = transformShortFormFromAsrContext(dest);

        NlpRequestParam requestParam = new NlpRequestParam.Builder()
                .setQuery(query)
                .setQueryOrigin("com.miui.voiceassist.query&&dialog_translation")
                .setTriggerMode(2)
                .setSkillType(1)
                .setSrcAsrContextLanguage(srcLang)
                .setDestAsrContextLanguage(destLang)
                .setSupportLang(getSupportLanguage())
                .setEditCard(editCard)
                .build();

        AIRequestController.getInstance().startNlpAsync(requestParam);

        // The reporter records the asrContext values, not the shortForm values sent in the
        // request.
        TranslationOneTrackReporter.TranslationState.INSTANCE.setOrigin(src);
        TranslationOneTrackReporter.TranslationState.INSTANCE.setTarget(dest);
        TranslationOneTrackReporter.TranslationState.INSTANCE.setEnterType("键盘输入");
    }

    /**
     * 发起同声传译的语音识别请求
     *
     * @param engine          engine代理
     * @param src             原语言
     * @param dest            目标语言
     * @param bluetoothDevice 蓝牙设备
     */
    public static void startSimultaneousTranslate(Engine2 engine, String src, String dest,
                                                  BluetoothDeviceExt bluetoothDevice) {
        // Without an engine no request is built or started; the method only logs a warning.
        if (engine == null) {
            Logger2.w(TAG, "startSimultaneousTranslate: terrible, proxy don't created");
            return;
        }
        BtSpeechRequestParam requestParam;
        // With no Bluetooth device the request uses the default audio input and the simultaneous
        // interpretation origin.
        if (bluetoothDevice == null) {
            requestParam = new BtSpeechRequestParam.Builder()
                    .setEngineProxy(engine)
                    .setQueryOrigin("com.miui.voiceassist.query&&simultaneous_interpretation")
                    .setTriggerMode(3)
                    .setSrcAsrContextLanguage(src)
                    .setDestAsrContextLanguage(dest)
                    .build();
        } else {
            // With a device, audio is taken from Bluetooth and the device's IDs are sent as
            // uppercase hex padded to four digits, for example a vendor ID of 10007 becomes
            // "2717"; values above 0xFFFF print with more digits.
            requestParam = new BtSpeechRequestParam.Builder()
                    .setEngineProxy(engine)
                    .setQueryOrigin("BluetoothStreamSinglePress")
                    .setTriggerMode(3)
                    .setAudioFromBlue(true)
                    .setBtDevice(bluetoothDevice)
                    .setVid(String.format("%04X", bluetoothDevice.getVendorID()))
                    .setPid(String.format("%04X", bluetoothDevice.getProductID()))
                    .setSrcAsrContextLanguage(src)
                    .setDestAsrContextLanguage(dest)
                    .build();
        }

        AIRequestController.getInstance().startAsrAsync(requestParam);
    }

    /**
     * 结束请求
     */
    public static void stopRequest() {
        // Stops whatever request the controller is running, not only a translation request.
        AIRequestController.getInstance().stopCurrentRequest();
    }

    /**
     * 由shortForm转换为asrContext，找不到时原样返回
     *
     * @param shortForm shortForm
     * @return asrContext
     */
    public static String transformAsrContextFromShortForm(String shortForm) {
        // Starts from the input so an unknown shortForm is returned as is rather than null.
        String asrContext = shortForm;
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(shortForm, item.shortForm)) {
                asrContext = item.asrContext;
                break;
            }
        }

        return asrContext;
    }

    /**
     * 转化语种
     *
     * @param language 语种
     * @return 转化后的language
     */
    public static String transformLang(String language) {
        // The argument must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (language) {
            case LANG_ZH_CN:
            case LANG_ZH_CHS:
                // Both Chinese codes map to "zh-chs" and both English codes to "en"; anything
                // else, for example "ja", gives an empty string.
                return LANG_ZH_CHS;
            case LANG_EN_US:
            case LANG_EN:
                return LANG_EN;
            default:
                return "";
        }
    }

    /**
     * 由asrContext转换为shortForm，找不到时原样返回
     *
     * @param asrContext asrContext
     * @return shortForm
     */
    public static String transformShortFormFromAsrContext(String asrContext) {
        // Mirror of transformAsrContextFromShortForm: the first item with an equal asrContext
        // decides, and an unmatched or null input is returned unchanged.
        String shortForm = asrContext;
        for (TranslationLanguageItem item : sLanguageInfos) {
            if (TextUtils.equals(asrContext, item.asrContext)) {
                shortForm = item.shortForm;
                break;
            }
        }

        return shortForm;
    }
}
