/*
 * Maps a phone-call intention's action string to a dialog status (PROCESSING, FOLLOWUP or FINISH)
 * for the parser and the provider. It also tells whether an action starts a new turn in the
 * parser. Each decision is a membership test against fixed sets of action names, checked in a
 * fixed order where the first matching rule wins. A null intention falls through to the default.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.DialogStatus;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IntentionUtils {

    /**
     * Actions the parser treats as opening a dialogue turn. Set lookups are exact, case-sensitive
     * string matches against getAction.
     */
    private static final Set<String> FIRST_TURN_PARSER_ACTION_SET = new HashSet<>(Arrays.asList(
        ActionType.QUERY.toString(),
        ActionType.BLACK.toString(),
        ActionType.EMPTY.toString(),

        ActionType.PICK_UP.toString(),
        ActionType.HANG_UP.toString(),

        ActionType.VIEW_ALL_CALLS.toString(),
        ActionType.VIEW_OUTGOING_CALLS.toString(),
        ActionType.VIEW_MISSED_CALLS.toString(),

        ActionType.PLAY_RECENT_OUTGOING_CALLS.toString(),
        ActionType.PLAY_RECENT_INCOMING_CALLS.toString(),
        ActionType.PLAY_RECENT_MISSED_CALLS.toString(),
        ActionType.PLAY_RECENT_ANSWERED_CALLS.toString(),

        ActionType.EMPTY_STORE.toString(),
        ActionType.QUERY_STORE.toString(),
        ActionType.NOT_STORE.toString(),
        ActionType.SHOW_CONTACT_NUMBER.toString()
    ));

    /**
     * Actions under which the provider keeps the dialogue processing. The two-argument parser
     * method also tests the context action against this set.
     */
    private static final Set<String> PROVIDER_PROCESSING_ACTION_SET = new HashSet<>(Arrays.asList(
        ActionType.QUERY.toString(),
        ActionType.EMPTY.toString(),
        ActionType.BROWSE.toString(),
        ActionType.BROWSE_STORE.toString(),
        ActionType.EMPTY_STORE.toString()
    ));

    private static final Set<String> PARSER_FOLLOWUP_ACTION_SET = new HashSet<>(Arrays.asList(
        ActionType.QUERY_STORE.toString(),
        ActionType.STOP_STORE.toString(),
        ActionType.STOP.toString(),
        ActionType.NOT_STORE.toString()
    ));

    private static final Set<String> PARSER_PROCESSING_ACTION_SET = new HashSet<>(Arrays.asList(
            ActionType.EMPTY.toString(),
            ActionType.BROWSE.toString(),
            ActionType.BROWSE_STORE.toString()
    ));

    /**
     * Current actions that give FOLLOWUP when the action in context was stop.
     */
    private static final Set<String> PARSER_FOLLOWUP_LAST_STOP_ACTION_SET = new HashSet<>(Arrays.asList(
            ActionType.SHOW_CONTACT_NUMBER.toString(),
            ActionType.QUERY.toString()
    ));
    /**
     * A null intention counts as a first turn.
     */
    public static boolean isFirstTurnInParser(PhoneCallIntention phoneCallIntention) {
        return phoneCallIntention == null || FIRST_TURN_PARSER_ACTION_SET.contains(phoneCallIntention.getAction());
    }

    public static DialogStatus updateDialogStatusInParser(PhoneCallIntention intention) {
        if (intention != null && PARSER_PROCESSING_ACTION_SET.contains(intention.getAction())) {
            return DialogStatus.PROCESSING;
        }
        if (intention != null && PARSER_FOLLOWUP_ACTION_SET.contains(intention.getAction())) {
            return DialogStatus.FOLLOWUP;
        }
        return DialogStatus.FINISH;
    }

    /**
     * The context rule comes first and wins: a context of BROWSE with a current action of STOP
     * gives FOLLOWUP. The processing and follow-up sets share no action, so checking them in
     * either order gives the same result.
     */
    public static DialogStatus updateDialogStatusInParser(PhoneCallIntention intention, PhoneCallIntention intentionInContext) {
        if (intentionInContext != null && PROVIDER_PROCESSING_ACTION_SET.contains(intentionInContext.getAction())) {
            return DialogStatus.FOLLOWUP;
        }
        if (intention != null && PARSER_PROCESSING_ACTION_SET.contains(intention.getAction())) {
            return DialogStatus.PROCESSING;
        }
        if (intention != null && PARSER_FOLLOWUP_ACTION_SET.contains(intention.getAction())) {
            return DialogStatus.FOLLOWUP;
        }
        //NOTE: 如果intentionInContext的action是stop，并且当前intention的action在PARSER_FOLLOWUP_LAST_STOP_ACTION_SET定义的范围中，
        // 那么设置为FOLLOWUP
        if (intention != null && intentionInContext != null
                && ActionType.STOP.getText().equalsIgnoreCase(intentionInContext.getAction())
                && PARSER_FOLLOWUP_LAST_STOP_ACTION_SET.contains(intention.getAction())) {
            // Reached only when the current action is in neither parser set. The stop test ignores
            // case, while the set lookups do not. For example, a context of STOP with a current
            // action of QUERY gives FOLLOWUP here, while a current action of EMPTY has already
            // returned PROCESSING.
            return DialogStatus.FOLLOWUP;
        }
        return DialogStatus.FINISH;
    }

    /**
     * A null intention, or any action outside the provider set, gives FINISH.
     */
    public static DialogStatus updateDialogStatusInProvider(PhoneCallIntention intention) {
        if (intention != null && PROVIDER_PROCESSING_ACTION_SET.contains(intention.getAction())) {
            return DialogStatus.PROCESSING;
        }
        return DialogStatus.FINISH;
    }
}
