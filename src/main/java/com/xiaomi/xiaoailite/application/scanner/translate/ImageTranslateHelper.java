/*
 * Drives picture translation through a lazily built singleton. translateImage checks the picture
 * and network and has DocumentOcrHelper read the text; translateText then sends that text as an
 * NLP request and waits for a translation card on the scan-translation session events. When the
 * card arrives, drawTranslation renders the text over a copy of the picture on the IO pool, and
 * the result is stored as the latest TranslateResult and passed to the callback on the UI thread.
 * The chosen languages and reading mode are plain fields read by languageCode and
 * getCurrentShowResult, and the read-aloud state is a BehaviorSubject fed by playing-state events.
 */
package com.xiaomi.xiaoailite.application.scanner.translate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentOcrHelper;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Translates the text of a picture: the text is read by the OCR server (DocumentOcrHelper), sent
 * as a scan-translation request (trigger mode 6) from the source to the target language, and the
 * translation card's text is laid over the picture. Holds the chosen languages, the latest result,
 * the reading-mode display (original, both, translation) and reads the translation aloud.
 */
public final class ImageTranslateHelper {
    private static final String TAG = "ImageTranslateHelper";
    private static final int TRIGGER_MODE_SCAN_TRANSLATION = 6;
    private static final String QUERY_ORIGIN = "com.miui.voiceassist.query&&dialog_translation";

    /**
     * Reading modes; each value is also the index of its name in the image_translate_language_mode
     * array.
     */
    public static final int LANGUAGE_MODE_SOURCE = 0;
    public static final int LANGUAGE_MODE_BILINGUAL = 1;
    public static final int LANGUAGE_MODE_DEST = 2;

    /**
     * volatile is what keeps the double-checked locking in getInstance from handing out a
     * half-built instance.
     */
    private static volatile ImageTranslateHelper instance;

    /**
     * Starts false and follows each playing-state event, so it always holds the last known state.
     */
    private final BehaviorSubject<Boolean> readState = BehaviorSubject.createDefault(false);
    private String sourceLanguage = StringUtils.getString(R.string.image_translate_language_english);
    private String destLanguage = StringUtils.getString(R.string.image_translate_language_simple_chinese);
    private int languageMode = LANGUAGE_MODE_DEST;
    /**
     * volatile because it is written on an IO pool thread and read from others.
     */
    private volatile TranslateResult translateResult;
    /**
     * The one wait for a translation card; each translateText disposes the previous wait, so an
     * earlier request's card is no longer handled.
     */
    private Disposable pendingTranslation;

    private ImageTranslateHelper() {
        // Subscribed once, in the constructor, so it lasts as long as the singleton.
        ConversationManager.getInstance().registerFloatSessionEvent(event -> {
            if (event instanceof AiEvent.PlayingStateEvent) {
                readState.onNext(((AiEvent.PlayingStateEvent) event).isPlaying());
            }
        });
    }

