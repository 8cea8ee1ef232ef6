/*
 * Defines an operation that wakes the screen and places a phone call to the given text on the
 * given card type, and that the manager holds back until the session's speech operation has
 * finished.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;

public class MakeCallOperation extends BaseOperation {
    private String text;
    private Phone.CardType cardType;

    public MakeCallOperation(SessionTransaction session, Instruction baseInstruction, String text, Phone.CardType cardType) {
        super(session, baseInstruction);
        this.text = text;
        this.cardType = cardType;
        // Makes the session's "TYPE_TTS" operation this call's dependency. The manager keeps the
        // call at the head of the queue until that operation has finished.
        setDependenceOperation(session.getOperation("TYPE_TTS"),"true");
    }

    @Override
    protected State onProcess() {
        // Wakes the screen before dialing.
        CommonUtils.screenOn();
        PhoneCallUtils.makeCall(text, cardType);
        return State.STATE_SUCCESS;
    }
}
