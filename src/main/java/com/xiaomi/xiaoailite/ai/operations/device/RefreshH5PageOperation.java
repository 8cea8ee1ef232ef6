/*
 * Passes an H5 card refresh instruction on to the web page layer. The payload is serialized to
 * JSON and posted as an H5PageEvents.RefreshEvent on the app EventBus, and it is logged only when
 * the test config is on. A serialization failure returns STATE_FAIL; otherwise the result comes
 * from the superclass onProcess.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.event.H5PageEvents;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class RefreshH5PageOperation extends BaseOperation {
    private final static String TAG4 = "RefreshH5PageOperation";
    public RefreshH5PageOperation(SessionTransaction session, Instruction<Template.H5RefreshCard> instruction) {
        super(session, instruction);
    }

    @Override
    protected State onProcess() {
        try {
            Instruction<Template.H5RefreshCard> refreshCardInstruction = instruction;
            // The payload is cast to H5RefreshCard before serialization, so the event carries that
            // card's JSON form.
            String payLoad = APIUtils.toJsonString((Template.H5RefreshCard) refreshCardInstruction.getPayload());
            EventBus.getInstance().post(new H5PageEvents.RefreshEvent(payLoad));
            if (DebugConfig.isTestConfigOn()) {
                Logger2.d(TAG4, "onProcess payload: " + payLoad);
            }
        } catch (JsonProcessingException e) {
            // If Jackson cannot serialize the payload, no event is posted.
            return State.STATE_FAIL;
        }
        return super.onProcess();
    }
}
