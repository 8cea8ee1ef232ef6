/*
 * Displays one translation exchange as a chat-style card: source text with an edit icon,
 * translated text with a play icon, and an optional dictionary row. updateUI fills these three
 * parts from the bound entity unless the card location is 2. Tapping the source opens an edit
 * dialog on the top activity; the submitted text is checked and sent as a new request with this
 * card. Tapping the translation toggles playback through the translation card manager. Both taps
 * report a click event whose entry label depends on whether the card is a history card. At
 * location 4, the background and margins follow the entity's display location.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.ai.api.Application;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.translation.app.EditSrcLanguageDialog;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.ai.translation.utils.TranslationUtils;
import com.xiaomi.xiaoailite.application.card.TranslationDialogCardManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class TranslationDialogCardLayout extends BaseCardLayout<TranslationDialogEntity> implements View.OnClickListener {

    private static final String TAG = "TranslationDialogCardLayout";
    /**
     * Fixed pair of language codes passed with each dictionary search report; it is filled in
     * onFinishInflate.
     */
    private final List<String> languageList = new ArrayList<>();

    public TranslationDialogCardLayout(Context context) {
        super(context);
    }

    public TranslationDialogCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationDialogCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void searchQuery(View view, String content) {
        // Stops without sending when the network check reports the network as unavailable.
        if (LanguageUtils.checkNetworkUnavailable()) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort(R.string.main_tab_query_empty);
            return;
        } else if (content.length() > 30) {
            ToastUtils2.showShort(R.string.main_tab_input_query_too_long);
            return;
        }
        // The new request carries the inherited card reference.
        LanguageUtils.startNlpRequest(content, card);
    }

    private void reportWordSearch(String srcLang, String desKey, String srcText, View view) {
        // Posts a word-type translation event with the two languages, the source text and the
        // fixed language list; the second argument is null.
        TranslationUtils.postTranslationEvent(Application.TranslationType.WORD, null,
                srcLang, desKey, srcText, languageList,
                "translation_chat_search", 1);
    }

    private ConstraintLayout dictGroup;
    private TextViewWrapper srcText;
    private ImageViewWrapper srcEditIcon;
    private ImageViewWrapper destPlayIcon;
    private TextViewWrapper destText;

    private void initViews() {
        srcText = (TextViewWrapper) findViewById(R.id.src_text);
        srcEditIcon = (ImageViewWrapper) findViewById(R.id.src_text_edit);
        destText = (TextViewWrapper) findViewById(R.id.dest_text);
        destPlayIcon = (ImageViewWrapper) findViewById(R.id.dest_text_play);
        dictGroup = (ConstraintLayout) findViewById(R.id.group_translation_dict);
    }

    private void initLanguageList() {
        languageList.add("zh-chs");
        languageList.add("en");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initLanguageList();
    }

    @Override
    protected int getCardBackgroundResId(int cardLocation) {
        // At location 4, a missing entity or display location 0 gives the left-hand background and
        // any other value gives the right-hand one. Location 1 gets the large common background,
        // and every other value gets the small one.
        if (cardLocation == 4) {
            if (data == null || data.getDisplayLocation() == 0) {
                return R.drawable.bg_left_translation_dialog_card;
            }
            return R.drawable.bg_right_translation_dialog_card;
        } else if (cardLocation == 1) {
            return R.drawable.bg_large_common_card;
        } else {
            return R.drawable.bg_small_common_card;
        }
    }

    @Override
    protected void onBindView(View itemView) {
        if (itemView == null) {
            return;
        }

        // Only location 4 changes margins, and the cast requires RelativeLayout params. Example:
        // with no data or display location 0, the start margin is 0 and the end margin is the
        // dimension value, so the gap falls on the end side; any other value mirrors this.
        if (cardLocation == 4) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            final int endMargin = VAApplication.getContext().getResources().getDimensionPixelSize(R.dimen.translation_dialog_card_horizon_margin);
            if (data == null || data.getDisplayLocation() == 0) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(endMargin);
            } else {
                layoutParams.setMarginStart(endMargin);
                layoutParams.setMarginEnd(0);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }
        // At location 2, the views are left untouched.
        if (cardLocation == 2) {
            return;
        }
        setSrcText(data);
        setDestText(data);
        setDicBtn(data);
    }

    private void editSrcText() {
        Logger2.d(TAG, "editSrcText");
        // The entity is read once, so the null check and the dialog use the same object.
        final TranslationDialogEntity translationDialogEntity = data;
        if (translationDialogEntity == null) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            Logger2.d(TAG, "editSrcText: activity is null");
            return;
        }
        // The dialog is queued through the dialog manager with the current source text, and
        // searchQuery is its callback.
        DialogManager.getInstance().askForShow(new EditSrcLanguageDialog(activity, translationDialogEntity.getSrcText(), this::searchQuery));

        //上报onetrack event
        String entry = card != null && card.isHistoryCard() ? "历史翻译" : "当前翻译";
        TranslationOneTrackReporter.companion.reportTranslationClick("编辑", entry);
    }

    private void playDestText() {
        Logger2.d(TAG, "playDestText");
        final TranslationDialogEntity translationDialogEntity = data;
        if (translationDialogEntity == null) {
            return;
        }
        // Playback for this entity is toggled by the manager.
        TranslationDialogCardManager.getInstance().togglePlay(translationDialogEntity);

        // Same entry label as the edit path, chosen by whether the card is a history card.
        String entry = card != null && card.isHistoryCard() ? "历史翻译" : "当前翻译";
        TranslationOneTrackReporter.companion.reportTranslationClick("朗读", entry);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the source and translated text views route here. Each gets this listener only when
        // its text is present and, for the translation, an audio URL as well.
        if (vid == R.id.src_text) {
            editSrcText();
        } else if (vid == R.id.dest_text) {
            playDestText();
        }
    }

    private void setSrcText(TranslationDialogEntity data) {
        if (TextUtils.isEmpty(data.getSrcText())) {
            srcText.setVisibility(View.GONE);
            srcEditIcon.setVisibility(View.GONE);
            srcText.setOnClickListener(null);
        } else {
            // The icon and the listener are set together, so an empty source has neither.
            srcEditIcon.setVisibility(View.VISIBLE);
            srcText.setOnClickListener(this);
            srcText.setVisibility(View.VISIBLE);
            srcText.setText(data.getSrcText());
        }
    }

    private void setDestText(TranslationDialogEntity data) {
        if (TextUtils.isEmpty(data.getDestText())) {
            destText.setVisibility(View.GONE);
            destPlayIcon.setVisibility(View.GONE);
            destText.setOnClickListener(null);
        } else {
            // A translation without an audio URL is shown but is not tappable, and its play icon
            // is hidden.
            if (TextUtils.isEmpty(data.getDestTextAudioUrl())) {
                destPlayIcon.setVisibility(View.GONE);
                destText.setOnClickListener(null);
            } else {
                destPlayIcon.setVisibility(View.VISIBLE);
                destText.setOnClickListener(this);
            }
            destText.setVisibility(View.VISIBLE);
            destText.setText(data.getDestText());
        }
    }

    private void setDicBtn(TranslationDialogEntity data) {
        if (!data.isShowDicBtn()) {
            dictGroup.setVisibility(View.GONE);
            dictGroup.setOnClickListener(null);
            return;
        } else {
            dictGroup.setVisibility(VISIBLE);
        }
        // 注册点击事件
        final String srcText = data.getSrcText();
        // Both languages are converted before the emptiness check below.
        final String srcLang = LanguageUtils.transformLang(data.getSrcLanguage());
        final String desKey = LanguageUtils.transformLang(data.getDestLanguage());
        // If the text or either converted language is empty, the group stays visible and its
        // listener is cleared.
        if (TextUtils.isEmpty(srcText) || TextUtils.isEmpty(srcLang) || TextUtils.isEmpty(desKey)) {
            dictGroup.setOnClickListener(null);
            return;
        }
        // Each bind replaces the listener, which captures the current text and languages.
        dictGroup.setOnClickListener(v -> reportWordSearch(srcLang, desKey, srcText, v));
    }

}
