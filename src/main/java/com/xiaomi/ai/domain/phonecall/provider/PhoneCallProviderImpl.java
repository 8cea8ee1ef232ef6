/*
 * Turns a scored phone-call intention, with contacts and dialog context, into a PhoneCallContent
 * answer. provide drops intentions that are null or score below 0.5. It sends first-turn
 * intentions to provideFirstTurn, which matches against the request's contacts or the locally held
 * ones, using the model matcher or the similarity matcher, and hands the match to QueryProvider.
 * Later turns go to provideMultiTurn, which rebuilds the previous intention and content from the
 * context and lets ReQueryProvider answer. Both paths write the action and dialog status back into
 * the caller's intention, and a relative-mapping save follows each answered request.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallContent;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallRequestEnv;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.ContactData;
import com.xiaomi.ai.domain.phonecall.contact.RelativeMappingData;
import com.xiaomi.ai.domain.phonecall.util.ABTestGroupType;
import com.xiaomi.ai.domain.phonecall.util.IntentionUtils;
import com.xiaomi.ai.domain.phonecall.util.NameNormaliztion;
import com.xiaomi.ai.edge.common.model.EdgePersistInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 承上，承接意图结果（PhoneCallIntention）、联系人表中的联系人信息、上下文等信息，
 * 并通过匹配、处理等手段获得在联系人列表中定位的candidate集合；启下，根据意图和candidate，
 * 获取最终透出的应答、action和审计信息（PhoneCallContent）。
 */
public class PhoneCallProviderImpl implements EdgePersistInterface {
    private static final Logger LOGGER = LoggerFactory.getLogger(PhoneCallProviderImpl.class);
    /**
     * Snake_case naming lets keys such as "processing_round" in the context JSON fill camelCase
     * fields when the previous intention and content are rebuilt.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private ContactSimMatcher contactSimMatcher;
    private ContactModelMatcher contactModelMatcher;
    /**
     * Contacts used whenever a request carries none; filled by initContacts and replaced as a
     * whole by restoreFromPersistData.
     */
    private ContactData localContactData;
    private QueryProvider provider;
    private ReQueryProvider reProvider;
    /**
     * Fetched once here, so it is null if the singleton was disabled at construction, and later
     * enabling does not reach this instance.
     */
    private RelativeMappingData relativeMappingData;
    /**
     * Set only by initContacts and copied into each first-turn event info, so logs show whether
     * matching ran before contacts were loaded.
     */
    private boolean isLoadContactComplete;

    public PhoneCallProviderImpl() throws IOException {
        contactSimMatcher = new ContactSimMatcher();
        contactModelMatcher = new ContactModelMatcher();
        localContactData = new ContactData();
        provider = new QueryProvider();
        reProvider = new ReQueryProvider();
        relativeMappingData = RelativeMappingSingleton.getInstance().getRelativeMappingData();
        isLoadContactComplete = false;
    }

