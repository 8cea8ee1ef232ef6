/*
 * Wraps one card so that it is queued with the session and then announced when the operation runs.
 * When both a card and an operations queue exist, the constructor bumps the queue counter, adds
 * the card to the session queue, and makes card types 4, 9, 14 and 31 depend on the session's TTS
 * operation. onProcess copies share parameters from any TYPE_SHARE operation onto the card and
 * then sends an add-card event through ConversationManager.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class CardOperation extends BaseOperation {

    private static final String TAG = "CardOperation";
    private BaseCard card;

    public CardOperation(SessionTransaction session, Instruction instruction, BaseCard card) {
        super(session, instruction);
        this.card = card;
        if (card != null && this.operationsQueue != null) {
            operationsQueue.incrementCounter();
            session.getQueue().addCard(card);
            switch (this.card.getType()) {
                case 4:
                case 9:
                case 14:
                case 31:
                    // Only these four card types are tied to the session's TTS operation, with the
                    // "true" argument; other types get no dependence.
                    setDependenceOperation(this.session.getOperation("TYPE_TTS"), "true");
            }
        }
        // Type 23 cards get a back-reference to this operation even when there is no queue. It is
        // also the only type for which onProcess returns STATE_PROCESSING instead of success.
        if (isSpecialCard(card)) {
            card.setSelfOperation(this);
        }
    }

    private boolean isSpecialCard(BaseCard baseCard) {
        if (baseCard == null) {
            return false;
        }
        return baseCard.getType() == 23;
    }

    @Override
    protected State onProcess() {
        Logger2.d(TAG, "onProcess");
        if (card == null) {
            return State.STATE_SUCCESS;
        }

        // Share parameters are set before the add-card event so the event carries them; without a
        // share operation the card is sent unchanged.
        ShareOperation shareOperation = (ShareOperation) session.getOperation("TYPE_SHARE");
        if (shareOperation != null) {
            ShareParams params = shareOperation.getShareParams();
            card.setShareParams(params);
        }

        ConversationManager.getInstance().sendAddCardEvent(session.getTriggerMode(), card);
        // A type 23 card leaves this operation in STATE_PROCESSING, so completing it is left to
        // code holding the reference set in the constructor.
        if (isSpecialCard(card)) {
            return State.STATE_PROCESSING;
        }
        return State.STATE_SUCCESS;
    }

    public BaseCard getCard() {
        return card;
    }
}
