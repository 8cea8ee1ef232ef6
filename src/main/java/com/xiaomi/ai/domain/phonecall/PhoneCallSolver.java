/*
 * Answers phone-call requests on the device by turning a query or a server intention into a
 * phone-call intention, passing it to the contact provider to build spoken and displayed content,
 * and wrapping the result as JSON with an answer array and client instructions. Two request
 * formats are handled: the 2.0 path takes intentions as JSON, and the 3.0 path takes typed
 * Instruction objects and a converted context. provide and the list overload of provideFor3_0
 * answer both the local and the online intention, return the one PhoneContextSolver picks, and
 * attach event info for both with the A/B test group. A read-write lock guards the provider's
 * contact data: initContacts and restoreFromPersistData take the write lock, while
 * getContactNames, provideFor2_0 and provideFor3_0 take the read lock. The clearPrivacyInfo
 * overloads blank names, numbers and texts so that only actions and tags remain.
 */
package com.xiaomi.ai.domain.phonecall;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.DeviceApp;
import com.xiaomi.ai.domain.phonecall.common.EventInfo;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallContent;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallRequestEnv;
import com.xiaomi.ai.domain.phonecall.common.ResultEventInfo;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.domain.phonecall.parser.PhoneCallParserImpl;
import com.xiaomi.ai.domain.phonecall.provider.PhoneCallProviderImpl;
import com.xiaomi.ai.domain.phonecall.util.ABTestConfig;
import com.xiaomi.ai.domain.phonecall.util.ABTestConfigLoader;
import com.xiaomi.ai.domain.phonecall.util.ABTestGroupType;
import com.xiaomi.ai.domain.phonecall.util.Instruction3_0Util;
import com.xiaomi.ai.edge.common.model.EdgeAnswerInterface;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgePersistInterface;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneCallSolver implements EdgeAnswerInterface, EdgePersistInterface {
  private static final Logger LOGGER = LoggerFactory.getLogger(PhoneCallSolver.class);
  /**
   * Maps camelCase Java fields to snake_case JSON keys, so a field toSpeak is read and written as
   * "to_speak"; every JSON exchanged here relies on this naming.
   */
  private static final Gson GSON = new GsonBuilder().
      setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
  private PhoneCallParserImpl parser;
  private PhoneCallProviderImpl provider;
  /**
   * Held for reading while answers are built from contacts and for writing while contacts are
   * replaced, so an answer never sees a half-loaded contact set.
   */
  private ReadWriteLock readWriteLock;
  private InstructionHelper instructionHelper;
  /**
   * Loaded once from the shared loader and used to assign each request to an A/B test group and to
   * report the config version.
   */
  private ABTestConfig testConfig;
  /**
   * Fallback prompt that replaces the reply whenever the provider produced nothing to speak.
   */
  private static final String OFFLINE_HELP_INFO = "现在没有网，但我还可以打电话，比如你可以说，打电话给某某";

  /**
   * Builds every collaborator eagerly; the A/B config comes from the loader singleton at
   * construction time.
   */
  public PhoneCallSolver() throws IOException {
    this.parser = new PhoneCallParserImpl();
    this.provider = new PhoneCallProviderImpl();
    this.readWriteLock = new ReentrantReadWriteLock();
    this.instructionHelper = new InstructionHelper();
    this.testConfig = ABTestConfigLoader.getInstance().getTestConfig();
  }

  /**
   * Reads the event info from the first element of the "answer" array of a response built by
   * provideFor2_0 or provideFor3_0; a null response gives an empty EventInfo. Without the user's
   * privacy consent, sensitive data is cleared using the response's session and request ids.
   */
  private EventInfo getEventInfoFromRespStr(JSONObject respJs, boolean isUserAllowPrivacy) throws JSONException {
    if (respJs == null) {
      return new EventInfo();
    }
    String requestId = respJs.optString("request_id");
    String sessionId = respJs.optString("session_id");
    JSONObject answerJs = new JSONObject(respJs.optJSONArray("answer").get(0).toString());
    PhoneCallAnswer answer = GSON.fromJson(answerJs.toString(), PhoneCallAnswer.class);
    EventInfo eventInfo = answer.getIntention().getEventInfo();
    // 对于通用事件打点，如果没有授权，则清除敏感信息
    if(!isUserAllowPrivacy) {
      eventInfo.clearPrivacy(sessionId, requestId);
    }
    return eventInfo;
  }

  /**
   * Returns the instruction's dialog id, or an empty string when the instruction or its id is
   * absent.
   */
  private static String getRequestId(Instruction instruction) {
    String requestId = "";
    if (instruction != null) {
      Optional<String> optional = instruction.getDialogId();
      if (optional != null && optional.isPresent()) {
        requestId = optional.get();
      }
    }
    return requestId;
  }

  /**
   * Yields (dialog id, PhoneIntention) only for an Nlp.AuxiliaryIntention whose type is PHONE;
   * every other instruction, and any intention that fails to deserialize (logged), yields (null,
   * null).
   */
  private static Pair<String, Phone.PhoneIntention> instructionToPhoneIntention(Instruction instruction) {
    if (null == instruction) {
      return new Pair<>(null, null);
    }

    String requestId = "";
    Optional<String> optional = instruction.getDialogId();
    if (optional != null && optional.isPresent()) {
      requestId = optional.get();
    }
    String namespace = instruction.getNamespace();
    String name = instruction.getName();

    // Namespace, name and payload class are all checked, so the cast below cannot fail.
    if (namespace.equals("Nlp") && name.equals("AuxiliaryIntention") && instruction.getPayload() instanceof Nlp.AuxiliaryIntention) {
      Nlp.AuxiliaryIntention auxiliaryIntention = (Nlp.AuxiliaryIntention)instruction.getPayload();
      if (auxiliaryIntention != null && auxiliaryIntention.getType().equals(Nlp.IntentionType.PHONE)) {
        try {
          Phone.PhoneIntention phoneIntention = APIUtils.fromJsonNode(auxiliaryIntention.getIntention(), Phone.PhoneIntention.class);
          return new Pair<>(requestId, phoneIntention);
        } catch (Exception e) {
          LOGGER.error("request_id:{}, instruction:{}, parse PhoneIntention failure:{}", requestId, GSON.toJson(instruction), e.getMessage());
        }
      }
    }
    return new Pair<>(null, null);
  }

  /**
   * The first instruction that yields an intention wins; for a list of a Speak followed by a PHONE
   * auxiliary intention, the pair from the second is returned.
   */
  private static Pair<String, Phone.PhoneIntention> instructionToPhoneIntention(List<Instruction> instructionList) {
    if (null == instructionList) {
      return new Pair<String, Phone.PhoneIntention>(null, null);
    }
    for (Instruction instruction : instructionList) {
      Pair<String, Phone.PhoneIntention> pair = instructionToPhoneIntention(instruction);
      if (pair.getRight() != null) {
        return pair;
      }
    }
    return new Pair<>(null, null);
  }

  /**
   * Builds a Context of LocalCallingData that keeps the action and each contact's tag but blanks
   * name, id and number; returns null when the instruction holds no phone intention.
   */
  public Context clearPrivacyInfo(Instruction instruction) {
    String requestId = getRequestId(instruction);
    Pair<String, Phone.PhoneIntention> pair = instructionToPhoneIntention(instruction);
    if (pair.getRight() == null) {
      LOGGER.error("request_id:{}, instruction:{}, parse PhoneIntention failure", requestId, GSON.toJson(instruction));
      return null;
    }
    Phone.PhoneIntention phoneIntention = pair.getRight();
    Phone.LocalCallingData localCallingData = new Phone.LocalCallingData();
    localCallingData.setAction(phoneIntention.getAction());
    if (phoneIntention.getContacts() != null && phoneIntention.getContacts().isPresent()) {
      List<Phone.Contact> contacts = new ArrayList<>();
      // The contact objects of the parsed intention are blanked and reused, so the list keeps its
      // original length and order.
      for (Phone.Contact contact : phoneIntention.getContacts().get()) {
        contact.setName("");
        contact.setId("");
        contact.setNumber("");
        contacts.add(contact);
      }
      localCallingData.setContacts(contacts);
    }
    Context context = APIUtils.buildContext(localCallingData);
    return context;
  }

  /**
   * Returns a copy of the answer array in which each item's texts, phone numbers, fixed name and
   * query, other event infos and contact count are cleared, keeping only phone tags; a null array
   * gives null.
   */
  public JSONArray clearPrivacyInfo(JSONArray answerArray) throws JSONException {
    if (answerArray == null) {
      return null;
    }
    // 深拷贝一份，避免修改原始数据入口和响应值不同步问题
    JSONArray jsonArray2 = new JSONArray(answerArray.toString());
    // Reads from the original and writes to the same index of the copy, so the result stays
    // index-aligned with the input.
    for (int i = 0; i < answerArray.length(); i++) {
      JSONObject answerItemJs = answerArray.optJSONObject(i);
      JSONObject newItemJS = null;
      try {
        PhoneCallAnswer answer = GSON.fromJson(answerItemJs.toString(), PhoneCallAnswer.class);
        answer.getContent().setToSpeak("");
        answer.getContent().setToDisplay("");
        ArrayList<PhoneItem> phoneItemArrayList = new ArrayList<>();
        for (PhoneItem phoneItem : answer.getContent().getPhoneList()) {
          // Only the tag survives; every other field of the item is blank and the flag is false.
          phoneItem = new PhoneItem("", "", phoneItem.getTag(), "", false);
          phoneItemArrayList.add(phoneItem);
        }
        answer.getContent().setPhoneList(phoneItemArrayList);
        answer.getIntention().setFixName("");
        answer.getIntention().setFixQuery("");
        answer.getIntention().getEventInfo().clearOtherInfos();
        answer.getIntention().getEventInfo().setContactCnt(0);
        answer.setText("");
        newItemJS = new JSONObject(GSON.toJson(answer));
      } catch (Exception e) {
        newItemJS = new JSONObject();
        LOGGER.error("clear failed {}", e);
      }
      jsonArray2.put(i, newItemJS);
    }
    return jsonArray2;
  }

  /**
   * Works on raw instruction JSON: only an Nlp/AuxiliaryIntention header yields a result, other
   * headers give null; missing header keys throw JSONException.
   */
  public JSONObject clearPrivacyInfo(JSONObject instructionJs) throws JSONException {
    JSONObject headerJs = instructionJs.getJSONObject("header");
    JSONObject intentionJs = null;
    if (headerJs.getString("namespace").equals("Nlp") && headerJs.getString("name").equals("AuxiliaryIntention")) {
      JSONObject payloadJs = instructionJs.getJSONObject("payload");
      intentionJs = payloadJs.getJSONObject("intention");
    }
    if (intentionJs == null) {
      return null;
    }
    Phone.LocalCallingData localCallingData = new Phone.LocalCallingData();
    // The action is required here; getString throws when the intention has none.
    localCallingData.setAction(intentionJs.getString("action"));
    if (intentionJs.has("contacts")) {
      List<Phone.Contact> contacts = new ArrayList<>();
      JSONArray contactsJs = intentionJs.getJSONArray("contacts");
      for (int i = 0; i < contactsJs.length(); i++) {
        JSONObject contactItem = contactsJs.getJSONObject(i);
        Phone.Contact contact = new Phone.Contact();
        contact.setName("");
        contact.setId("");
        // optString gives an empty tag when the contact has none, so every contact still appears
        // in the list.
        contact.setTag(contactItem.optString("tag"));
        contact.setNumber("");
        contacts.add(contact);
      }
      localCallingData.setContacts(contacts);
    }
    Context context = APIUtils.buildContext(localCallingData);
    // The built Context is turned back into a JSONObject through its string form.
    return new JSONObject(context.toString());
  }

  /**
   * Reads names under the read lock so the list is not taken while initContacts is replacing
   * contacts.
   */
  public List<String> getContactNames() {
    this.readWriteLock.readLock().lock();
    List<String> contactNames = this.provider.getContactNames();
    this.readWriteLock.readLock().unlock();
    return contactNames;
  }

  @Override
  public String getDomain() {
    return "phonecall";
  }

  /**
   * Replaces the provider's contacts under the write lock; the finally block releases the lock
   * even when the JSON cannot be read, and the provider's count is returned unchanged.
   */
  public int initContacts(JSONObject contactsJs) throws JSONException {
    this.readWriteLock.writeLock().lock();
    try {
      return this.provider.initContacts(contactsJs);
    } finally {
      this.readWriteLock.writeLock().unlock();
    }
  }

  @Override
  public List<Contact> obtainPersistData() {
    return this.provider.obtainPersistData();
  }

  @Override
  public JSONObject parse(String query, EdgeRequestEnv requestEnv) {
    try {
      JSONObject context = null;
      if (requestEnv != null) {
        context = requestEnv.getContext().toJSON();
      }
      JSONObject lastNlpResult = null;
      if (requestEnv != null && requestEnv.getSession() != null) {
        lastNlpResult = requestEnv.getSession().getLastNlpResult();
      }
      PhoneCallRequestEnv env = new PhoneCallRequestEnv(requestEnv);
      PhoneCallIntention intention = parser.parse(query, false, context, lastNlpResult, env, true, false);
      return new JSONObject(GSON.toJson(intention));
    } catch (Exception e) {
      LOGGER.error("parse intention occur exception: {}", e);
    }
    return null;
  }

  /**
   * 3.0 parse: same as parse, but the context is first converted by buildOfflineContextForProto3;
   * the request id is only used for logging.
   */
  public JSONObject parseFor3_0(String query, EdgeRequestEnv requestEnv) {
    String requestId = "";
    if (requestEnv != null && requestEnv.getRequestId() != null) {
      requestId = requestEnv.getRequestId();
    }

    try {
      JSONObject contextJS = null;
      if (requestEnv != null) {
        contextJS = requestEnv.getContext().toJSON();
      }
      JSONObject lastNlpResult = null;
      if (requestEnv != null && requestEnv.getSession() != null) {
        lastNlpResult = requestEnv.getSession().getLastNlpResult();
      }
      PhoneCallRequestEnv env = new PhoneCallRequestEnv(requestEnv);
      JSONObject newContextJS = Instruction3_0Util.buildOfflineContextForProto3(contextJS);
      LOGGER.debug("request_id:{}, contextJS:{}, newContextJS:{}", requestId, contextJS.toString(), newContextJS.toString());
      PhoneCallIntention intention = parser.parse(query, false, newContextJS, lastNlpResult, env, true, false);
      return new JSONObject(GSON.toJson(intention));
    } catch (Exception e) {
      LOGGER.error("parse fail: request_id:{}, exception:{}", requestId, e.getMessage());
    }
    return null;
  }

  @Override
  public EdgeAnswerResult provide(JSONObject localIntention, JSONObject onlineIntention, EdgeRequestEnv requestEnv) {
    try {
      JSONObject intention = PhoneContextSolver.chooseRequestContext(localIntention, onlineIntention, requestEnv);
      boolean isUseOnlineQuery = false;
      // Identity comparison: the online response is used only when the chooser returns the very
      // onlineIntention object.
      if(intention == onlineIntention) {
        isUseOnlineQuery = true;
      }
      JSONObject onlineRespJS, localRespJS;
      if (onlineIntention != null) {
        // The online intention sits inside an "intention" field, so it is read with
        // withoutQueryStatus false, while the local intention is the object itself.
        onlineRespJS = provideFor2_0(onlineIntention, false, requestEnv);
      }
      else {
        onlineRespJS = null;
      }
      if (localIntention != null) {
        localRespJS = provideFor2_0(localIntention, true, requestEnv);
      }
      else {
        localRespJS = null;
      }
      boolean userAllowPrivacy = false;
      if (requestEnv != null) {
        userAllowPrivacy = requestEnv.getContext().isUserAllowPrivacy();
      }
      // DEFAULT and -1 remain when there is no request env or no test config.
      ABTestGroupType groupType = ABTestGroupType.DEFAULT;
      int abTestVersion = -1;
      if (requestEnv != null && testConfig != null) {
        String category = "";
        if (requestEnv.getDevice() != null) {
          category = requestEnv.getDevice().getCategory();
        }
        // The test group is derived from app id, app name, device category, device id and user id.
        DeviceApp deviceApp = new DeviceApp(requestEnv.getAppId(), requestEnv.getAppName(), category);
        PhoneCallRequestEnv env = new PhoneCallRequestEnv(deviceApp, requestEnv.getDeviceId(),
            requestEnv.getUserInfo().getId());
        groupType = testConfig.getTestGroup(env);
        abTestVersion = testConfig.getVersion();
      }
      ResultEventInfo resultEventInfo = new ResultEventInfo();
      resultEventInfo.setUseOnlineQuery(isUseOnlineQuery);
      resultEventInfo.setGroupType(groupType);
      resultEventInfo.setAbTestVersion(abTestVersion);
      // A null response, from an absent intention, gives an empty EventInfo for that side.
      resultEventInfo.setOnlineInfo(getEventInfoFromRespStr(onlineRespJS, userAllowPrivacy));
      resultEventInfo.setLocalInfo(getEventInfoFromRespStr(localRespJS, userAllowPrivacy));
      EdgeAnswerResult result = new EdgeAnswerResult();
      if (!isUseOnlineQuery) {
        result.setEdgeRespJS(localRespJS);
      } else {
        result.setEdgeRespJS(onlineRespJS);
      }
      result.setEdgeEventInfoJS(new JSONObject(GSON.toJson(resultEventInfo)));
      return result;
    }
    catch (JSONException e) {
      LOGGER.error("provide for 2.0 occur exception: {}", e);
    }
    return null;
  }


  /**
   * Builds {status: {code 200, error_type "success"}, answer: [one answer], instructions,
   * session_id, request_id}, with both ids copied from serverP; only JsonProcessingException is
   * caught and gives null, while JSONException reaches the caller.
   */
  public JSONObject provideFor2_0(JSONObject serverP, boolean withoutQueryStatus, EdgeRequestEnv env) throws JSONException {
    JSONObject rspInstruction = new JSONObject();
    JSONObject status = new JSONObject();
    status.put("code", 200);
    status.put("error_type", "success");
    rspInstruction.put("status", status);
    // The read lock is taken before the try and released in its finally, so every exit path
    // unlocks it.
    this.readWriteLock.readLock().lock();
    String requestId = serverP.optString("request_id");
    String sessionId = serverP.optString("session_id");
    try {
      JSONObject contextJs = null;
      if (env != null) {
        contextJs = env.getContext().toJSON();
      }
      if (contextJs == null) {
        contextJs = new JSONObject();
      }
      String intentionStr;
      // When withoutQueryStatus is true serverP is the intention itself; otherwise the intention
      // is its "intention" field, and a missing field gives null, which Gson turns into a null
      // intention replaced below by an empty one.
      if (withoutQueryStatus) {
        intentionStr = serverP.toString();
      }
      else {
        intentionStr = serverP.optString("intention", null);
      }
      PhoneCallIntention intention = GSON.fromJson(intentionStr, PhoneCallIntention.class);
      if (intention == null) {
        intention = new PhoneCallIntention();
      }
      PhoneCallRequestEnv phoneCallRequestEnv = new PhoneCallRequestEnv(env);
      // The group is set before the provider runs so the provider can act on it.
      phoneCallRequestEnv.setGroupType(testConfig.getTestGroup(phoneCallRequestEnv));
      PhoneCallContent content = this.provider.provide(intention, contextJs, null, phoneCallRequestEnv);
      // An empty reply is replaced by the offline help prompt and the phone list is emptied so no
      // candidates are shown with it.
      if (content.getToSpeak().isEmpty()) {
        content.setToSpeak(OFFLINE_HELP_INFO);
        content.setToDisplay(OFFLINE_HELP_INFO);
        content.getPhoneList().clear();
      }
      PhoneCallAnswer answer = new PhoneCallAnswer();
      answer.setIntention(intention);
      answer.setContent(content);
      answer.setText(content.getToSpeak());
      answer.setAction(intention.getAction());
      answer.setDomain(intention.getDomain());
      // Each slot result is copied into the event info after content is built, so the reported
      // slots match the answer.
      for(SlotRet slotRet : answer.getIntention().getSlotRets()) {
        answer.getIntention().getEventInfo().addSlot(slotRet.getSlot());
      }
      JSONArray answerJS = new JSONArray();
      answerJS.put(new JSONObject(GSON.toJson(answer)));
      // Instructions are built from the finished answer, the device category and the context.
      JSONArray instructions = new JSONArray(this.instructionHelper.buildInstructions(requestId, answer, phoneCallRequestEnv.getDeviceCategory(), contextJs));
      rspInstruction.put("answer", answerJS);
      rspInstruction.put("instructions", instructions);
      rspInstruction.put("session_id", sessionId);
      rspInstruction.put("request_id", requestId);
    }
    catch (JsonProcessingException e) {
      LOGGER.error("provide2.0 request_id:{}, exception:{}", requestId, e.getMessage());
      return null;
    } finally {
      this.readWriteLock.readLock().unlock();
    }
    return rspInstruction;
  }

  /**
   * 3.0 entry: the online intention comes from the first PHONE auxiliary intention among the
   * server instructions, converted to PhoneCallIntention JSON; the rest mirrors provide.
   */
  public EdgeAnswerResult provideFor3_0(JSONObject localIntention, List<Instruction> serverIntentionList, EdgeRequestEnv env) {
    String requestId = "";
    try {
      JSONObject onlineIntentionJS = null;
      Pair<String, Phone.PhoneIntention> pair = instructionToPhoneIntention(serverIntentionList);
      if (pair.getLeft() != null) {
        String realRequestId = pair.getLeft();
        // The dialog id fills the env's request id only when it is empty, so an id already set by
        // the caller is kept.
        if (StringUtils.isEmpty(env.getRequestId())) {
          env.setRequestId(realRequestId);
        }
      }
      Phone.PhoneIntention onlinePhoneIntention = pair.getRight();
      if (onlinePhoneIntention != null) {
        PhoneCallIntention onlineIntention = Instruction3_0Util.transIntentionToPhoneCallIntention(onlinePhoneIntention);
        onlineIntentionJS = new JSONObject(GSON.toJson(onlineIntention));
      }
      JSONObject intention = PhoneContextSolver.chooseRequestContext(localIntention, onlineIntentionJS, env);
      boolean isUseOnlineQuery = false;
      // Same identity test as in provide; a null onlineIntentionJS means no online intention was
      // found.
      if(intention == onlineIntentionJS) {
        isUseOnlineQuery = true;
      }
      JSONObject onlineRespJS, localRespJS;
      // Both sides go through the single-intention overload with the same env and context.
      if (onlineIntentionJS != null) {
        onlineRespJS = provideFor3_0(onlineIntentionJS, env);
      }
      else {
        onlineRespJS = null;
      }
      if (localIntention != null) {
        localRespJS = provideFor3_0(localIntention, env);
      }
      else {
        localRespJS = null;
      }
      // Privacy consent decides below whether event info keeps its sensitive data.
      boolean userAllowPrivacy = false;
      if (env != null) {
        userAllowPrivacy = env.getContext().isUserAllowPrivacy();
      }
      ABTestGroupType groupType = ABTestGroupType.DEFAULT;
      int abTestVersion = -1;
      if (env != null && testConfig != null) {
        String category = "";
        if (env.getDevice() != null) {
          category = env.getDevice().getCategory();
        }
        DeviceApp deviceApp = new DeviceApp(env.getAppId(), env.getAppName(), category);
        PhoneCallRequestEnv phoneCallRequestEnv = new PhoneCallRequestEnv(deviceApp, env.getDeviceId(),
            env.getUserInfo().getId());
        groupType = testConfig.getTestGroup(phoneCallRequestEnv);
        abTestVersion = testConfig.getVersion();
      }
      ResultEventInfo resultEventInfo = new ResultEventInfo();
      resultEventInfo.setUseOnlineQuery(isUseOnlineQuery);
      resultEventInfo.setGroupType(groupType);
      resultEventInfo.setAbTestVersion(abTestVersion);
      resultEventInfo.setOnlineInfo(getEventInfoFromRespStr(onlineRespJS, userAllowPrivacy));
      resultEventInfo.setLocalInfo(getEventInfoFromRespStr(localRespJS, userAllowPrivacy));
      EdgeAnswerResult result = new EdgeAnswerResult();
      if (!isUseOnlineQuery) {
        result.setEdgeRespJS(localRespJS);
      } else {
        result.setEdgeRespJS(onlineRespJS);
      }
      result.setEdgeEventInfoJS(new JSONObject(GSON.toJson(resultEventInfo)));
      return result;
    }
    catch (JSONException e) {
      if (env.getRequestId() != null) {
        requestId = env.getRequestId();
      }
      LOGGER.error("provide3.0 request_id:{}, exception:{}", requestId, e.getMessage());
      return null;
    }
  }

  /**
   * 3.0 counterpart of provideFor2_0: the context is converted to its proto3 offline form, the
   * answer comes from provideInternalFor3_0, session_id is always empty and request_id is the
   * env's.
   */
  public JSONObject provideFor3_0(JSONObject serverIntention, EdgeRequestEnv env) throws JSONException {
    JSONObject rspInstruction = new JSONObject();
    JSONObject status = new JSONObject();
    status.put("code", 200);
    status.put("error_type", "success");
    rspInstruction.put("status", status);
    this.readWriteLock.readLock().lock();
    String requestId = env.getRequestId();
    try {
      JSONObject contextJS;
      if (env != null) {
        contextJS = env.getContext().toJSON();
      } else {
        contextJS = new JSONObject();
      }
      // The converted context is used both by the provider and by instruction building, so both
      // see the same data.
      JSONObject newContextJS = Instruction3_0Util.buildOfflineContextForProto3(contextJS);
      LOGGER.debug("request_id:{}, contextJS:{}, newContextJS:{}", requestId, contextJS.toString(), newContextJS.toString());
      PhoneCallRequestEnv env3_0 = new PhoneCallRequestEnv(env);
      PhoneCallAnswer answer = provideInternalFor3_0(serverIntention, "", requestId, newContextJS, env3_0);
      // Same fallback as the 2.0 path: offline prompt and no phone list.
      if (answer.getContent().getToSpeak().isEmpty()) {
        answer.getContent().setToSpeak(OFFLINE_HELP_INFO);
        answer.getContent().setToDisplay(OFFLINE_HELP_INFO);
        answer.getContent().getPhoneList().clear();
      }
      for(SlotRet slotRet : answer.getIntention().getSlotRets()) {
        answer.getIntention().getEventInfo().addSlot(slotRet.getSlot());
      }
      JSONArray answerJS = new JSONArray();
      answerJS.put(new JSONObject(GSON.toJson(answer)));
      // Instructions use the env's device category and the converted context.
      JSONArray instructionArray = new JSONArray(instructionHelper.buildInstructions(requestId, answer, env3_0.getDeviceCategory(), newContextJS));
      rspInstruction.put("answer", answerJS);
      rspInstruction.put("instructions", instructionArray);
      rspInstruction.put("session_id", "");
      rspInstruction.put("request_id", requestId);
    }
    catch (JsonProcessingException e) {
      LOGGER.error("provide3.0 request_id:{}, exception:{}", requestId, e.getMessage());
      return null;
    } finally {
      this.readWriteLock.readLock().unlock();
    }
    return rspInstruction;
  }

  @Override
  public boolean restoreFromPersistData(Object persistData) {
    this.readWriteLock.writeLock().lock();
    boolean ret = this.provider.restoreFromPersistData(persistData);
    this.readWriteLock.writeLock().unlock();
    return ret;
  }

  /**
   * Deserializes the intention, sets the A/B group on env, lets the provider build content, then
   * normalizes the action through ActionType.fromString and encrypts other event info; the
   * provider therefore sees the action as it was deserialized.
   */
  PhoneCallAnswer provideInternalFor3_0(JSONObject serverIntention, String sessionId,
                                        String requestId, JSONObject contextJs,
                                        PhoneCallRequestEnv env) {
    env.setGroupType(testConfig.getTestGroup(env));
    String intentionStr = serverIntention.toString();
    PhoneCallIntention intention = GSON.fromJson(intentionStr, PhoneCallIntention.class);
    // Gson gives null for empty input, so an empty intention is used instead.
    if (intention == null) {
      intention = new PhoneCallIntention();
    }
    PhoneCallContent content = this.provider.provide(intention, contextJs, null, env);
    intention.setAction(ActionType.fromString(intention.getAction()));
    intention.getEventInfo().encryptOtherInfo(sessionId, requestId);

    PhoneCallAnswer answer = new PhoneCallAnswer();
    answer.setIntention(intention);
    answer.setContent(content);
    answer.setText(content.getToSpeak());
    answer.setAction(intention.getAction());
    answer.setDomain(intention.getDomain());
    return answer;
  }

  /**
   * Parses the query and answers it in one step; the group is set first because both parser and
   * provider receive env, and the action is normalized only after the provider has run.
   */
  PhoneCallAnswer solve(String query, String sessionId, String requestId, JSONObject contextJs,
                        JSONObject lastNlpResult, PhoneCallRequestEnv env) {
    env.setGroupType(testConfig.getTestGroup(env));
    PhoneCallIntention intention = this.parser.parse(query, false, contextJs, lastNlpResult, env, true, false);
    // These debug lines use a default Gson, so field names appear in camelCase rather than
    // snake_case.
    LOGGER.debug("intention {}", new Gson().toJson(intention));
    PhoneCallContent content = this.provider.provide(intention, contextJs, null, env);
    LOGGER.debug("content {}", new Gson().toJson(content));
    intention.setAction(ActionType.fromString(intention.getAction()));
    intention.getEventInfo().encryptOtherInfo(sessionId, requestId);

    PhoneCallAnswer answer = new PhoneCallAnswer();
    answer.setIntention(intention);
    answer.setContent(content);
    answer.setText(content.getToSpeak());
    answer.setAction(intention.getAction());
    answer.setDomain(intention.getDomain());
    return answer;
  }

  /**
   * Convenience form with empty session and request ids, no last NLP result and a default env.
   */
  public PhoneCallAnswer solve(String query, JSONObject contextJs) {
    PhoneCallAnswer answer = solve(query, "", "", contextJs, null, new PhoneCallRequestEnv());
    return answer;
  }

  /**
   * Passes the device app so the A/B group can depend on it.
   */
  public PhoneCallAnswer solve(String query, JSONObject contextJs,
                               JSONObject lastNlpResult, DeviceApp deviceApp) {
    PhoneCallRequestEnv phoneCallRequestEnv = new PhoneCallRequestEnv(deviceApp);
    PhoneCallAnswer answer = solve(query, "", "", contextJs, lastNlpResult, phoneCallRequestEnv);
    return answer;
  }

  /**
   * Runs the 3.0 pipeline for callers holding 2.0-style context JSON: a fresh EdgeRequestEnv gets
   * the request and app ids, and the last phone intention, toast and speak found in the context
   * are set, in that order, as the last phone auxiliary intention.
   */
  public Pair<PhoneCallAnswer, JSONArray> solveFor3(String query, String sessionId,
                                              String requestId, JSONObject contextJs,
                                              JSONObject lastNlpResult, PhoneCallRequestEnv env) {
    EdgeRequestEnv envV3 = new EdgeRequestEnv();
    envV3.setRequestId(requestId);
    envV3.setAppId(env.getAppId());
    try {
      Phone.PhoneIntention phoneIntention = Instruction3_0Util.getPhoneIntentionFromContext(contextJs);
      if (null != phoneIntention) {
        ObjectNode node = (ObjectNode) APIUtils.toJsonNode(phoneIntention);
        Instruction instruction = APIUtils.buildInstruction(
                new Nlp.AuxiliaryIntention(Nlp.IntentionType.PHONE, node)
        );
        envV3.getContext().setLastAuxiliaryIntentionOfPhone(instruction);
      } // 为上下文填入 PhoneIntention
      Template.Toast toast = Instruction3_0Util.getToastFromContext(contextJs);
      if (null != toast) {
        Instruction instruction = APIUtils.buildInstruction(toast);
        envV3.getContext().setLastAuxiliaryIntentionOfPhone(instruction);
      } // 为上下文填入 toast
      SpeechSynthesizer.Speak speak = Instruction3_0Util.getSpeakFromContext(contextJs);
      if (null != speak) {
        Instruction instruction = APIUtils.buildInstruction(speak);
        envV3.getContext().setLastAuxiliaryIntentionOfPhone(instruction);
      } // 为上下文填入 speak

      // Device status is copied only when the context carries it.
      if (contextJs != null && contextJs.has("device_status")) { // 填入设备状态
        envV3.getContext().setDeviceStatus(contextJs.optJSONObject("device_status"));
      }
      // A parse failure returns null here and yields (null, null).
      JSONObject intention = parseFor3_0(query, envV3);
      if (intention == null) {
        return new Pair<>(null, null);
      }
      LOGGER.debug("intention: {}", intention.toString());
      // No server instructions are passed, so no online intention is built.
      EdgeAnswerResult result = provideFor3_0(intention, null, envV3);
      // The first answer element is turned back into a PhoneCallAnswer; the instructions are
      // returned as raw JSON.
      JSONObject answerJS = new JSONObject(result.getEdgeRespJS().optJSONArray("answer").get(0).toString());
      PhoneCallAnswer answer = GSON.fromJson(answerJS.toString(), PhoneCallAnswer.class);

      JSONArray instructions = result.getEdgeRespJS().optJSONArray("instructions");
      return new Pair<>(answer, instructions);
    } catch (JSONException e) {
      LOGGER.error("exception:{}", e.getMessage());
      return new Pair<>(null, null);
    }
  }

  /**
   * Convenience form with empty ids, no last NLP result and a default env.
   */
  public Pair<PhoneCallAnswer, JSONArray> solveFor3(String query, JSONObject contextJS) {
    return solveFor3(query, "", "", contextJS, null, new PhoneCallRequestEnv());
  }
  /**
   * Same as above but with a device app, so the A/B group can depend on it.
   */
  public Pair<PhoneCallAnswer, JSONArray> solveFor3(String query, JSONObject contextJS, DeviceApp deviceApp) {
    PhoneCallRequestEnv phoneCallRequestEnv = new PhoneCallRequestEnv(deviceApp);
    return solveFor3(query, "", "", contextJS, null, phoneCallRequestEnv);
  }
}
