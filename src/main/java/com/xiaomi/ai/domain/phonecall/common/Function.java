/*
 * Maps phone-call actions to intent path strings, the "func" used to label a PhoneCallIntention.
 * Each constant pairs a text name, which fromString looks up, with a func path, and several
 * constants share one path. getFinalFunc picks the path for an action. For QUERY it first checks
 * the name type of the intention's first slot, then falls back to the static actionMap, and then
 * to SUBCATEGORY_PHONECALL's path. PhoneCallIntention.setAction calls it, so slots must be in
 * place before the action is set.
 */
package com.xiaomi.ai.domain.phonecall.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Function {
    /**
     * "social_communication.phonecall.call.call_contact"
     */
    CALL_CONTACT("CALL_CONTACT", "social_communication.phonecall.call.call_contact"),


    /**
     * "social_communication.phonecall.call.call_default"
     */
    CALL_DEFAULT("CALL_DEFAULT", "social_communication.phonecall.call.call_default"),

    /**
     * "social_communication.phonecall.call.call_contact"
     */
    VIDEO_CALL("VIDEO_CALL", "social_communication.phonecall.call.call_contact"),

    /**
     * "social_communication.phonecall.call.call_contact"
     */
    VOICE_CALL("VOICE_CALL", "social_communication.phonecall.call.call_contact"),

    /**
     * "social_communication.phonecall.call.call_contact"
     */
    CALL_APP("CALL_APP", "social_communication.phonecall.call.call_contact"),

    /**
     * "social_communication.phonecall.call.call_appellation"
     */
    CALL_APPELLATION("CALL_APPELLATION", "social_communication.phonecall.call.call_appellation"),

    /**
     * "social_communication.phonecall.call.call_organization"
     */
    CALL_ORGANIZATION("CALL_ORGANIZATION", "social_communication.phonecall.call.call_organization"),

    /**
     * "social_communication.phonecall.call.call_number"
     */
    CALL_NUMBER("CALL_NUMBER", "social_communication.phonecall.call.call_number"),

    /**
     * "social_communication.phonecall.call.call_celebrity"
     */
    CALL_CELEBRITY("CALL_CELEBRITY", "social_communication.phonecall.call.call_celebrity"),

    /**
     * "social_communication.phonecall.contacts.add_contact"
     */
    ADD_CONTACT("ADD_CONTACT", "social_communication.phonecall.contacts.add_contact"),

    /**
     * "social_communication.phonecall.accept.answer_call"
     */
    ANSWER_CALL("ANSWER_CALL", "social_communication.phonecall.accept.answer_call"),

    /**
     * "social_communication.phonecall.end.hang_up_the_call"
     */
    HANG_UP_THE_CALL("HANG_UP_THE_CALL", "social_communication.phonecall.end.hang_up_the_call"),

    /**
     * "social_communication.phonecall.history. "
     */
    VIEW_ALL_CALLS("VIEW_ALL_CALLS", "social_communication.phonecall.history. "),

    /**
     * "social_communication.phonecall.history.get_outgoing_calls"
     */
    GET_OUTGOING_CALLS("GET_OUTGOING_CALLS", "social_communication.phonecall.history.get_outgoing_calls"),

    /**
     * "social_communication.phonecall.history.get_missed_calls"
     */
    GET_MISSED_CALLS("GET_MISSED_CALLS", "social_communication.phonecall.history.get_missed_calls"),

    /**
     * "social_communication.phonecall. . "
     */
    PLAY_RECENT_MISSED_CALLS("PLAY_RECENT_MISSED_CALLS", "social_communication.phonecall. . "),

    /**
     * "social_communication.phonecall. . "
     */
    PLAY_RECENT_ANSWERED_CALLS("PLAY_RECENT_ANSWERED_CALLS", "social_communication.phonecall. . "),

    /**
     * "social_communication.phonecall. . "
     */
    PLAY_RECENT_INCOMING_CALLS("PLAY_RECENT_INCOMING_CALLS", "social_communication.phonecall. . "),

    /**
     * "social_communication.phonecall. . "
     */
    PLAY_RECENT_OUTGOING_CALLS("PLAY_RECENT_OUTGOING_CALLS", "social_communication.phonecall. . "),

    /**
     * "social_communication.phonecall.contacts.search_contact_number"
     */
    SEARCH_CONTACT_NUMBER("SEARCH_CONTACT_NUMBER", "social_communication.phonecall.contacts.search_contact_number"),

    /**
     * "social_communication.phonecall.call.call_organization"
     */
    CALL_YELLOWPAGE_WM("CALL_YELLOWPAGE_WM", "social_communication.phonecall.call.call_organization"),

    /**
     * "social_communication.phonecall.call.call_organization"
     */
    CALL_YELLOWPAGE_VOICEASSIST("CALL_YELLOWPAGE_VOICEASSIST", "social_communication.phonecall.call.call_organization"),

    /**
     * "social_communication.phonecall. . "
     */
    SUBCATEGORY_PHONECALL("SUBCATEGORY_PHONECALL", "social_communication.phonecall. . "),

    /**
     * "social_communication.phonecall.call. "
     */
    MODULE_CALL("MODULE_CALL", "social_communication.phonecall.call. "),

    /**
     * "social_communication.phonecall.contacts. "
     */
    MODULE_CONTACTS("MODULE_CONTACTS", "social_communication.phonecall.contacts. "),


    /**
     * " . . . "
     */
    OTHER("OTHER", " . . . "),
    ;

    /**
     * Filled once in the static block below, which runs after all constants exist, so getFunc is
     * safe to call there. An ActionType with no entry falls through to SUBCATEGORY_PHONECALL's
     * path in getFinalFunc.
     */
    private static final Map<ActionType, String> actionMap = new HashMap<>();

    static {
        // QUERY reaches CALL_CONTACT only when getFinalFunc's name-type checks all miss, as for a
        // NORMAL name or no slots at all.
        actionMap.put(ActionType.QUERY, CALL_CONTACT.getFunc());
        actionMap.put(ActionType.EMPTY, CALL_DEFAULT.getFunc());
        actionMap.put(ActionType.BLACK, OTHER.getFunc());

        actionMap.put(ActionType.PICK_UP, ANSWER_CALL.getFunc());
        actionMap.put(ActionType.HANG_UP, HANG_UP_THE_CALL.getFunc());
        actionMap.put(ActionType.VIEW_ALL_CALLS, VIEW_ALL_CALLS.getFunc());
        actionMap.put(ActionType.VIEW_OUTGOING_CALLS, GET_OUTGOING_CALLS.getFunc());
        actionMap.put(ActionType.VIEW_MISSED_CALLS, GET_MISSED_CALLS.getFunc());
        actionMap.put(ActionType.PLAY_RECENT_MISSED_CALLS, PLAY_RECENT_MISSED_CALLS.getFunc());
        actionMap.put(ActionType.PLAY_RECENT_ANSWERED_CALLS, PLAY_RECENT_ANSWERED_CALLS.getFunc());
        actionMap.put(ActionType.PLAY_RECENT_INCOMING_CALLS, PLAY_RECENT_INCOMING_CALLS.getFunc());
        actionMap.put(ActionType.PLAY_RECENT_OUTGOING_CALLS, PLAY_RECENT_OUTGOING_CALLS.getFunc());
        actionMap.put(ActionType.SHOW_CONTACT_NUMBER, SEARCH_CONTACT_NUMBER.getFunc());
        // Different actions may share one path: BROWSE and PLAY both give MODULE_CALL's path.
        actionMap.put(ActionType.BROWSE, MODULE_CALL.getFunc());
        actionMap.put(ActionType.PLAY, MODULE_CALL.getFunc());
        // STOP, STOP_STORE, BROWSE_STORE and NOT_STORE all map to SUBCATEGORY_PHONECALL's path,
        // the same value used for unmapped actions.
        actionMap.put(ActionType.STOP, SUBCATEGORY_PHONECALL.getFunc());
        actionMap.put(ActionType.EMPTY_STORE, CALL_APPELLATION.getFunc());
        actionMap.put(ActionType.QUERY_STORE, MODULE_CONTACTS.getFunc());
        actionMap.put(ActionType.STOP_STORE, SUBCATEGORY_PHONECALL.getFunc());
        actionMap.put(ActionType.PLAY_STORE, ADD_CONTACT.getFunc());
        actionMap.put(ActionType.BROWSE_STORE, SUBCATEGORY_PHONECALL.getFunc());
        actionMap.put(ActionType.NOT_STORE, SUBCATEGORY_PHONECALL.getFunc());
    }

    Function(String text, String func) {
        this.text = text;
        this.func = func;
    }
    private String text;
    private String func;

    /**
     * Matches on text rather than func. Since each text here equals the constant's name, this acts
     * like valueOf but returns null instead of throwing, including for null input.
     */
    public static Function fromString(String input) {
        for (Function item : Function.values()) {
            if (item.getText().equals(input)) {
                return item;
            }
        }
        return null;
    }

    /**
     * action must not be null, because equals is called on it.
     */
    public static String getFinalFunc(ActionType action, PhoneCallIntention intention) {
        // For example, QUERY whose first slot is RELATIVE returns CALL_APPELLATION's path, while
        // QUERY with a NORMAL first slot falls through to actionMap and gets CALL_CONTACT's path.
        if (action.equals(ActionType.QUERY)) {
            NameType nameType = getFirstNameType(intention);
            if (NameType.RELATIVE.equals(nameType)) {
                return CALL_APPELLATION.getFunc();
            } else if (NameType.DIGIT.equals(nameType)) {
                return CALL_NUMBER.getFunc();
            } else if (NameType.FAMOUS.equals(nameType)) {
                return CALL_CELEBRITY.getFunc();
            } else if (NameType.YELLOW_PAGE.equals(nameType)) {
                return CALL_ORGANIZATION.getFunc();
            }
        }
        // For example, HANG_UP returns HANG_UP_THE_CALL's path.
        if (actionMap.containsKey(action)) {
            return actionMap.get(action);
        } else {
            return SUBCATEGORY_PHONECALL.getFunc();
        }
    }

    /**
     * Looks only at the first slot: the loop returns on its first pass. A null intention, a null
     * slot list or an empty slot list gives NORMAL.
     */
    public static NameType getFirstNameType(PhoneCallIntention intention) {
        if (intention != null && intention.getSlotRets() != null) {
            for (SlotRet slotRet : intention.getSlotRets()) {
                return slotRet.getNameType();
            }
        }
        return NameType.NORMAL;
    }

    /**
     * Unlike getFirstNameType, this checks every slot. Each slot's name type must be non-null,
     * since equals is called on it.
     */
    public static boolean hasRelativeName(PhoneCallIntention intention) {
        if (intention != null && intention.getSlotRets() != null) {
            List<SlotRet> slotRets = intention.getSlotRets();
            for (SlotRet slotRet : slotRets) {
                if (slotRet.getNameType().equals(NameType.RELATIVE)) {
                    return true;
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

    @Override
    public String toString() {
        return text;
    }
}
