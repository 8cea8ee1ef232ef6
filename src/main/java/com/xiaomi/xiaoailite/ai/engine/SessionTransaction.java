/*
 * Holds the state of one assistant request: the parameters it came from, its request id, the
 * instructions received, the operation queue that runs them and status flags that other engine
 * code reads. Callers set a queue with createQueue and feed instructions through addInstruction.
 * Then handleInstruction validates the list, derives the skill type and domain, puts a context
 * suggestion first and hands the list to the queue. Cards and operations are added, looked up and
 * removed under a private lock. After cancel, most adders and lookups return null or do nothing.
 */
package com.xiaomi.xiaoailite.ai.engine;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.device.AttachmentOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.queue.BaseQueue;
import com.xiaomi.xiaoailite.ai.operations.queue.ErrorQueue;
import com.xiaomi.xiaoailite.ai.operations.queue.InstructionsQueue;
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams;
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionTransaction {

    /**
     * The cancel flag is volatile, so a cancel on one thread is seen by the next check on another.
     * cancelReason stores whatever value cancel was given.
     */
    public static class CancelState {
        public static final int CANCEL_REASON_0 = 0;
        public static final int CANCEL_REASON_1 = 1;
        public static final int CANCEL_REASON_2 = 2;
        public static final int CANCEL_REASON_3 = 3;

        public volatile boolean cancelled = false;
        public int cancelReason = CANCEL_REASON_0;

    }

    private static final String TAG = "SessionTransaction";
    /**
     * Guards queue access in the card, operation and TTS-text methods. The instruction list, the
     * flags, createQueue and getCards do not take it.
     */
    private final Object lock = new Object();

    /**
     * Filled by addInstruction and reordered in place by handleInstruction, so getInstructions
     * returns this same list with the context suggestion at the front.
     */
    private final ArrayList<Instruction> instructions = new ArrayList<>();
    private final CancelState cancelState = new CancelState();

    /**
     * Holds the value of InstructionUtils.parseDomain once handleInstruction runs, and 0 before
     * that. Values 2 and 5 make stopThirdPartyPlayer stop the TingTing player.
     */
    private int domain = 0;
    /**
     * Starts at 1 and only ever changes to 2, when some card asks for mode 2 in addCard; nothing
     * here sets it back.
     */
    private int cardDisplayMode = 1;
    /**
     * Assigned only by parseFloatLayoutParams while cardDisplayMode is 2, and null until then.
     */
    private FloatLayoutParams floatParams;
    private BaseQueue queue;
    /**
     * Trigger mode, query origin, silence, TTS disabling, Bluetooth audio and simulation are all
     * read from these request parameters.
     */
    private final RequestParam source;
    private final SkillInfo skillInfo;
    private String requestId;
    private String queryText;
    private volatile boolean engineInterrupted;
    private volatile boolean instructionsEnd;
    private volatile boolean sendNlpStartEvent;
    private volatile boolean expectAutoMic;
    private volatile boolean exitAutoMic;
    private volatile boolean bleVadStopped;
    private boolean playingWhenRequest;
    private boolean executePlayInstruction;
    private boolean executeMediaOperation;
    private boolean clearSession;
    private SessionError sessionError;

    public SessionTransaction(RequestParam source, String requestId) {
        this.source = source;
        this.requestId = requestId;
        this.skillInfo = new SkillInfo();
    }

    private void stopThirdPartyPlayer() {
        // 特定领域下需要先停止第三方播放器
        if (TingTingPlayer.getInstance().isStopped()) {
            return;
        }
        if (domain == 2 || domain == 5) {
            TingTingPlayer.getInstance().stop();
        }
    }

    private boolean isCardUnsupported(BaseCard card) {
        // An app skill, which is the default before parseSkillInfo runs, accepts every card. A
        // device skill accepts only card types 2, 7, 8, 18 and 20, so addCard drops a type 3 card.
        if (this.skillInfo.isDeviceSkill()) {
            switch (card.getType()) {
                case 2:
                case 7:
                case 8:
                case 18:
                case 20:
                    return false;
                default:
                    Logger2.d(TAG, "noSupportCard: is device skill and function card.");
                    return true;
            }
        }
        return false;
    }

    private boolean isFeedbackMissing(ArrayList<Instruction> instructions) {
        // Trigger modes 2, 6 and 3, and requests with no query text, skip this check. Otherwise an
        // empty or null list records error 112 and returns true, which stops handleInstruction.
        if (getTriggerMode() == 2) {
            return false;
        }
        if (getTriggerMode() == 6) {
            return false;
        }
        if (getTriggerMode() == 3) {
            return false;
        }
        if (TextUtils.isEmpty(queryText)) {
            return false;
        }
        if (ObjectUtils.isEmpty(instructions)) {
            setNoFeedbackError();
            return true;
        }
        return false;
    }

    /**
     * 设置带缓存的TTS.
     */
    private void setTtsWithCache() {
        // Simulated requests keep the TTS operation's default playback.
        if (source instanceof SimulateRequestParam) {
            return;
        }
        // getOperation yields null when cancelled or when there is no queue, so the instanceof
        // test fails and nothing changes.
        BaseOperation operation = getOperation("TYPE_TTS");
        if (operation instanceof TtsOperation) {
            ((TtsOperation) operation).setPlayWithCache(true);
        }
    }

    private boolean hasUnsupportedInstruction(ArrayList<Instruction> instructions) {
        // Uses the same exemptions as isFeedbackMissing, and returns false for an empty list
        // because that check covers it. One supported instruction is enough: for [unsupported,
        // supported] the loop breaks at the second and returns false. Only when none is supported
        // does it record error 111 and return true.
        if (getTriggerMode() == 2) {
            return false;
        }
        if (getTriggerMode() == 6) {
            return false;
        }
        if (getTriggerMode() == 3) {
            return false;
        }
        if (TextUtils.isEmpty(queryText)) {
            return false;
        }
        if (ObjectUtils.isEmpty(instructions)) {
            return false;
        }

        boolean isSupport = false;
        for (Instruction instruction : instructions) {
            if (InstructionUtils.supportInstruction(instruction.getFullName())) {
                isSupport = true;
                break;
            }
        }

        if (!isSupport) {
            setNoSupportInstructionError();
        }
        return !isSupport;
    }

    /**
     * 解析浮层的样式参数，
     * 从卡片中筛选出浮层参数卡片获取样式参数，没有时使用默认参数
     */
    private void parseFloatLayoutParams() {
        Logger2.d(TAG, "parseFloatLayoutParams: mCardDisplayMode = " + cardDisplayMode);
        if (queue == null) {
            return;
        }
        // Only display mode 2 builds float parameters; in any other mode floatParams stays as it
        // was.
        if (cardDisplayMode == 2) {
            BaseCard floatParamsCard = InstructionUtils.getFloatParamsCard(queue.getCards());
            FloatLayoutParams params = new FloatLayoutParams();
            // With no parameter card, every style value falls back to the common resources and the
            // ASR area uses dark mode; cardBackgroundDrawable is not set on this path.
            if (floatParamsCard == null) {
                Logger2.d(TAG, "parseFloatLayoutParams: set default params");
                params.cardBackgroundResId = R.drawable.bg_large_common_card;
                params.skillDividerColorId = R.color.skill_divider_common_color;
                params.skillContentBgId = R.drawable.bg_skill_bar_common_content;
                params.skillNameColorId = R.color.skill_name_common_color;
                params.skillShareDrawableId = R.drawable.icon_share_black;
                params.skillCloseDrawableId = R.drawable.icon_close_black;
                params.queryColorId = R.color.large_card_query_common_color;
                params.toastColorId = R.color.large_card_toast_common_color;
                params.cardDividerColorId = R.color.large_card_divider_common_color;
                params.suggestViewBgId = R.drawable.bg_large_card_suggest_view;
                params.asrDarkMode = true;
            } else {
                Logger2.d(TAG, "parseFloatLayoutParams: card type = " + floatParamsCard
                        .getType());
                // Both background getters are called with 1, and the card decides what that
                // yields.
                params.cardBackgroundDrawable = floatParamsCard.getCardBackgroundDrawable(1);
                params.cardBackgroundResId = floatParamsCard
                        .getCardBackgroundResId(1);
                params.skillDividerColorId = floatParamsCard.getSkillDividerColorId();
                params.skillContentBgId = floatParamsCard.getSkillContentBgId();
                params.skillNameColorId = floatParamsCard.getSkillNameColorId();
                params.skillShareDrawableId = floatParamsCard.getSkillShareDrawableId();
                params.skillCloseDrawableId = floatParamsCard.getSkillCloseDrawableId();
                params.queryColorId = floatParamsCard.getQueryColorId();
                params.toastColorId = floatParamsCard.getToastColorId();
                params.cardDividerColorId = floatParamsCard.getCardDividerColorId();
                params.suggestViewBgId = floatParamsCard.getSuggestViewBgId();
                params.asrDarkMode = floatParamsCard.getAsrDarkMode();
            }
            floatParams = params;
        }
    }

    private void parseSkillInfo(ArrayList<Instruction> instructions) {
        // A null list leaves the skill type unchanged, which is app unless set earlier.
        if (instructions == null) {
            return;
        }
        for (Instruction instruction : instructions) {
            // Any General.PickDevice instruction makes this a device skill, and the first match
            // ends the scan.
            if ("General.PickDevice".equals(instruction.getFullName())) {
                skillInfo.setType(
                        SkillInfo.SkillType.TYPE_DEVICE);
                Logger2.d(TAG, "parseSkillInfo: device skill.");
                return;
            }
        }
        Logger2.d(TAG, "parseSkillInfo: app skill.");
        skillInfo.setType(SkillInfo.SkillType.TYPE_APP);
    }


    private void parseDomain(ArrayList<Instruction> instructions) {
        domain = InstructionUtils.parseDomain(instructions);
        Logger2.d(TAG, "parseDomain: domain = " + domain);
    }

    private void insertContextSuggestions(ArrayList<Instruction> instructionList) {
        // Skipped when there is no query text. Moves the first ShowContextSuggestions instruction
        // to index 0, or for a device skill replaces it with a generated one. If none was sent, a
        // generated one is inserted at index 0. Example: an app skill with [A, S] becomes [S, A].
        if (TextUtils.isEmpty(queryText) || instructionList == null) {
            return;
        }
        Instruction contextSuggestionInstruction = null;
        for (Instruction instruction : instructionList) {
            if ("Suggestion.ShowContextSuggestions"
                    .equals(instruction.getFullName())) {
                contextSuggestionInstruction = instruction;
                break;
            }
        }
        String requestId = getRequestId();
        // The id is produced before knowing whether a new instruction will be generated.
        String instructionId = InstructionFactory.produceInstructionId(requestId);
        if (contextSuggestionInstruction != null) {
            instructionList.remove(contextSuggestionInstruction);
            // Relies on parseSkillInfo having already run in handleInstruction.
            if (skillInfo.isDeviceSkill()) {
                contextSuggestionInstruction = InstructionFactory
                        .generateShowContextSuggestionsInstruction(instructionId, requestId);
            }
        } else {
            contextSuggestionInstruction = InstructionFactory
                    .generateShowContextSuggestionsInstruction(instructionId, requestId);
        }
        instructionList.add(0, contextSuggestionInstruction);
    }

    public CardOperation addCard(Instruction instruction, BaseCard card) {
        // The mode is raised before the cancel and support checks, so even a rejected card can
        // switch the request to mode 2.
        if (card.getCardDisplayMode() == 2) {
            cardDisplayMode = 2;
            Logger2.d(TAG, "addCard: one card request display Full");
        }
        if (isCancelled()) {
            return null;
        }
        // Before handleInstruction sets the skill type, every card passes this check.
        if (isCardUnsupported(card)) {
            Logger2.d(TAG, "addCard: no support card.");
            return null;
        }
        synchronized (lock) {
            if (queue != null) {
                // A present dialog id on the instruction is copied to the card; a null instruction
                // is accepted and the card gets no dialog id.
                if (instruction != null) {
                    Optional<String> dialogIdOptional = instruction.getDialogId();
                    if (dialogIdOptional != null && dialogIdOptional.isPresent()) {
                        card.setDialogId(dialogIdOptional.get());
                    }
                }
                CardOperation cardOperation = new CardOperation(this, instruction, card);
                queue.addOperation(cardOperation);
                return cardOperation;
            }
        }
        // Null means the card was not queued: the request was cancelled, the card was unsupported,
        // or no queue has been set.
        return null;
    }

    public void addInstruction(Instruction instruction) {
        if (isCancelled()) {
            return;
        }
        // Not guarded by the lock; instructions that arrive after cancel are dropped.
        instructions.add(instruction);
    }

    public void addOperation(BaseOperation operation) {
        if (operation == null || isCancelled()) {
            return;
        }
        synchronized (lock) {
            if (queue != null) {
                queue.addOperation(operation);
            }
        }
    }

    public void cancel(int cancelReason) {
        // Only marks the state; later calls see isCancelled and stop adding or looking up.
        cancelState.cancelled = true;
        cancelState.cancelReason = cancelReason;
    }

    public void createQueue(BaseQueue queue) {
        // Replaces any earlier queue and gives the new queue a reference back to this transaction.
        this.queue = queue;
        queue.setSessionTransaction(this);
    }

    public void executeMediaOperation() {
        executeMediaOperation = true;
    }

    /**
     * 设置是否执行播放指令.
     *
     * @param executePlayInstruction 是否需要执行
     */
    public void executePlayInstruction(boolean executePlayInstruction) {
        Logger2.d(TAG, "executePlayInstruction: execute = " + executePlayInstruction);
        this.executePlayInstruction = executePlayInstruction;
    }

    public void exitAutoMic(boolean status) {
        exitAutoMic = status;
    }

    public void expectAutoMic(boolean status) {
        expectAutoMic = status;
    }

    public int getCancelReason() {
        return cancelState.cancelReason;
    }

    public BaseCard getCard(int cardType) {
        if (isCancelled()) {
            return null;
        }
        synchronized (lock) {
            if (queue != null) {
                return queue.getCard(cardType);
            }
        }
        return null;
    }

    public int getCardDisplayMode() {
        return cardDisplayMode;
    }

    public List<BaseCard> getCards() {
        return queue != null ? queue.getCards() : null;
    }

    public int getDomain() {
        return domain;
    }

    public AttachmentFeedbackInfo getFeedbackInfo() {

        BaseOperation operation = getOperation("TYPE_ATTACHMENT");

        // Null unless the request is not cancelled and the queue holds an AttachmentOperation of
        // type TYPE_ATTACHMENT.
        if (operation != null && operation instanceof AttachmentOperation) {
            return ((AttachmentOperation) operation).getFeedbackInfo();
        }

        return null;
    }

    public FloatLayoutParams getFloatParams() {
        return floatParams;
    }

    public ArrayList<Instruction> getInstructions() {
        return instructions;
    }

    public BaseOperation getOperation(String operationType) {
        if (isCancelled()) {
            return null;
        }
        synchronized (lock) {
            if (queue != null) {
                return queue.getOperation(operationType);
            }
        }

        return null;
    }

    /**
     * 获取原始卡片.
     */
    public BaseCard getOriginCard() {
        if (source instanceof NlpRequestParam) {
            return ((NlpRequestParam) source).getEditCard();
        }
        return null;
    }

    /**
     * 获取原始来源.
     */
    public String getQueryOrigin() {
        return source.getQueryOrigin();
    }

    public String getQueryText() {
        return queryText;
    }

    public BaseQueue getQueue() {
        return queue;
    }

    public String getRequestId() {
        return requestId;
    }

    public SessionError getSessionError() {
        return sessionError;
    }

    public SkillInfo getSkillInfo() {
        return skillInfo;
    }

    public int getTriggerMode() {
        return source.getTriggerMode();
    }

    public void handleInstruction() {
        // Order matters here. Validation may record an error and stop early, and the skill type
        // must be known before suggestions are inserted. The queue receives the list before TTS
        // caching and float parameters, which look up operations and cards in that queue.
        if (isCancelled()) {
            return;
        }
        // Only an InstructionsQueue handles instructions; with any other queue, or none, this does
        // nothing.
        if (!(queue instanceof InstructionsQueue)) {
            return;
        }
        ArrayList<Instruction> instructions = this.instructions;
        if (isFeedbackMissing(instructions)) {
            return;
        }
        if (hasUnsupportedInstruction(instructions)) {
            return;
        }
        // An error recorded before this call, for example through setNoFeedbackError, also stops
        // the list from being handled.
        if (sessionError == null) {
            parseSkillInfo(instructions);
            parseDomain(instructions);
            stopThirdPartyPlayer();
            insertContextSuggestions(instructions);
            ((InstructionsQueue) queue).handleInstruction(instructions);
            setTtsWithCache();
            parseFloatLayoutParams();
        }
    }

    public boolean isAudioFromBlue() {
        return source.isAudioFromBlue();
    }

    public boolean isBleVadStopped() {
        return bleVadStopped;
    }

    public boolean isCancelled() {
        return cancelState.cancelled;
    }

    public boolean isClearSession() {
        return clearSession;
    }

    public boolean isDisableTts() {
        return source.isDisableTts();
    }

    public boolean isEngineInterrupted() {
        return engineInterrupted;
    }

    public boolean isErrorOfExitMic() {
        // True for an ErrorQueue whose code is anything but 112, which is the code
        // setNoFeedbackError uses. False for every other queue.
        return queue instanceof ErrorQueue
                && ((ErrorQueue) queue).getErrorCode()
                != 112;
    }

    public boolean isExecuteMediaOperation() {
        return executeMediaOperation;
    }

    /**
     * 是否执行播放指令.
     *
     * @return 是否执行
     */
    public boolean isExecutePlayInstruction() {
        return executePlayInstruction;
    }

    public boolean isExitAutoMic() {
        // A cancelled request always reports that auto mic should exit.
        if (cancelState.cancelled) {
            return true;
        }

        return exitAutoMic;
    }

    public boolean isExpectAutoMic() {
        // A cancelled request never expects auto mic, whatever was set.
        if (cancelState.cancelled) {
            return false;
        }
        return expectAutoMic;
    }

    public boolean isInstructionsEnd() {
        return instructionsEnd;
    }

    public boolean isPlayingWhenRequest() {
        return playingWhenRequest;
    }

    public boolean isSendNlpStartEvent() {
        return sendNlpStartEvent;
    }

    public boolean isSilent() {
        return source.isSilent();
    }

    /**
     * Removes and returns the first card operation whose card has the given type, using the
     * iterator of the queue's operation list, so later matches stay queued. Returns null when
     * cancelled or when nothing matches.
     */
    public CardOperation removeCardOperation(int cardType) {
        if (isCancelled()) {
            return null;
        }
        List<BaseOperation> operationList = queue.getOperations();
        synchronized (lock) {
            if (operationList.size() > 0) {
                Iterator<BaseOperation> it = operationList.iterator();
                while (it.hasNext()) {
                    BaseOperation operation = it.next();
                    if (operation instanceof CardOperation) {
                        CardOperation cardOperation = (CardOperation) operation;
                        BaseCard card = cardOperation.getCard();
                        if (card != null && card.getType() == cardType) {
                            it.remove();
                            return cardOperation;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan as removeCardOperation, but it matches the operation's type string and skips null
     * entries.
     */
    public BaseOperation removeOperation(String operationType) {
        if (isCancelled()) {
            return null;
        }

        List<BaseOperation> operationList = queue.getOperations();
        synchronized (lock) {
            if (operationList.size() > 0) {
                Iterator<BaseOperation> it = operationList.iterator();
                while (it.hasNext()) {
                    BaseOperation operation = it.next();
                    if (operation != null && TextUtils.equals(operation.getType(), operationType)) {
                        it.remove();
                        return operation;
                    }
                }
            }
        }
        return null;
    }

    public void replaceQueryText(String sttText) {
        // Unlike setQueryText, this overwrites an existing query whenever the new text is
        // non-empty.
        if (TextUtils.isEmpty(sttText)) {
            return;
        }
        queryText = sttText;
    }

    public void setBleVadStopped() {
        this.bleVadStopped = true;
    }

    public void setBtDevice(BluetoothDeviceExt bluetoothDeviceExt) {
        // A null device keeps any earlier device info; each non-null call replaces it with a new
        // DeviceInfo.
        if (bluetoothDeviceExt == null) {
            Logger2.w(TAG, "setBtDevice: device is null.");
            return;
        }
        SkillInfo.DeviceInfo deviceInfo = new SkillInfo.DeviceInfo();
        deviceInfo.setDevice(bluetoothDeviceExt);
        skillInfo.setDeviceInfo(deviceInfo);
    }

    public void setClearSession(boolean clearSession) {
        this.clearSession = clearSession;
    }

    public void setEngineInterrupted() {
        this.engineInterrupted = true;
    }

    public void setInstructionEnd() {
        this.instructionsEnd = true;
    }

    public void setIsPlayingWhenRequest(boolean isPlaying) {
        Logger2.d(TAG, "setIsPlayingWhenRequest: playing = " + isPlaying);
        playingWhenRequest = isPlaying;
    }

    public void setLocalRequireTtsText(String localRequireTtsText) {
        synchronized (lock) {
            if (queue != null) {
                queue.setLocalRequireTtsText(localRequireTtsText);
            }
        }
    }

    public void setNoFeedbackError() {
        Logger2.d(TAG, "setNoFeedbackError");
        // The first recorded error wins: once sessionError is set, neither this method nor
        // setNoSupportInstructionError replaces it.
        if (sessionError != null) {
            return;
        }
        String requestId = getRequestId();
        sessionError = new SessionError(112,
                "server don't send any valid instructions", requestId);
    }

    public void setNoSupportInstructionError() {
        Logger2.d(TAG, "setNoSupportInstructionError");
        if (sessionError != null) {
            return;
        }
        String requestId = getRequestId();
        sessionError = new SessionError(111,
                "current instruction is not supported now.",
                requestId);
    }

    public void setQueryOrigin(String queryOrigin) {
        source.setQueryOrigin(queryOrigin);
    }

    public void setQueryText(String queryText) {
        // Only the first non-empty text is kept and later calls are ignored; use replaceQueryText
        // to change it.
        if (TextUtils.isEmpty(queryText)) {
            return;
        }
        if (!TextUtils.isEmpty(this.queryText)) {
            return;
        }
        Logger2.d(TAG, "setQueryText: query = " + queryText);
        this.queryText = queryText;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSendNlpStartEvent() {
        sendNlpStartEvent = true;
    }

    /**
     * Error code, message and request id of a failed request; all three are set in the constructor
     * and have no setters.
     */
    public static class SessionError {

        private int errorCode;
        private String errorMsg;
        private String requestId;

        public SessionError(int errorCode, String errorMsg, String requestId) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.requestId = requestId;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * 技能信息，目前只区分是否是端侧技能.
     */
    public static class SkillInfo {


        /**
         * 技能类型，0: app 1: 端侧，参见{@link SkillType}.
         */
        private int type;
        /**
         * Set through setBtDevice and independent of the skill type, so an app skill can carry a
         * device too.
         */
        private DeviceInfo deviceInfo;

        public SkillInfo() {
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public boolean isDeviceSkill() {
            return type == SkillType.TYPE_DEVICE;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 设备技能对应的设备信息.
         */
        public static class DeviceInfo {
            private BluetoothDeviceExt device;

            public DeviceInfo() {
            }

            public BluetoothDeviceExt getDevice() {
                return device;
            }

            public void setDevice(BluetoothDeviceExt device) {
                this.device = device;
            }
        }

        /**
         * Values for SkillInfo.type; a new SkillInfo starts at 0, which is TYPE_APP.
         */
        public static class SkillType {

            public static final int TYPE_APP = 0;
            public static final int TYPE_DEVICE = 1;
        }
    }
}
