/*
 * Turns a spoken phone-call query into a PhoneCallIntention, using the previous turn's context
 * JSON to choose between single-query and follow-up matching. The public parse pulls three things
 * out of lastContextJS: the last answer, the rewriter's origin query and a server-supplied
 * intention. It then runs the private parse once, or twice when the rewriter changed the query.
 * The private parse runs ReQueryMatcher and QueryMatcher, keeps the better score, rewrites a
 * leading digit slot into the query and applies client adaptation. At the end the server intention
 * may replace the local result or lend it its contact-model flag, depending on both scores.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.DeviceApp;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallRequestEnv;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.util.ClientAdapter;
import com.xiaomi.ai.domain.phonecall.util.PhoneStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电话解析含多轮、上下文感知处理
 */
public class PhoneCallParserImpl {
    private final static Logger LOGGER = LoggerFactory.getLogger(PhoneCallParserImpl.class);
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps snake_case JSON keys onto camelCase fields, so
     * server_intention data and last_answer entries deserialize straight into PhoneCallIntention
     * and PhoneCallAnswer; one static Gson is shared, as Gson instances are thread-safe.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    private QueryMatcher matcher;
    private ReQueryMatcher reMatcher;

    /**
     * Both matchers are built eagerly, and their IOException propagates, so a failed load aborts
     * construction.
     */
    public PhoneCallParserImpl() throws IOException {
        matcher = new QueryMatcher();
        reMatcher = new ReQueryMatcher();
    }

    /**
     * A missing answer or intention always ends the dialog. With the yellow page on, any earlier
     * intention keeps it open; otherwise stop, show_contact_number and hang_up on the intention,
     * or play on the answer itself, close it.
     */
    private boolean enterMultipleTurn(PhoneCallAnswer lastAnswerObj, boolean useYellowPage) {

        if (useYellowPage) {
            if (lastAnswerObj == null || lastAnswerObj.getIntention() == null) {
                return false;
            }
        } else if (lastAnswerObj == null || lastAnswerObj.getIntention() == null ||
                ActionType.STOP.getText().equalsIgnoreCase(lastAnswerObj.getIntention().getAction()) ||
                ActionType.SHOW_CONTACT_NUMBER.getText().equalsIgnoreCase(lastAnswerObj.getIntention().getAction()) ||
                ActionType.HANG_UP.getText().equalsIgnoreCase(lastAnswerObj.getIntention().getAction()) ||
                ActionType.PLAY.getText().equalsIgnoreCase(lastAnswerObj.getAction())) {
            return false;
        }

        return true;
    }

    private PhoneCallIntention parse(String query, Boolean isRing, PhoneCallAnswer lastAnswer,
                                     DeviceCategory category, boolean useYellowPage, boolean needFilterSlot) {
        PhoneCallIntention out;

        // In a follow-up turn both matchers run; the fresh-query result replaces the follow-up one
        // only when its score is strictly higher, so a tie keeps the follow-up reading.
        if (enterMultipleTurn(lastAnswer, useYellowPage)) {
            out = reMatcher.parse(query, lastAnswer, useYellowPage, category);
            PhoneCallIntention queryOut = matcher.parse(query, isRing, category, needFilterSlot, lastAnswer);
            if (queryOut.getScore() > out.getScore()) {
                out = queryOut;
            }
        } else {
            out = matcher.parse(query, isRing, category, needFilterSlot, lastAnswer);
        }

        // Only the first slot is checked; when it is a digit name, the query becomes its prefix
        // plus the normalised number plus its suffix.
        if (out.getSlotRets().size() > 0 && NameType.DIGIT.equals(out.getSlotRets().get(0).getNameType())) {
            String normStr = PhoneStringUtils.normZhPhoneNumberToArabic(out.getSlotRets().get(0).getSlot());
            out.setQuery(out.getSlotRets().get(0).getPrefix() + normStr + out.getSlotRets().get(0).getSuffix());
        }

        // Client adaptation runs before the action is passed through ActionType.fromString, so an
        // action set by the adapter is normalised too.
        ClientAdapter.adaptParser(category, out);

        out.setAction(ActionType.fromString(out.getAction()));

        return out;
    }

    /**
     * Returns null when developerInfo, server_intention or its data object is absent, and also
     * when the data does not parse, which is logged as a warning.
     */
    public static PhoneCallIntention parseFromContextJS(JSONObject developerInfo) {
        if (developerInfo != null && developerInfo.optJSONObject("server_intention") != null &&
                developerInfo.optJSONObject("server_intention").optJSONObject("data") != null) {
            try {
                return GSON.fromJson(developerInfo.optJSONObject("server_intention").optJSONObject("data").toString(),
                        PhoneCallIntention.class);
            } catch (JsonSyntaxException e) {
                LOGGER.warn("parse context server_intention, exception {}", e);
            }
        }
        return null;
    }