    /**
     * First turn: picks a contact source, runs one matcher, builds the answer from the match, then
     * copies the match outcome into the intention for the next turn's context.
     */
    private PhoneCallContent provideFirstTurn(PhoneCallIntention intention, JSONObject contactsJs, PhoneCallRequestEnv phoneCallRequestEnv) {
        PhoneCallContent phoneCallContent;
        ContactData contactData;
        // Request contacts go into a fresh ContactData, so a per-request list never replaces the
        // locally stored contacts.
        if (contactsJs != null) {
            contactData = new ContactData();
            contactData.initContactsFromJson(contactsJs);
        } else {
            contactData = localContactData;
        }

        phoneCallRequestEnv.getDeviceApp();
        DeviceCategory deviceCategory = phoneCallRequestEnv.getDeviceCategory();
        ABTestGroupType groupType = phoneCallRequestEnv.getGroupType();
        // These two A/B groups force the model matcher; other groups keep whatever flag the
        // intention already carries.
        if (groupType.equals(ABTestGroupType.ENABLE_NAME_MODEL_MATCHER) ||
            groupType.equals(ABTestGroupType.WHITE_LIST)) {
            intention.setUseContactModelMatcher(true);
        }
        MatchRet matchRet;
        if (intention.isUseContactModelMatcher()) {
            matchRet = contactModelMatcher.match(intention, contactData, relativeMappingData);
        } else {
            matchRet = contactSimMatcher.match(intention, contactData, relativeMappingData);
        }
        phoneCallContent = provider.provide(intention, matchRet, deviceCategory);
        matchRet.getEventInfo().setQuery(intention.getQuery());
        matchRet.getEventInfo().setAction(matchRet.getAction().toString());
        matchRet.getEventInfo().setLoadContactComplete(isLoadContactComplete);
        // The action is stored as the enum's string, the same form provideMultiTurn and
        // ReQueryProvider compare against.
        intention.setAction(matchRet.getAction().toString());
        intention.setFixName(matchRet.getFixName());
        intention.setFixQuery(matchRet.getFixQuery());
        intention.setMatchType(matchRet.getMatchType());
        intention.setEventInfo(matchRet.getEventInfo());
        // Computed last, from the intention as updated by the copies above.
        intention.setDialogStatus(IntentionUtils.updateDialogStatusInProvider(intention));
        return phoneCallContent;
    }

    /**
     * Later turn: recovers the previous intention and content, lets ReQueryProvider answer, then
     * advances the browse round counter and may turn the action into STOP.
     */
    private PhoneCallContent provideMultiTurn(PhoneCallIntention intention, JSONObject contextJs, PhoneCallRequestEnv phoneCallRequestEnv) {
        LOGGER.debug("provider contextJS {}", contextJs);
        PhoneCallContent phoneCallContent;
        // multiple turn scenes
        PhoneCallIntention intentionPre = null;
        PhoneCallContent phoneCallContentPre = null;
        try {
            // Expected shape is context.last_answer.data[0] holding "intention" and "content"; if
            // any level is missing, both previous values stay null.
            if (contextJs != null
                && contextJs.optJSONObject("last_answer") != null
                && contextJs.optJSONObject("last_answer").optJSONArray("data") != null
                && contextJs.optJSONObject("last_answer").optJSONArray("data").length() > 0) {
                JSONObject lastAnswer = contextJs.optJSONObject("last_answer").optJSONArray("data").optJSONObject(0);
                intentionPre = GSON.fromJson(lastAnswer.optJSONObject("intention").toString(), PhoneCallIntention.class);
                phoneCallContentPre = GSON.fromJson(lastAnswer.optJSONObject("content").toString(), PhoneCallContent.class);

            }
        } catch (Exception e) {
            LOGGER.error("parse contextJS , exception {}", e);
        }
        phoneCallContent = reProvider.provide(intention, intentionPre, phoneCallContentPre, relativeMappingData, phoneCallRequestEnv);
        // A round counts only while the same browse action repeats: a previous BROWSE at round 1
        // followed by BROWSE gives round 2; switching between BROWSE and BROWSE_STORE leaves the
        // round at its default.
        if (intentionPre != null && intentionPre.getAction().equals(ActionType.BROWSE.toString()) &&
            intention.getAction().equals(ActionType.BROWSE.toString())) {
            intention.setProcessingRound(intentionPre.getProcessingRound() + 1);
        }
        if (intentionPre != null && intentionPre.getAction().equals(ActionType.BROWSE_STORE.toString()) &&
            intention.getAction().equals(ActionType.BROWSE_STORE.toString())) {
            intention.setProcessingRound(intentionPre.getProcessingRound() + 1);
        }
        // Runs after the round update but checks the previous intention's round, so the limit
        // applies one turn ahead of the counter stored on the current intention.
        updateActionByProcessingRound(intention, intentionPre);
        intention.setDialogStatus(IntentionUtils.updateDialogStatusInProvider(intention));
        return phoneCallContent;
    }