    public static ImageTranslateHelper getInstance() {
        if (instance == null) {
            synchronized (ImageTranslateHelper.class) {
                if (instance == null) {
                    instance = new ImageTranslateHelper();
                }
            }
        }
        return instance;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public TranslateResult getTranslateResult() {
        return translateResult;
    }

    public int getLanguageMode() {
        return languageMode;
    }

    public void setLanguageMode(int languageMode) {
        this.languageMode = languageMode;
    }

    /** The name of the reading-mode display, as the mode menu lists it. */
    public String getLanguageModeText() {
        String[] names = StringUtils.getStringArray(R.array.image_translate_language_mode);
        // An out-of-range mode yields an empty string, not an exception.
        return languageMode >= 0 && languageMode < names.length ? names[languageMode] : "";
    }

    public String getContentType() {
        return getLanguageModeText();
    }

    /** The latest result as the reading mode shows it: the original, both, or the translation. */
    public String getCurrentShowResult() {
        TranslateResult result = translateResult;
        if (result == null) {
            return "";
        }
        switch (languageMode) {
            case LANGUAGE_MODE_SOURCE:
                return result.getSourceText();
            case LANGUAGE_MODE_BILINGUAL:
                // Bilingual shows the source text, then the translation on the next line.
                return result.getSourceText() + "\n" + result.getDestText();
            default:
                return result.getDestText();
        }
    }

    /** Subscribes to whether the translation is being read aloud; the current state comes first. */
    public Disposable getReadStateSubject(Consumer<Boolean> consumer) {
        // The caller must dispose the returned Disposable to stop receiving updates.
        return readState.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public void readTranslationResult(String text) {
        if (TextUtils.isEmpty(text)) {
            Logger2.w(TAG, "readTranslationResult: nothing to read");
            return;
        }
        TtsOptions options = new TtsOptions();
        options.ttsText = text;
        options.finished = true;
        AIRequestController.getInstance().speakWithEngine(options);
    }

    /** Stops the reading this helper started; other requests are left alone. */
    public void stopReadTranslationResult() {
        // Relies on the last playing-state event: if nothing is playing, no request is stopped.
        if (Boolean.TRUE.equals(readState.getValue())) {
            AIRequestController.getInstance().stopCurrentRequest();
        }
    }

    /**
     * Translates the picture's text. The callback hears onStart, then onFinish or onFail, on the
     * UI thread.
     */
    public void translateImage(Bitmap bitmap, TranslateCallback callback) {
        // Posted before the checks, so onStart comes ahead of any onFail in the UI queue.
        HandlerUtils2.postOnUiThread(callback::onStart);
        if (bitmap == null || bitmap.isRecycled()) {
            HandlerUtils2.postOnUiThread(() -> callback.onFail("no picture"));
            return;
        }
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            HandlerUtils2.postOnUiThread(() -> callback.onFail(StringUtils.getString(R.string.image_translate_network_failed)));
            return;
        }
        // Codes are fixed here, so a language changed after this call does not affect this
        // request.
        final String srcLang = languageCode(sourceLanguage);
        final String destLang = languageCode(destLanguage);
        new DocumentOcrHelper(new DocumentOcrHelper.OcrCallback() {
            @Override
            public void onOcrSuccess(String content) {
                translateText(bitmap, content.trim(), srcLang, destLang, callback);
            }

            @Override
            public void onOcrFail(String code) {
                HandlerUtils2.postOnUiThread(() -> callback.onFail(code));
            }
        }).documentOCR(bitmap, srcLang);
    }

    /** Runs on the UI thread: the request goes out, the translation comes back as a card. */
    private void translateText(Bitmap bitmap, String sourceText, String srcLang, String destLang,
                               TranslateCallback callback) {
        if (pendingTranslation != null) {
            pendingTranslation.dispose();
        }
        pendingTranslation = ConversationManager.getInstance().registerScanTranslationSessionEvent(event -> {
            // Other events and cards of other kinds keep the wait open.
            if (!(event instanceof AiEvent.CardShownEvent)) {
                return;
            }
            BaseEntity entity = ((AiEvent.CardShownEvent) event).getCard().getData();
            if (!(entity instanceof TranslationDialogEntity)) {
                return;
            }
            // Disposed before anything else, so only the first translation card is handled; the
            // field still holds this wait, since a newer call would have disposed it.
            pendingTranslation.dispose();
            String destText = ((TranslationDialogEntity) entity).getDestText();
            if (TextUtils.isEmpty(destText)) {
                callback.onFail("empty translation");
                return;
            }
            // Copying and drawing a full picture runs on the IO pool; the result is stored before
            // onFinish is posted, so getTranslateResult already returns it then.
            ThreadPoolManager.getInstance().executeOnIOPool(() -> {
                TranslateResult result = new TranslateResult(sourceText, destText, drawTranslation(bitmap, destText));
                translateResult = result;
                HandlerUtils2.postOnUiThread(() -> callback.onFinish(result));
            });
        });
        ArrayList<String> supportLang = new ArrayList<>(2);
        supportLang.add(srcLang);
        supportLang.add(destLang);
        // TTS is turned off for the request; speech happens only through readTranslationResult.
        NlpRequestParam nlp = new NlpRequestParam.Builder()
                .setQuery(sourceText)
                .setQueryOrigin(QUERY_ORIGIN)
                .setTriggerMode(TRIGGER_MODE_SCAN_TRANSLATION)
                .setSkillType(1)
                .setSrcAsrContextLanguage(srcLang)
                .setDestAsrContextLanguage(destLang)
                .setSupportLang(supportLang)
                .setDisableTts(true)
                .build();
        AIRequestController.getInstance().startNlpAsync(nlp);
    }

    private static String languageCode(String language) {
        // Only the simplified Chinese name maps to "zh-chs"; every other name maps to "en".
        return StringUtils.equals(language, StringUtils.getString(R.string.image_translate_language_simple_chinese))
                ? "zh-chs" : "en";
    }

    /** The picture under a light veil with the translation written over it. */
    private static Bitmap drawTranslation(Bitmap source, String text) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A white veil at 0xCC alpha, about 80% opaque, fades the picture under the text.
        canvas.drawColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text size is width / 18 with a 12 px floor: width 1080 gives 60 px text, 54 px padding
        // and a 972 px wrap width.
        paint.setTextSize(Math.max(12, result.getWidth() / 18f));
        int padding = result.getWidth() / 20;
        StaticLayout layout = StaticLayout.Builder
                .obtain(text, 0, text.length(), paint, Math.max(1, result.getWidth() - 2 * padding))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        // Text starts one padding in from the top-left corner; StaticLayout wraps it at the inner
        // width.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return result;
    }
}
