/*
 * Renders a translation result card from a JSON string held in the entity, showing the target
 * language name, the source text and the translated text, with read-aloud, copy and open-chat
 * actions. updateUI parses the entity first. When cardLocation is 2 it then dims the read-aloud
 * controls. For any other location it creates a PlayerListener, starts playback and makes the
 * language view the read-aloud button. Playback goes through MagicExoPlayer with the shared
 * playerCallback, whose callbacks drive the Lottie animation through updateSkillBar. Views are
 * looked up once in onFinishInflate, so updateUI relies on inflation having finished, and each
 * click action reports an event tagged big or small card by whether cardLocation is 1.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.AiEngine;
import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity;
import com.xiaomi.xiaoailite.ai.translation.fragment.TranslationChatFragment;
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 翻译能力的H5页面卡
 */
public class TranslationH5PageCardLayout extends BaseCardLayout<TemplateH5PageEntity> implements View.OnClickListener {
    private static final String TAG = "TranslationH5PageCardLayout";
    private TextView languageTextView;
    private LottieAnimationView playingAnimView;
    private TextView sourceTextView;
    private TextView resultTextView;

    /**
     * Set by loadEntity from dest_text_audio_url; it keeps its previous value if parsing throws
     * before that key is read, and playAudio plays nothing while it is empty.
     */
    private String audioUrl;

    public TranslationH5PageCardLayout(Context context) {
        super(context);
    }

    public TranslationH5PageCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationH5PageCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parses the JSON in getParam and fills the language, source and result views. Any exception
     * is only logged and leaves the views as they were. Missing text or audio keys read as empty.
     */
    private void loadEntity(TemplateH5PageEntity entity) {
        String param = entity.getParam();
        try {
            JSONObject jsonObject = new JSONObject(param);
            // getString throws when dest_language is absent, so in that case the audio URL and
            // both texts are not updated either; the other keys use optString and cannot throw
            // this way.
            String destLanguageCode = jsonObject.getString("dest_language");
            if (!StringUtils.isEmpty(destLanguageCode)) {
                // A code with no '-' is used whole, and so is one that starts with '-', because i
                // must be above 0.
                int i = destLanguageCode.indexOf('-');
                if (i > 0) {
                    //如：en-US取前面的即可
                    destLanguageCode = destLanguageCode.substring(0, i);
                }
                Locale locale = new Locale(destLanguageCode);
                // The name is given in Chinese; for a code Java has no name for,
                // getDisplayLanguage returns the code itself, e.g. "xx" shows as "xx".
                languageTextView.setText(locale.getDisplayLanguage(Locale.CHINA));
            }
            audioUrl = jsonObject.optString("dest_text_audio_url");
            sourceTextView.setText(jsonObject.optString("src_text"));
            resultTextView.setText(jsonObject.optString("dest_text"));
        } catch (Exception e) {
            Logger2.e(TAG, "showAllText exception: " + e.toString());
        }
    }

    /**
     * Both player state changes and player error codes arrive here. Status 1 runs the looping
     * animation, and any other value cancels it and parks it on frame 50, the same rest frame set
     * during setup.
     */
    private void updateSkillBar(int playStatus) {
        Logger2.d(TAG, "updatePlayStatus: playState = " + playStatus);
        if (playStatus == 1) {
            playingAnimView.playAnimation();
        } else {
            playingAnimView.cancelAnimation();
            playingAnimView.setFrame(50);
        }
    }