    /**
     * Collects distinct non-empty full names plus a two-character given name for names of three or
     * four characters. A three-character name whose first two characters are not a surname drops
     * one character, leaving two, which are added. A four-character name that starts with a
     * two-character surname drops two. Other cases leave one or three characters, which are
     * skipped. Order follows the HashSet, so it is not stable between calls.
     */
    public List<String> getContactNames() {
        Set<String> contactNames = new HashSet<>();
        if (localContactData != null) {
            for (Contact contact : localContactData.getContacts()) {
                String name = contact.getName();
                if (!name.isEmpty()) {
                    contactNames.add(name);
                    // 去掉姓氏后剩下2个汉字的名字也加入
                    if (name.length() >= 3 && name.length() <= 4) {
                        String firstTwoWords = name.substring(0, 2);
                        String lastTwoWordsAfterSirName;
                        if (NameNormaliztion.getInstance().containSurName(firstTwoWords)) {
                            lastTwoWordsAfterSirName = name.substring(2);
                        } else {
                            lastTwoWordsAfterSirName = name.substring(1);
                        }
                        if (lastTwoWordsAfterSirName.length() == 2) {
                            contactNames.add(lastTwoWordsAfterSirName);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(contactNames);
    }

    /**
     * Loads the JSON into the shared local contacts, marks loading as complete and passes on the
     * value returned by initContactsFromJson.
     */
    public int initContacts(JSONObject contactsJs) {
        int result = localContactData.initContactsFromJson(contactsJs);
        isLoadContactComplete = true;
        return result;
    }

    @Override
    public List<Contact> obtainPersistData() {
        return localContactData.getContacts();
    }

    /**
     * 函数的入口，外部通过意图结果、上下文contextJs、联系人信息contactsJs、环境信息等四个信息，
     * 完成最后结果的转换，产出最终的输出结果PhoneCallContent对象 @see com.xiaomi.ai.domain.phonecall.common.PhoneCallContent
     * @param intention 意图结果
     * @param contextJs 多轮对话的上下文
     * @param contactsJs 联系人信息，为空时使用本地联系人
     * @param phoneCallRequestEnv 环境信息
     * @return 输出结果
     */
    public PhoneCallContent provide(PhoneCallIntention intention, JSONObject contextJs, JSONObject contactsJs,
            PhoneCallRequestEnv phoneCallRequestEnv) {
        // Low-confidence or missing intentions get an empty content, and nothing else runs: no
        // matching, no mutation, no save.
        if (intention == null || intention.getScore() < 0.5) {
            return new PhoneCallContent();
        }
        PhoneCallContent phoneCallContent;
        if (IntentionUtils.isFirstTurnInParser(intention)) {
            phoneCallContent = provideFirstTurn(intention, contactsJs, phoneCallRequestEnv);
        } else {
            phoneCallContent = provideMultiTurn(intention, contextJs, phoneCallRequestEnv);
        }
        // One save per answered request, covering mappings that ReQueryProvider pushed on
        // PLAY_STORE; serializeData itself decides whether anything is written.
        RelativeMappingSingleton.getInstance().serializeData();
        return phoneCallContent;
    }

    @Override
    public boolean restoreFromPersistData(Object persistData) {
        ContactData tempContactData = null;
        try {
            List<Contact> tempContacts = (List<Contact>) persistData;
            tempContactData = new ContactData(tempContacts);
        } catch (Exception e) {
            LOGGER.error("restore from persist data FAIL: exception {}", e);
        }
        if (tempContactData != null) {
            localContactData = tempContactData;
        }
        return tempContactData != null;
    }

    /**
     * 当BROWSE或BROWSE_STORE多轮处理的轮数达到上限后，将action置为STOP，直接退出对话场景。
     * @param intention 当前意图
     * @param lastIntention 上一轮意图
     */
    public void updateActionByProcessingRound(PhoneCallIntention intention, PhoneCallIntention lastIntention) {
        if ((intention.getAction().equals(ActionType.BROWSE.toString()) ||
            intention.getAction().equals(ActionType.BROWSE_STORE.toString()))
            && lastIntention != null &&
            lastIntention.getProcessingRound() + 1 >= 3) {
            intention.setAction(ActionType.STOP);
        }
    }
}
