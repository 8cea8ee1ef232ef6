/*
 * Runs a two-language conversation translation screen: typed text or recorded speech from either
 * language button is sent through LanguageUtils, and the translated cards come back as AI events.
 * Events from ConversationManager are routed by dispatchEvent to handlers that drive the recording
 * overlay, the card adapter, audio playback and the TranslationOneTrackReporter state. Views are
 * bound in onCreateView, and everything else is wired in onActivityCreated, which needs those
 * views to exist. Chat records are stored through TranslationChatRecordManager on a worker thread,
 * with results posted back to the UI thread. onDestroy tears down subscriptions, the adapter, the
 * animation and any active engine request.
 */
package com.xiaomi.xiaoailite.ai.translation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationDialogCard;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationChatActivity;
import com.xiaomi.xiaoailite.ai.translation.app.DeleteAllDialog;
import com.xiaomi.xiaoailite.ai.translation.app.LanguageSelectDialogLauncher;
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;
import com.xiaomi.xiaoailite.ai.translation.card.CardItem;
import com.xiaomi.xiaoailite.ai.translation.db.TranslationChatRecordManager;
import com.xiaomi.xiaoailite.ai.translation.utils.ExtraTranslationChatParser;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.ai.translation.widget.TranslationAdapter;
import com.xiaomi.xiaoailite.ai.translation.widget.TranslationRecordingLayout;
import com.xiaomi.xiaoailite.ai.translation.widget.VerticalSpaceItemDecoration;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.manager.RedDotManager;
import com.xiaomi.xiaoailite.application.card.TranslationDialogCardManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.ui.widget.SpectrumView;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranslationChatFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TranslationChatFragment";
    /**
     * Intent key for a serialized ExtraTranslationChat; launch writes it and updateInfoWhenLaunch
     * reads it back.
     */
    public static final String PAGE_ENTITY_EXTRA = "h5_page_entity";
    private ConstraintLayout rootView;
    private View srcLanguageBg;
    private TextViewWrapper srcLanguageText;
    private TextViewWrapper startTranslationBtn;
    private TextViewWrapper recordingAsr;
    private TextViewWrapper languageExchange;
    private View destLanguageBg;
    private TextViewWrapper destLanguageText;
    private SpectrumView spectrumView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Inflated first-use guide overlays; null means the guide is not on screen, and each one goes
     * back to null when it is dismissed.
     */
    private View asrGuideView;
    private View pullDownGuideView;
    private TextViewWrapper recordingTitle;
    /**
     * Holds both the chat-session subscription and the CardItem bus subscription, so one dispose
     * in release cancels both.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private TranslationAdapter adapter;
    private EditText srcLanguageInput;
    private TranslationRecordingLayout recordingLayout;
    private View recordingCancel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is looked up here, so every field stays null until this runs;
        // onActivityCreated relies on the bound views.
        View rootView = inflater.inflate(R.layout.fragment_translation_chat, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup needs a live activity for the window background, the ViewStubs and the launch
        // intent; if the activity is finishing or gone, nothing is wired.
        FragmentActivity activity = getActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        applyWindowBackground(activity);
        // Registered before initLanguage, so events raised by the launch handling (such as the
        // float card's audio) already have a listener.
        registerChatSessionEvent();

        bindListeners();

        initLanguage(activity);

        // 打开指南
        showAsrGuide(activity);
        // This runs after showAsrGuide, and it bails out while the ASR guide view exists, so at
        // most one guide is shown on a given launch.
        showPullDownGuideIfNeeded(activity);
        RedDotManager.getInstance().setState("key_translation_red_dot", false);
        TranslationDialogCardManager.getInstance().create(null);
    }

    private void registerChatSessionEvent() {
        // The event is cast to AiEvent without a check, so the session stream is expected to carry
        // only AiEvent subtypes.
        disposables.add(ConversationManager.getInstance().registerTranslationChatSessionEvent(event -> dispatchEvent((AiEvent) event)));
    }

    private void applyWindowBackground(Activity activity) {
        // A color resource loaded as a drawable (a ColorDrawable) becomes the window background
        // behind this fragment.
        Drawable drawable = getResources().getDrawable(R.color.activity_open_platform_color);
        activity.getWindow().setBackgroundDrawable(drawable);
    }

    private void bindViews(View rootView) {
        this.rootView = rootView.findViewById(R.id.root_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The recycler is optional in the layout; without it the adapter stays null, and the later
        // adapter calls depend on it being present.
        RecyclerViewWrapper wrapper = rootView.findViewById(R.id.recyclerview);
        if (wrapper != null) {
            LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(rootView.getContext());
            // With reverse layout on a vertical LinearLayoutManager, adapter position 0 is drawn
            // at the bottom edge, so the pull-down refresh at the top reaches the higher
            // positions.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            wrapper.setLayoutManager(layoutManager);
            // A cache size of 0 keeps no off-screen views in the cache, so items scrolled back
            // into view are rebound from the adapter's current data.
            wrapper.setItemViewCacheSize(0);
            wrapper.addItemDecoration(new VerticalSpaceItemDecoration(R.dimen.divider_space));
            adapter = new TranslationAdapter(wrapper);
            wrapper.setAdapter(adapter);
        }
        languageExchange = rootView.findViewById(R.id.language_exchange);
        startTranslationBtn = rootView.findViewById(R.id.start_translation_btn);
        srcLanguageInput = rootView.findViewById(R.id.src_language_input);
        srcLanguageBg = rootView.findViewById(R.id.src_language_bg);
        srcLanguageText = rootView.findViewById(R.id.src_language_text);
        destLanguageBg = rootView.findViewById(R.id.dest_language_bg);
        destLanguageText = rootView.findViewById(R.id.dest_language_text);
        recordingLayout = rootView.findViewById(R.id.translation_recording);
        recordingCancel = rootView.findViewById(R.id.recording_cancel);
        recordingTitle = rootView.findViewById(R.id.recording_title);
        recordingAsr = rootView.findViewById(R.id.recording_asr);
        spectrumView = rootView.findViewById(R.id.recording_animator);
        // 频谱动画使用软件绘制层
        if (spectrumView != null) {
            spectrumView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void handleRefresh(RefreshLayout refreshLayout) {
        Logger2.logDebug(TAG, "onRefresh");
        // The load is only queued on the worker thread, so finishRefresh hides the indicator
        // before the cards arrive; showMoreChatCards later replaces the adapter data on the UI
        // thread.
        loadMoreChatCardsAsync();
        this.refreshLayout.finishRefresh();
    }

    private void onAsrResult(AiEvent.ResultEvent event) {
        AsrResult result = event.getResult();
        Logger2.logDebug(TAG, "onAsrResult: isFinal = " + result.finalResult);
        // Partial and final results are handled alike; an empty text keeps the "listening" tip,
        // and the first non-empty text clears the title and shows the recognized words.
        if (!TextUtils.isEmpty(result.text)) {
            recordingTitle.setText("");
            recordingAsr.setText(result.text);
        }
    }

    private void onNlpStart(AiEvent.QueryEvent event) {
        Logger2.logDebug(TAG, "onNlpStart");
        // Acts only for voice sessions with the overlay still open; a typed query reaches here
        // with the overlay hidden and changes nothing.
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            hideRecordingBox();
            // An empty query means recognition produced no words, so the user gets a toast and the
            // reporter gets the no-valid-speech status.
            if (TextUtils.isEmpty(event.getQuery())) {
                ToastUtils2.showShort(R.string.translation_asr_empty);
                setTranslationStatus("无有效语音");
            }
        }
    }

    private void onRmsChanged(AiEvent.RmsEvent event) {
        // Levels of 0 or below are ignored and the bar keeps its last height; a level of 10 sets a
        // maximum amplitude of 300, against the 30000 set when the overlay opens.
        if (event.getRmsDB() > 0) {
            spectrumView.setMaxAmplitude(event.getRmsDB() * 30);
        }
    }

    private void onSessionBreak(AiEvent.NextTriggerModeEvent event) {
        // Only trigger mode 1 with the overlay showing closes the session; other modes, or an
        // already hidden overlay, leave the UI as it is.
        if (event.getNextTriggerMode() == 1 && recordingLayout.getVisibility() == View.VISIBLE) {
            Logger2.logDebug(TAG, "onSessionBreak");
            hideRecordingBox();
            setTranslationStatus("其他");
        }
    }

    private void onUpdateCard(AiEvent.CardEvent event) {
        BaseCard card = event.getCard();
        // The chat record id is checked by updateCard on its executor, after the card's save has
        // set it.
        if (card == null) {
            Logger2.logWarn(TAG, "onUpdateCard: card is invalid");
            return;
        }
        TranslationChatRecordManager.getInstance().updateCard(card);
        // A full refresh, because the position of the updated card in the adapter is not known
        // here.
        adapter.notifyDataSetChanged();
        playAudio(card);
    }

    private void dispatchEvent(AiEvent event) {
        // Each check returns on a match, so the first matching branch wins; if one event type
        // extends another, its check must stay above the parent's (CardShownEvent comes before
        // CardEvent here).
        if (event instanceof AiEvent.ParamEvent) {
            markStartTime();
            return;
        }
        if (event instanceof AiEvent.RmsEvent) {
            onRmsChanged((AiEvent.RmsEvent) event);
            return;
        }
        if (event instanceof AiEvent.ResultEvent) {
            onAsrResult((AiEvent.ResultEvent) event);
            return;
        }
        if (event instanceof AiEvent.StopEvent) {
            // Passes true because this stop comes from the engine's voice-activity detection; a
            // manual stop through the language buttons passes false.
            onSpeechEnd(true);
            return;
        }
        if (event instanceof AiEvent.QueryEvent) {
            onNlpStart((AiEvent.QueryEvent) event);
            return;
        }
        if (event instanceof AiEvent.CardShownEvent) {
            addCard(((AiEvent.CardShownEvent) event).getCard());
            return;
        }
        if (event instanceof AiEvent.CardEvent) {
            onUpdateCard((AiEvent.CardEvent) event);
            return;
        }
        if (event instanceof AiEvent.NextTriggerModeEvent) {
            onSessionBreak((AiEvent.NextTriggerModeEvent) event);
        }
    }

    private void addCard(BaseCard card) {
        Logger2.logDebug(TAG, "onAddCard: type = " + card.getType());
        adapter.addCard(card);
        // A newly shown card is played at once, and its arrival marks the session as successful
        // for reporting.
        playAudio(card);
        setTranslationStatus("成功");
    }

    private void addFloatCard(ExtraTranslationChat extra, boolean needHistoryCard) {
        // When either text is missing there is nothing to show as a translation, so the usage
        // guide card is added in its place.
        if (TextUtils.isEmpty(extra.mSrcText) || TextUtils.isEmpty(extra.mDestText)) {
            Logger2.logWarn(TAG, "addFloatCard: text is empty");
            addUseGuideCard(true);
            return;
        }
        TranslationDialogEntity entity = TranslationDialogEntity.parse(extra);
        TranslationDialogCard floatCard = new TranslationDialogCard(entity);
        // The dialog id from the launch extra is kept on the card so it can be matched with the
        // record the card came from.
        floatCard.setDialogId(extra.mDialogId);
        adapter.addFloatCard(floatCard, needHistoryCard);
    }

    private void handleCardItem(CardItem cardItem) {
        // Menu index 1 copies, 4 deletes one card and 5 asks to clear everything; any other index
        // is ignored.
        switch (cardItem.index) {
            case 1:
                onCopy(cardItem.card);
                break;
            case 4:
                onDeleteCurrent(cardItem.card);
                break;
            case 5:
                onClearAllCard(cardItem.card);
                break;
            default:
                break;
        }
    }

    private void showRecordingBox(String clickLanguage) {
        Logger2.logDebug(TAG, "showRecordingBox: clickLanguage = " + clickLanguage);
        // The overlay and spectrum animation start only when it is hidden; a switch of sides while
        // recording keeps the running animation and only swaps the texts below.
        if (recordingLayout.getVisibility() == View.GONE) {
            recordingLayout.setVisibility(View.VISIBLE);
            spectrumView.setMaxAmplitude(30000);
            spectrumView.startAnimation();
        }
        //正在说话+listening...
        String languageSpeakTip = LanguageUtils.getLanguageSpeakTip(clickLanguage);
        String asrBtnShow = null;
        String listeningTip = LanguageUtils.getListeningTip(clickLanguage);
        String clickTranslationTip = LanguageUtils.getClickTranslationTip(clickLanguage);
        recordingTitle.setText(languageSpeakTip);
        recordingAsr.setText(listeningTip);
        TextViewWrapper otherText = null;
        // Callers set the button location before calling this, so isClickLeftButton already names
        // the side being spoken. That side's button shows the tap-to-translate tip, and the other
        // button keeps its own language label.
        if (recordingLayout.isClickLeftButton()) {
            srcLanguageText.setText(clickTranslationTip);
            String destAsrContext = LanguageUtils.getDestAsrContextLanguage();
            asrBtnShow = LanguageUtils.getAsrBtnShow(destAsrContext);
            otherText = destLanguageText;
        } else {
            destLanguageText.setText(clickTranslationTip);
            String srcAsrContext = LanguageUtils.getSrcAsrContextLanguage();
            asrBtnShow = LanguageUtils.getAsrBtnShow(srcAsrContext);
            otherText = srcLanguageText;
        }
        otherText.setText(asrBtnShow);
    }

    private void updateLanguageThenGuide(String src, String dest) {
        updateLanguage(src, dest);
        // After the language dialog, a fresh guide card shows the example prompts for the chosen
        // pair, even when updateLanguage made no change.
        addUseGuideCard(true);
    }

    private void onDeleteCurrent(BaseCard card) {
        // Only translation result cards can be deleted; guide cards and any other type are
        // rejected with a warning.
        if (card == null || card.getType() != BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            Logger2.logWarn(TAG, "onDeleteCurrent: is not translation card");
            return;
        }
        // The card leaves the adapter first, so the UI updates at once, and then it is removed
        // from the stored records.
        adapter.deleteCard(card);
        TranslationChatRecordManager.getInstance().deleteCard(card);
        // 删除成功 toast
        ToastUtils2.showShort(R.string.translation_delete_current);
        String from = card.isHistoryCard() ? "历史翻译" : "当前翻译";
        TranslationOneTrackReporter.companion.reportTranslationClick("删除", from);
    }

    private void showMoreChatCards(ArrayList<BaseCard> cards) {
        // Replaces the adapter's whole data set with the list loaded by loadChatCards.
        adapter.setDatas(cards);
    }

    private void addUseGuideCard(boolean needHistoryCard) {
        Logger2.logDebug(TAG, "addUseGuideCard");
        // The guide card shows the current pair, each side with the sample prompt for its own
        // language from getBtnCardGuideShow.
        String srcAsrContext = LanguageUtils.getSrcAsrContextLanguage();
        String destAsrContext = LanguageUtils.getDestAsrContextLanguage();
        TranslationDialogEntity guideEntity = new TranslationDialogEntity();
        guideEntity.setSrcLanguage(srcAsrContext);
        guideEntity.setDestLanguage(destAsrContext);
        guideEntity.setSrcText(LanguageUtils.getBtnCardGuideShow(srcAsrContext));
        guideEntity.setDestText(LanguageUtils.getBtnCardGuideShow(destAsrContext));
        adapter.addUseGuideCard(guideEntity, needHistoryCard);
    }

    public void updateInfoWhenLaunch(Intent intent) {
        if (intent == null) {
            return;
        }
        // The serialized extra set by launch is the default; a non-empty "params" string overrides
        // it when it parses, and on a parse failure the serialized extra is kept.
        Serializable extra = intent.getSerializableExtra(PAGE_ENTITY_EXTRA);
        String params = intent.getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                extra = ExtraTranslationChatParser.getExtraTranslationChat(params);
                TranslationOneTrackReporter.companion.reportTranslationCardClick("对话翻译", "大卡");
            } catch (Exception e) {
                Logger2.logError(TAG, "updateInfoWhenLaunch", e);
            }
        }
        if (DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "updateInfoWhenLaunch params: " + params);
        }
        // Anything that is not an ExtraTranslationChat, including null, falls through to the plain
        // guide card.
        if (extra instanceof ExtraTranslationChat) {
            ExtraTranslationChat translationChat = (ExtraTranslationChat) extra;
            if (DebugConfig.isTestConfigOn()) {
                Logger2.logDebug(TAG, "updateInfoWhenLaunch ExtraTranslationChat: " + translationChat);
            }
            updateLanguage(translationChat.mSrcLanguage, translationChat.mDestLanguage);
            addFloatCard(translationChat, true);
        } else {
            addUseGuideCard(true);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action starts a translation; returning false lets the editor run its
        // default handling for every action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            clickStartTranslation();
        }
        return false;
    }

    private void bindListeners() {
        // Card menu clicks come over the app's event bus, possibly from a background thread, and
        // are moved to the main thread before touching the adapter or dialogs.
        disposables.add(EventBus.getInstance().register(CardItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCardItem));

        refreshLayout.setOnRefreshListener(this::handleRefresh);
        srcLanguageInput.setOnEditorActionListener(this::onEditorAction);
        srcLanguageInput.addTextChangedListener(inputWatcher);
        languageExchange.setOnClickListener(this);
        startTranslationBtn.setOnClickListener(this);
        srcLanguageBg.setOnClickListener(this);
        destLanguageBg.setOnClickListener(this);
        recordingCancel.setOnClickListener(this);
    }

    private void initLanguage(Activity activity) {
        // The language info must be loaded before updateViewDisplay reads the current pair and
        // before the launch intent may change it.
        LanguageUtils.initLanguageInfo();
        updateViewDisplay();
        updateInfoWhenLaunch(activity.getIntent());
    }

    private void onDeleteAll(View v) {
        Logger2.logDebug(TAG, "onDeleteAll");
        // The list is cleared on the UI thread at once; the stored records are cleared on a worker
        // thread, and then onClearAllDone adds a guide card and the toast.
        adapter.deleteAll();
        HandlerUtils2.postOnWorkThread(this::clearAllRecords);
    }

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only when the trimmed input is non-empty, so an input of
            // spaces alone keeps it hidden.
            startTranslationBtn.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
        }
    };

    private void playAudio(BaseCard card) {
        // Only cards with TranslationDialogEntity data have audio to play; other cards are
        // skipped.
        BaseEntity entity = card.getData();
        if (entity instanceof TranslationDialogEntity) {
            TranslationDialogCardManager.getInstance().playAudio((TranslationDialogEntity) entity);
        }
    }

    private void updateLanguage(String srcAsrContext, String destAsrContext) {
        Logger2.logDebug(TAG, "updateLanguage: srcAsrContext = " + srcAsrContext + ", destAsrContext = " + destAsrContext);
        // The request is dropped unless both languages are supported and they differ, so a pair
        // such as the same code on both sides never reaches the stored settings.
        if (!LanguageUtils.isSupportAsrContextLanguage(srcAsrContext)) {
            return;
        }
        if (!LanguageUtils.isSupportAsrContextLanguage(destAsrContext)) {
            return;
        }
        if (TextUtils.equals(srcAsrContext, destAsrContext)) {
            return;
        }
        String currentSrcAsrContext = LanguageUtils.getSrcAsrContextLanguage();
        String currentDestAsrContext = LanguageUtils.getDestAsrContextLanguage();

        // Each side is written only if it differs; for example, if only the target changes, just
        // setDestAsrContextLanguage runs, and the labels are redrawn once for either change.
        boolean languageChanged = false;
        if (!TextUtils.equals(srcAsrContext, currentSrcAsrContext)) {
            LanguageUtils.setSrcAsrContextLanguage(srcAsrContext);
            languageChanged = true;
        }
        if (!TextUtils.equals(destAsrContext, currentDestAsrContext)) {
            LanguageUtils.setDestAsrContextLanguage(destAsrContext);
            languageChanged = true;
        }
        if (languageChanged) {
            updateViewDisplay();
        } else {
            Logger2.logDebug(TAG, "updateLanguage: language not change");
        }
    }

    private void onSpeechEnd(boolean isVadEnd) {
        Logger2.logDebug(TAG, "onSpeechEnd");
        // The translating tip uses the language of the side being spoken: the source language for
        // the left button and the target language for the right.
        boolean clickSourceButton = recordingLayout.isClickLeftButton();
        String asrContext = clickSourceButton ? LanguageUtils.getSrcAsrContextLanguage() : LanguageUtils.getDestAsrContextLanguage();
        String translatingTip = LanguageUtils.getTranslatingTip(asrContext);
        recordingTitle.setText(translatingTip);
        // Marking the layout as translating makes a second tap on the same button a no-op until
        // hideRecordingBox clears the flag.
        recordingLayout.setIsTranslating(true);
        TranslationOneTrackReporter.TranslationState.INSTANCE.setEndTime(System.currentTimeMillis());
        TranslationOneTrackReporter.TranslationState.INSTANCE.setAutoStopVad(isVadEnd);
    }

    private void release() {
        // The disposables are set to null after disposing, so this guard also lets a second call
        // skip safely.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
        srcLanguageInput.removeTextChangedListener(inputWatcher);
    }

    private void showAsrGuide(Activity activity) {
        if (asrGuideView != null) {
            return;
        }
        // The guide is one-time: the flag is saved as soon as it inflates, so it never returns
        // once shown, even if the user leaves without tapping it.
        boolean asrGuideShowed = LanguageUtils.getAsrGuideShowed();
        if (asrGuideShowed) {
            return;
        }
        // The labeled block lets a missing ViewStub skip inflation without setting the shown flag,
        // so the guide can still appear on a later launch.
        perform:
        {
            // The stub is looked up in the activity, so it must belong to the activity's view
            // tree; once inflated, a ViewStub is no longer found by this id.
            ViewStub stub = activity.findViewById(R.id.translation_asr_guide);
            if (stub == null) {
                break perform;
            }
            asrGuideView = stub.inflate();
            asrGuideView.setOnClickListener(this::dismissAsrGuide);
            LanguageUtils.setAsrGuideShowed(true);
        }
    }

    private void onCopy(BaseCard card) {
        if (card == null || card.getType() != BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            Logger2.logWarn(TAG, "onCopy: is not translation card");
            return;
        }
        // Only TYPE_DIALOG_TRANS_PAGE cards reach this cast, and their data is taken to be a
        // TranslationDialogEntity.
        TranslationDialogEntity entity = (TranslationDialogEntity) card.getData();
        if (entity == null) {
            return;
        }
        // The translated text, not the source text, goes to the clipboard; the toast shows only if
        // the copy reports success, but the click is reported either way.
        if (ClipboardUtils.copyText(VAApplication.getContext(), entity.getDestText())) {
            ToastUtils2.showShort(R.string.translation_copy);
        }
        String from = card.isHistoryCard() ? "历史翻译" : "当前翻译";
        TranslationOneTrackReporter.companion.reportTranslationClick("复制", from);
    }

    private void updateViewDisplay() {
        String srcAsrContext = LanguageUtils.getSrcAsrContextLanguage();
        String destAsrContext = LanguageUtils.getDestAsrContextLanguage();
        Logger2.logDebug(TAG, "updateViewDisplay: srcLanguage = " + srcAsrContext + ", destLanguage = " + destAsrContext);
        String head = LanguageUtils.getFirstWord(srcAsrContext);
        String end = LanguageUtils.getFirstWord(destAsrContext);
        // The exchange button shows the first word of each language name joined together, source
        // first and target second.
        languageExchange.setText(head + end);
        refreshLanguageButtons();
    }

    private void showPullDownGuideIfNeeded(Activity activity) {
        if (asrGuideView != null || pullDownGuideView != null) {
            return;
        }
        boolean pullDownGuideShowed = LanguageUtils.getPullDownGuideShowed();
        if (pullDownGuideShowed) {
            return;
        }
        // The record count needs the database, so it is read on a worker thread; showPullDownGuide
        // then posts back to the UI thread to inflate the view.
        HandlerUtils2.postOnWorkThread(() -> showPullDownGuide(activity));
    }

    // 有聊天记录时才显示下拉引导
    private void showPullDownGuide(Activity activity) {
        long recordCount = TranslationChatRecordManager.getInstance().getRecordCount();
        Logger2.logDebug(TAG, "showPullDownGuide: count = " + recordCount);
        // With no stored records there is nothing to pull down to, so the guide is skipped and its
        // shown flag stays unset for a later launch.
        if (recordCount <= 0) {
            return;
        }
        HandlerUtils2.postOnUiThread(() -> inflatePullDownGuide(activity));
    }

    private void dismissAsrGuide(View v) {
        if (asrGuideView != null) {
            // The guide views are removed from rootView, where the inflated stub content sits, and
            // nulling the field lets the guards treat the guide as gone.
            rootView.removeView(asrGuideView);
            asrGuideView = null;
        }
    }

    private void dismissPullDownGuide(View v) {
        if (pullDownGuideView != null) {
            rootView.removeView(pullDownGuideView);
            pullDownGuideView = null;
        }
    }


    private void onClearAllCard(BaseCard card) {
        // Only translation cards offer the clear-all action; the confirm dialog calls onDeleteAll,
        // and the click is reported as soon as the dialog is requested.
        if (card == null || card.getType() != BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            Logger2.logWarn(TAG, "onDeleteAll: is not translation card");
            return;
        }
        DialogManager.getInstance().askForShow(new DeleteAllDialog(getActivity(), this::onDeleteAll, null));
        String from = card.isHistoryCard() ? "历史翻译" : "当前翻译";
        TranslationOneTrackReporter.companion.reportTranslationClick("清空", from);
    }

    private void onLanguageExchange() {
        // The chosen pair comes back through updateLanguageThenGuide; the extra true argument is
        // passed to the dialog queue's askForShow.
        DialogManager.getInstance().askForShow(new LanguageSelectDialogLauncher(getActivity(), this::updateLanguageThenGuide), true);
    }

    private void inflatePullDownGuide(Activity activity) {
        ViewStub stub = activity.findViewById(R.id.translation_pull_down_guide);
        if (stub == null) {
            return;
        }
        pullDownGuideView = stub.inflate();
        Drawable drawable = LanguageUtils.getGradientDrawable();
        View pullGradient = pullDownGuideView.findViewById(R.id.pull_down_guide_gradient);
        // The gradient comes from LanguageUtils and is set in code rather than from the layout.
        pullGradient.setBackground(drawable);
        pullDownGuideView.setOnClickListener(this::dismissPullDownGuide);
        // The flag is set only after a successful inflate, so the guide shows once in total.
        LanguageUtils.setPullDownGuideShowed(true);
    }

    private void clickStartTranslation() {
        Logger2.logDebug(TAG, "clickStartTranslation");
        // Network failure stops the request before the input is read, so the typed text stays in
        // the box.
        if (LanguageUtils.checkNetworkUnavailable()) {
            return;
        }
        Editable text = srcLanguageInput.getText();
        String query = text == null ? "" : text.toString().trim();

        if (TextUtils.isEmpty(query)) {
            ToastUtils2.showShort(R.string.main_tab_query_empty);
            return;
        }
        // The limit applies to the trimmed text: 30 characters are accepted, and 31 are rejected
        // with a toast, keeping the input.
        if (query.length() > 30) {
            ToastUtils2.showShort(R.string.main_tab_input_query_too_long);
            return;
        }
        // The input is cleared and the keyboard hidden before the request, so a new query can be
        // typed while the result is pending.
        srcLanguageInput.setText("");
        srcLanguageInput.clearFocus();
        KeyboardUtils.hideSoftInput(srcLanguageInput);
        LanguageUtils.startNlpRequest(query, null);
    }

    private void clickSrcLanguageBtn() {
        if (LanguageUtils.checkNetworkUnavailable()) {
            return;
        }

        // Without microphone permission the permission flow is started and this tap ends;
        // recording starts only on a later tap.
        if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {// 判断是否获取到了授予的权限
            MagicPermissionUtils.checkAudioPermission(R.string.permission_audio_title, R.string.permission_audio_message_translation, Constants.PermissionGroups.PERMISSIONS_MICROPHONE);
            return;
        }

        // If the overlay is open for this same side, a tap ends speech by hand; if it is open for
        // the other side, control falls through and starts a new recording for this side.
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            Logger2.logDebug(TAG, "clickSrcLanguageBtn: is recording");
            if (recordingLayout.isClickLeftButton()) {
                if (recordingLayout.isTranslating()) {
                    Logger2.logDebug(TAG, "clickSrcLanguageBtn: is translating");
                } else {
                    // VAD is ended by hand here, so onSpeechEnd gets false; a tap while already
                    // translating only logs.
                    LanguageUtils.endVad();
                    onSpeechEnd(false);
                }
                return;

            }
        } else {
            Logger2.logDebug(TAG, "clickSrcLanguageBtn: no recording");
        }

        // Location 1 marks the left (source) side, which showRecordingBox and onSpeechEnd read
        // back through isClickLeftButton.
        recordingLayout.setButtonLocation(1);

        String srcLanguage = LanguageUtils.getSrcAsrContextLanguage();
        String destLanguage = LanguageUtils.getDestAsrContextLanguage();
        showRecordingBox(srcLanguage);
        // Speech is recognized in the source language and translated into the target language.
        LanguageUtils.startAsrRequest(srcLanguage, destLanguage);

    }

    private void clickDestLanguageBtn() {
        if (LanguageUtils.checkNetworkUnavailable()) {
            return;
        }
        // 麦克风权限检测
        if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {// 判断是否获取到了授予的权限
            MagicPermissionUtils.checkAudioPermission(R.string.permission_audio_title, R.string.permission_audio_message_translation, Constants.PermissionGroups.PERMISSIONS_MICROPHONE);
            return;
        }

        // Mirrors the source button: a tap on the same side while recording ends speech, and a tap
        // on the other side switches to this side.
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            Logger2.logDebug(TAG, "clickDestLanguageBtn: is recording");
            if (!recordingLayout.isClickLeftButton()) {
                if (recordingLayout.isTranslating()) {
                    Logger2.logDebug(TAG, "clickDestLanguageBtn: is translating");
                } else {
                    LanguageUtils.endVad();
                    onSpeechEnd(false);
                }
                return;

            }
        } else {
            Logger2.logDebug(TAG, "clickDestLanguageBtn: no recording");
        }


        // Location 2 marks the right (target) side, so isClickLeftButton reports false for this
        // session.
        recordingLayout.setButtonLocation(2);

        // The roles are swapped for this side: the target language is spoken and the source
        // language is the output.
        String srcLanguage = LanguageUtils.getDestAsrContextLanguage();
        String destLanguage = LanguageUtils.getSrcAsrContextLanguage();
        showRecordingBox(srcLanguage);
        LanguageUtils.startAsrRequest(srcLanguage, destLanguage);

    }

    private void clickRecordingCancel() {
        Logger2.logDebug(TAG, "clickRecordingCancel");
        hideRecordingBox();
        // The overlay closes before the engine is stopped, and the session is reported as closed
        // by the user.
        LanguageUtils.stopRequest();
        setTranslationStatus("点击关闭");
    }

    private void hideRecordingBox() {
        recordingLayout.setIsTranslating(false);
        spectrumView.pauseAnimation();
        recordingLayout.setVisibility(View.GONE);
        // showRecordingBox replaced the button labels with tips; this puts back both language
        // labels.
        refreshLanguageButtons();
    }

    private void refreshLanguageButtons() {
        String srcAsrContextLanguage = LanguageUtils.getSrcAsrContextLanguage();
        String destAsrContextLanguage = LanguageUtils.getDestAsrContextLanguage();
        String srcLanguageBtnShow = LanguageUtils.getAsrBtnShow(srcAsrContextLanguage);
        String destLanguageBtnShow = LanguageUtils.getAsrBtnShow(destAsrContextLanguage);
        srcLanguageText.setText(srcLanguageBtnShow);
        destLanguageText.setText(destLanguageBtnShow);
    }

    private void loadMoreChatCardsAsync() {
        HandlerUtils2.postOnWorkThread(this::loadChatCards);
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the five views wired in bindListeners; any other id is ignored.
        switch (v.getId()) {
            case R.id.language_exchange:
                onLanguageExchange();
                break;
            case R.id.start_translation_btn:
                clickStartTranslation();
                break;
            case R.id.src_language_bg:
                clickSrcLanguageBtn();
                break;
            case R.id.dest_language_bg:
                clickDestLanguageBtn();
                break;
            case R.id.recording_cancel:
                clickRecordingCancel();
                break;
            default:
                break;
        }
    }

    public static void launch(ExtraTranslationChat chat, String from) {
        // The last entry in the activity list is taken as the top activity and used to start the
        // new screen.
        List<Activity> activities = ActivityUtils.getActivityList();
        if (ObjectUtils.isEmpty(activities)) {
            return;
        }
        Activity originActivity = activities.get(activities.size() - 1);
        Intent novelIntent = new Intent(originActivity, TranslationChatActivity.class);
        Activity finishActivity = null;
        // When the top is already a chat screen, no activity is finished, and CLEAR_TOP is added
        // only when the RomUtils device check passes.
        if (originActivity instanceof TranslationChatActivity) {
            if (RomUtils.isHuawei()) {
                novelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            // Otherwise the first chat screen found lower in the list is finished before the new
            // one starts, so only one chat screen stays in the list.
            for (Activity activity : activities) {
                if (activity instanceof TranslationChatActivity) {
                    finishActivity = activity;
                    break;
                }
            }
        }
        if (finishActivity != null) {
            Logger2.logDebug(TAG, "launch: finish old first");
            ActivityUtils.finishActivity(finishActivity);
        }
        if (chat != null) {
            novelIntent.putExtra(PAGE_ENTITY_EXTRA, chat);
        }
        // The "from" value is always added, even when null; the chat extra is added only when
        // present.
        novelIntent.putExtra("from", from);
        ActivityUtils.startActivity(originActivity, novelIntent);
    }

    private void markStartTime() {
        // Set on each ParamEvent, which marks the start of a session; onSpeechEnd sets the end
        // time on the same shared reporter state.
        TranslationOneTrackReporter.TranslationState.INSTANCE.setStartTime(System.currentTimeMillis());
    }

    private void setTranslationStatus(String status) {
        TranslationOneTrackReporter.TranslationState.INSTANCE.setStatus(status);
    }

    private void clearAllRecords() {
        // Runs on the worker thread posted by onDeleteAll; the UI follow-up is posted back only
        // after the clear returns.
        TranslationChatRecordManager.getInstance().clearAll();
        HandlerUtils2.postOnUiThread(this::onClearAllDone);
    }

    private void onClearAllDone() {
        // The guide card is added without the history card, because the records were just cleared.
        addUseGuideCard(false);
        ToastUtils2.showShort(R.string.translation_delete_all);
    }

    private void loadChatCards() {
        // Runs on a worker thread; the adapter is passed to the record manager, and the resulting
        // list is handed back to the UI thread.
        ArrayList<BaseCard> cards = TranslationChatRecordManager.getInstance().getMoreChatCard(adapter);
        HandlerUtils2.postOnUiThread(() -> showMoreChatCards(cards));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Unbinds a red-dot key different from the one reset in onActivityCreated.
        RedDotManager.getInstance().unbindState("key_translation_more_red_dot");
        TranslationDialogCardManager.getInstance().destroy();
        // release disposes the event subscriptions before the adapter and spectrum view are torn
        // down, so no late event reaches them.
        release();
        adapter.onDestroy();
        spectrumView.terminate();
        // An engine request still running when the screen closes is stopped, so recognition does
        // not go on without the overlay.
        if (LanguageUtils.isEngineActive()) {
            LanguageUtils.stopRequest();
        }
        super.onDestroy();
    }
}