    private void setupClickListener() {
        sourceTextView = findViewById(R.id.tv_translation_source);
        resultTextView = findViewById(R.id.tv_translation_result);
        languageTextView = findViewById(R.id.tv_language);
        playingAnimView = findViewById(R.id.iv_lottie_playing);
        // The animation repeats until it is cancelled, and frame 50 is shown as the idle look
        // before any playback.
        playingAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playingAnimView.setAnimation(R.raw.card_translation_playing);
        playingAnimView.setRepeatCount(LottieDrawable.INFINITE);
        playingAnimView.setFrame(50);
        // Only copy and chat are wired here; the language view gets its listener in
        // onAudioPlayStarted, so it stays inert on a cardLocation 2 card.
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_dialog_translation).setOnClickListener(this);
    }

    /**
     * Used instead of autoplay when cardLocation is 2: the language view and animation drop to 30%
     * opacity and the language view stops taking clicks.
     */
    private void disposeAudioPlay() {
        languageTextView.setAlpha(0.30f);
        languageTextView.setClickable(false);
        playingAnimView.setAlpha(0.30f);
    }

    private void playAudio() {
        final TemplateH5PageEntity data = this.data;
        if (data == null) {
            return;
        }
        // Both the URL and the audio id are required; onLanguageClick later recognises this
        // playback by the dialog id and audio id pair.
        if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(data.getAudioId())) {
            final AiEngine requestController = AIRequestController.getInstance();
            // A TTS reply still speaking is stopped first, so the card audio does not overlap it.
            if (requestController.isTtsPlaying()) {
                requestController.stopCurrentRequest();
            }
            MediaParam mediaParam = new MediaParam();
            mediaParam.setMediaType(3);
            mediaParam.setUrl(audioUrl);
            mediaParam.setStartPosition(0L);
            mediaParam.setDialogId(data.getDialogId());
            mediaParam.setAudioId(data.getAudioId());
            // playerCallback is created in onAudioPlayStarted; player state changes reach
            // updateSkillBar through it.
            MagicExoPlayer.getInstance().play(mediaParam, playerCallback);
        }
    }

    private void onLanguageClick() {
        final TemplateH5PageEntity data = this.data;
        if (data == null) {
            return;
        }
        final MagicExoPlayer player = MagicExoPlayer.getInstance();
        // Acts as a toggle. If the player holds this card's dialog and audio id and is playing, it
        // stops; otherwise, whether idle or playing something else, playback restarts from
        // position 0.
        if (player.isMyPlayer(data.getDialogId(), data.getAudioId()) && player.isPlaying()) {
            player.stop();
        } else {
            playAudio();
        }
        // cardLocation 1 is reported as the big card and every other value as the small card.
        String bigCard = (cardLocation == 1) ? "大卡" : "小卡";
        TranslationOneTrackReporter.companion.reportTranslationCardClick("朗读", bigCard);
    }

    private void copyTranslation() {
        final Context context = VAApplication.getContext();
        // Copies what the result view shows, not the JSON. An empty view shows copy_fail and
        // returns before the report is sent.
        String text = resultTextView.getText().toString();
        if (StringUtils.isEmpty(text)) {
            ToastUtils2.showShort(context.getString(R.string.copy_fail));
            return;
        }
        boolean success = ClipboardUtils.copyText(context, text);
        // A failed copyText gives no toast, but the click is still reported.
        if (success) {
            ToastUtils2.showShort(context.getString(R.string.translation_copy_done));
        }
        String bigCard = (cardLocation == 1) ? "大卡" : "小卡";
        TranslationOneTrackReporter.companion.reportTranslationCardClick("复制", bigCard);
    }

    private void openTranslationChat() {
        ExtraTranslationChat param = ExtraTranslationChat.parse(this.data);
        TranslationChatFragment.launch(param, "卡片");
        String bigCard = (cardLocation == 1) ? "大卡" : "小卡";
        TranslationOneTrackReporter.companion.reportTranslationCardClick("对话翻译", bigCard);
    }

    @Override
    protected void onAudioPlayStarted() {
        // A fresh listener is created on each call, so every updateUI replaces the callback handed
        // to the player and then autoplays again.
        playerCallback = new PlayerListener();
        playAudio();
        languageTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_language) {
            onLanguageClick();
        } else if (id == R.id.tv_copy) {
            copyTranslation();
        } else if (id == R.id.tv_dialog_translation) {
            openTranslationChat();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view lookups need the inflated children, so they run here rather than in the
        // constructors.
        setupClickListener();
    }

    @Override
    public void updateUI() {
        final TemplateH5PageEntity data = this.data;
        if (data == null) {
            return;
        }
        loadEntity(data);
        // Every cardLocation other than 2 starts audio on each updateUI call.
        if (cardLocation == 2) {
            disposeAudioPlay();
        } else {
            onAudioPlayStarted();
        }
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

    private class PlayerListener extends PlayerCallback {
        @Override
        public void onPlayerError(int errorCode, int ext, String mediaId) {
            // The error code is passed on as if it were a play status.
            updateSkillBar(errorCode);
        }

        @Override
        public void onPlayerStateChanged(int playState) {
            updateSkillBar(playState);
        }
    }
}
