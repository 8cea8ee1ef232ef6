package com.xiaomi.ai.nlp.contact.weixin;

/**
 * What the caller does with a contact match (MatchRet): click the result at the index, let the
 * user pick, move on to the next round, or give up.
 */
public enum ActionType {
    CLICK_INDEX,
    MANUAL_CLICK_EXACT,
    MANUAL_CLICK_FUZZY,
    JUMP_NEXT,
    EMPTY_FAIL,
    FIRST_EMPTY,
    FINAL_EMPTY,
    FIRST_MULTI,
    FINAL_MULTI
}
