/*
 * Enumerates the phone-call actions, pairing each with the text name used to look it up and a
 * dotted function id string. fromString maps a name back to a constant, and getFinalFunc chooses
 * the function id for an action, replacing QUERY's id with EMPTY_STORE's when the intention
 * carries a relative-name slot.
 */
package com.xiaomi.ai.domain.phonecall.common;

import java.util.List;

public enum ActionType {
    QUERY("QUERY", "social_communication.phonecall.call.call_contact"),
    BLACK("BLACK", " . . . "),
    EMPTY("EMPTY", "social_communication.phonecall.call.call_default"),
    PICK_UP("PICK_UP", "social_communication.phonecall.accept.answer_call"),
    HANG_UP("HANG_UP", "social_communication.phonecall.end.hang_up_the_call"),
    VIEW_ALL_CALLS("VIEW_ALL_CALLS", "social_communication.phonecall.history. "),
    VIEW_OUTGOING_CALLS("VIEW_OUTGOING_CALLS", "social_communication.phonecall.history.get_outgoing_calls"),
    VIEW_MISSED_CALLS("VIEW_MISSED_CALLS", "social_communication.phonecall.history.get_missed_calls"),
    PLAY_RECENT_MISSED_CALLS("PLAY_RECENT_MISSED_CALLS", "social_communication.phonecall. . "),
    PLAY_RECENT_ANSWERED_CALLS("PLAY_RECENT_ANSWERED_CALLS", "social_communication.phonecall. . "),
    PLAY_RECENT_INCOMING_CALLS("PLAY_RECENT_INCOMING_CALLS", "social_communication.phonecall. . "),
    PLAY_RECENT_OUTGOING_CALLS("PLAY_RECENT_OUTGOING_CALLS", "social_communication.phonecall. . "),
    SHOW_CONTACT_NUMBER("SHOW_CONTACT_NUMBER", "social_communication.phonecall.contacts.search_contact_number"),
    BROWSE("BROWSE", "social_communication.phonecall.call. "),
    PLAY("PLAY", "social_communication.phonecall.call. "),
    STOP("STOP", "social_communication.phonecall. . "),
    EMPTY_STORE("EMPTY_STORE", "social_communication.phonecall.call.call_appellation"),
    QUERY_STORE("QUERY_STORE", "social_communication.phonecall.contacts. "),
    STOP_STORE("STOP_STORE", "social_communication.phonecall. . "),
    PLAY_STORE("PLAY_STORE", "social_communication.phonecall.contacts.add_contact"),
    BROWSE_STORE("BROWSE_STORE", "social_communication.phonecall. . "),
    NOT_STORE("NOT_STORE", "social_communication.phonecall. . ");

    private String text;
    private String func;

    ActionType(String text, String func) {
        this.text = text;
        this.func = func;
    }

    /**
     * Exact, case-sensitive match against each constant's text; an unknown or null name returns
     * null, so callers must handle that result.
     */
    public static ActionType fromString(String text) {
        for (ActionType b : ActionType.values()) {
            if (b.getText().equals(text)) {
                return b;
            }
        }

        return null;
    }

    /**
     * Example: QUERY with any slot whose name type is RELATIVE yields EMPTY_STORE's id; QUERY
     * without such a slot, or any other action, yields the action's own id.
     */
    public static String getFinalFunc(ActionType actionType,
            PhoneCallIntention intention) {
        if (actionType.equals(QUERY) && hasRelativeName(intention)) {
            return EMPTY_STORE.getFunc();
        }
        return actionType.getFunc();
    }

    /**
     * Stops at the first slot with NameType.RELATIVE; a null intention or null slot list gives
     * false.
     */
    public static boolean hasRelativeName(PhoneCallIntention intention) {
        if (intention != null) {
            List<SlotRet> slots = intention.getSlotRets();
            if (slots != null) {
                for (SlotRet slot : slots) {
                    if (slot.getNameType().equals(NameType.RELATIVE)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getFunc() {
        return func;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the text name, so logs and string concatenation show the same value that fromString
     * accepts.
     */
    @Override
    public String toString() {
        return this.text;
    }
}
