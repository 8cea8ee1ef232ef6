/*
 * Handles a context-suggestion instruction by sending its suggestion list to the conversation
 * manager as a show-suggest event, and hands any other instruction name to the base class.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

import java.util.List;

public class ContextSuggestionOperation extends BaseOperation {
    public ContextSuggestionOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    @Override
    protected BaseOperation.State onProcess() {
        String triggerType = this.instruction.getFullName();
        // Without a session the trigger mode defaults to 1; this is read before the name check, so
        // it is computed even when the instruction is passed on to the base class.
        int fromWhere = this.session == null ? 1 : this.session.getTriggerMode();
        if (!triggerType.equals("Suggestion.ShowContextSuggestions")) {
            return super.onProcess();
        }
        Suggestion.ShowContextSuggestions context = (Suggestion.ShowContextSuggestions) this.instruction.getPayload();
        List<Suggestion.QuerySuggestion> suggestionList;
        if (context != null && !ObjectUtils.isEmpty(suggestionList = context.getSuggestions())) {
            ConversationManager.getInstance().sendShowSuggestEvent(fromWhere, suggestionList);
        } else {
            // The event is still sent, with a null list, when the payload is missing or its
            // suggestion list is empty.
            ConversationManager.getInstance().sendShowSuggestEvent(fromWhere, null);
        }
        return BaseOperation.State.STATE_SUCCESS;
    }
}
