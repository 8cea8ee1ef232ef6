/*
 * Chooses which of two intention contexts, a local one or one from the online request, drives the
 * phone-call turn. When either is absent the other is returned. Otherwise the request context is
 * parsed as an intention and preferred for a re-query carrying only a name, for any slot
 * recognized online, or when its action differs from the local action. A parse failure keeps the
 * local context.
 */
package com.xiaomi.ai.domain.phonecall;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneContextSolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(PhoneContextSolver.class);
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /**
     * Either null argument yields the other; the local action defaults to an empty string when the
     * key is missing.
     */
    private static JSONObject chooseImpl(JSONObject context, JSONObject requestContext, EdgeRequestEnv env) {
        if (requestContext == null) {
            return context;
        } else if (context==null) {
            return requestContext;
        }
        String intentionAction = context.optString("action", "");
        if (useOnlineResult(requestContext, intentionAction)) {
            return requestContext;
        }
        return context;
    }

    public static JSONObject chooseRequestContext(JSONObject context, JSONObject requestContext, EdgeRequestEnv env) {
        JSONObject target = chooseImpl(context, requestContext, env);
        // Logs whether the request context object itself was chosen, compared by identity.
        LOGGER.info("choose online request: " + (target == requestContext));
        return target;
    }

    private static boolean onlyNameInRequery(PhoneCallIntention intention) {
        return intention.isRequery() && ActionType.QUERY.toString().equals(intention.getAction());
    }

    private static boolean useOnlineAsr(PhoneCallIntention intention) {
        List<SlotRet> slotRets = intention.getSlotRets();
        // Returns true at the first slot whose offline-ASR flag is false; an empty slot list gives
        // false.
        for (int i = 0 ; i < intention.getSlotRets().size(); ++i) {
            if (!slotRets.get(i).getOfflineAsr()) {
                return true;
            }
        }

        return false;
    }

    private static boolean useOnlineResult(JSONObject requestContext, String action) {
        PhoneCallIntention phoneCallIntention = null;
        try {
            phoneCallIntention = GSON.fromJson(requestContext.toString(), PhoneCallIntention.class);
        } catch (JsonSyntaxException exception) {
            LOGGER.warn("parse context intention, exception {}", exception);
        }

        if (phoneCallIntention == null) {
            return false;
        }

        if (onlyNameInRequery(phoneCallIntention)) {
            LOGGER.info("has only name info in re-query, use online");
            return true;
        }

        if (useOnlineAsr(phoneCallIntention)) {
            LOGGER.info("famous people, use online");
            return true;
        }

        // Example: local PLAY against request PLAY, with offline slots and no re-query, keeps the
        // local context; request QUERY without re-query switches to online.
        if (phoneCallIntention.getAction().equals(action)) {
            return false;
        }
        LOGGER.info("action not same, use online");
        return true;
    }

}