    /**
     * Defaults: an empty request env, yellow page lookup enabled, no slot filtering.
     */
    public PhoneCallIntention parse(String query, Boolean isRing, JSONObject lastContextJS, JSONObject lastAnswerJS) {
        return parse(query, isRing, lastContextJS, lastAnswerJS, new PhoneCallRequestEnv(), true, false);
    }

    public PhoneCallIntention parse(String query, Boolean isRing, JSONObject lastContextJS, JSONObject lastAnswerJS,
                                    PhoneCallRequestEnv phoneCallRequestEnv, boolean useYellowPage, boolean needFilterSlot) {

        PhoneCallIntention developerInfoOut = parseFromContextJS(lastContextJS);
        // phoneCallRequestEnv is dereferenced directly, so it must not be null.
        DeviceApp deviceApp = phoneCallRequestEnv.getDeviceApp();
        DeviceCategory deviceCategory = phoneCallRequestEnv.getDeviceCategory();
        PhoneCallAnswer lastAnswerObj = null;
        // With no context or an empty one, lastAnswerObj stays null and the private parse always
        // takes the single-query path.
        if (lastContextJS != null && lastContextJS.length() > 0) {
            LOGGER.debug("last contextJS {}, phoneCallRequestEnv {}", lastContextJS, GSON.toJson(phoneCallRequestEnv));
            if (lastContextJS.optJSONObject("last_answer") != null) {
                JSONObject lastAnswerCxt = lastContextJS.optJSONObject("last_answer");

                JSONArray lastAnswer = lastAnswerCxt.optJSONArray("data");

                JSONObject lastAnswerStr = null;
                // Only the first element of last_answer.data is used as the previous answer.
                if (lastAnswer != null && lastAnswer.length() > 0) {
                    lastAnswerStr = lastContextJS.optJSONObject("last_answer").optJSONArray("data").optJSONObject(0);
                }

                // A malformed last answer is logged and lastAnswerObj stays null, which again
                // means single-query matching.
                try {
                    if (lastAnswerStr != null) {
                        lastAnswerObj = GSON.fromJson(lastAnswerStr.toString(), PhoneCallAnswer.class);
                    }
                } catch (JsonSyntaxException e) {
                    LOGGER.warn("parse context last_answer failed, exception {}", e);
                }
            }
            LOGGER.debug("last answer {}", GSON.toJson(lastAnswerObj));


            if (lastContextJS.optJSONObject("device_status") != null) {
                // The ringing flag is only logged; the matchers receive the isRing argument
                // instead.
                boolean isRinging = lastContextJS.optJSONObject("device_status").optBoolean("phonecall_is_ringing");

                if (isRinging) {
                    LOGGER.info("phonecallIsRinging {}", isRinging);
                }
            }
        }

        PhoneCallIntention out = null;
        String origin_query = null;
        if (lastContextJS != null && lastContextJS.optJSONObject("rewriter") != null &&
                lastContextJS.optJSONObject("rewriter").optJSONObject("phonecall") != null) {
            origin_query = lastContextJS.optJSONObject("rewriter").optJSONObject("phonecall").optString("origin_query", null);
        }
        // When the rewriter changed the query, both forms are parsed. The rewritten result
        // supplies the intention, its slots are flagged qrw and listed first, and the origin
        // query's slots follow.
        if (origin_query != null && !origin_query.equals(query)) {
            PhoneCallIntention o1 = parse(query, isRing, lastAnswerObj, deviceCategory, useYellowPage, needFilterSlot);
            PhoneCallIntention o2 = parse(origin_query, isRing, lastAnswerObj, deviceCategory, useYellowPage, needFilterSlot);
            List<SlotRet> new_slot_rets = new ArrayList<>();
            for (SlotRet i : o1.getSlotRets()) {
                i.setQrw(true);
                new_slot_rets.add(i);
            }
            new_slot_rets.addAll(o2.getSlotRets());
            o1.setSlotRets(new_slot_rets);
            out = o1;
        } else {
            out = parse(query, isRing, lastAnswerObj, deviceCategory, useYellowPage, needFilterSlot);
        }

        // The server intention wins only when it scores above 0.5 and the local one below 0.5: 0.8
        // against 0.3 returns the server intention, while 0.8 against 0.6 keeps the local result.
        if (out == null) {
            return developerInfoOut;
        }else if (developerInfoOut != null && developerInfoOut.getScore() > 0.5 && out.getScore() < 0.5){
            return developerInfoOut;
        }

        // Otherwise only the contact-model flag is copied from the server intention.
        if (developerInfoOut != null) {
            out.setUseContactModelMatcher(developerInfoOut.isUseContactModelMatcher());
        }

        return out;
    }
}
