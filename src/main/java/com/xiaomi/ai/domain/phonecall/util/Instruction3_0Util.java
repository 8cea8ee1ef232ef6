/*
 * Converts phone-call intentions between the local
 * PhoneCallIntention/PhoneCallAnswer/PhoneCallContent model and the API-level
 * Phone.PhoneIntention, which travels inside Nlp.AuxiliaryIntention instructions. Context JSON
 * holds an "items" array of instructions, each with a header (namespace, name) and a payload; the
 * scanners pick out the phone intention, Speak, ExpectSpeech and Toast entries from it.
 * transContextToAnswer rebuilds a PhoneCallAnswer from those entries, and
 * buildOfflineContextForProto3 writes that answer back into the context as last_answer. The
 * reverse path, transPhoneCallIntentionToIntention, feeds genAuxiliaryInstruction and
 * transNlpToAuxiliary, which wrap the result as an instruction. Most parse failures are logged and
 * end in null or an unchanged context rather than an exception.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.InstructionHelper;
import com.xiaomi.ai.domain.phonecall.common.CallMode;
import com.xiaomi.ai.domain.phonecall.common.CardType;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.NickNameInfo;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallContent;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Instruction3_0Util {
  private final static Logger LOGGER = LoggerFactory.getLogger(Instruction3_0Util.class);
  /**
   * Underscore naming means a Java field such as toDisplay is written and read as "to_display". So
   * the last_answer JSON and the input to genAuxiliaryInstruction both use snake_case keys.
   */
  private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

  /**
   * Returns null when the text is not valid JSON. Because the parse exception is caught here,
   * callers only ever see null and never a thrown error.
   */
  public static Phone.PhoneIntention auxiliaryJsToIntention(String text) {
    try {
      return auxiliaryObjToIntention(new JSONObject(text));
    } catch (Exception e) {
      LOGGER.error("parse auxiliary json fail:{}", text);
    }
    return null;
  }

  /**
   * Accepts the object only when the header is Nlp/AuxiliaryIntention and the payload type equals
   * the PHONE intention type. optString gives an empty string for a missing key, so an absent
   * namespace, name or type simply fails the match instead of throwing. It also returns null when
   * the intention object is absent or cannot be mapped.
   */
  public static Phone.PhoneIntention auxiliaryObjToIntention(JSONObject object) {
    try {
      JSONObject header = object.optJSONObject("header");
      JSONObject payload = object.optJSONObject("payload");
      if (header != null && payload != null
          && header.optString("namespace").equals("Nlp")
          && header.optString("name").equals("AuxiliaryIntention")
          && payload.optString("type").equals(Nlp.IntentionType.PHONE.toString())) {
        JSONObject intention = payload.optJSONObject("intention");
        if (intention != null) {
          return APIUtils.fromJsonString(intention.toString(), Phone.PhoneIntention.class);
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse auxiliary json fail:{}", object.toString());
    }
    return null;
  }

  /**
   * Mutates and returns the same contextJs. When no phone intention is found, the context comes
   * back untouched. The answer is derived from "items" before "items" is removed, so this order of
   * steps must be kept.
   */
  public static JSONObject buildOfflineContextForProto3(JSONObject contextJs) {
    PhoneCallAnswer answerOptional = transContextToAnswer(contextJs);
    if (answerOptional == null) {
      return contextJs;
    }
    try {
      // build last_answer
      JSONObject lastAnswerJs = new JSONObject();
      JSONArray data = new JSONArray();
      // The Gson output is re-parsed into an org.json object so it can be nested. The nested
      // object keeps Gson's snake_case keys.
      data.put(new JSONObject(GSON.toJson(answerOptional)));
      lastAnswerJs.put("data", data);
      // update last_answer
      contextJs.put("last_answer", lastAnswerJs);
      // delete items
      if (contextJs.has("items")) {
        // Once "items" is gone, a second call finds no intention and returns the context as it is,
        // keeping the last_answer already written.
        contextJs.remove("items");
      }
    } catch (Exception e) {
      // A failure after the put above leaves last_answer set, so the returned context may be
      // partly updated.
      LOGGER.error("build 3.0 offline context fail, contextJS:{}, exception:{}", GSON.toJson(contextJs), e.getMessage());
    }
    return contextJs;
  }

  /**
   * The JSON is read with the snake_case Gson, so its keys must follow that policy. Exceptions
   * from parsing or conversion are not caught here and reach the caller.
   */
  public static Instruction genAuxiliaryInstruction(JSONObject jObj) {
    PhoneCallIntention phoneCallIntention = GSON.fromJson(jObj.toString(), PhoneCallIntention.class);
    Phone.PhoneIntention phoneIntention = transPhoneCallIntentionToIntention(phoneCallIntention);
    ObjectNode intentionObjectNode = (ObjectNode) APIUtils.toJsonNode(phoneIntention);

    Nlp.AuxiliaryIntention intention = new Nlp.AuxiliaryIntention(Nlp.IntentionType.PHONE, intentionObjectNode);
    Instruction<Nlp.AuxiliaryIntention> instruction = APIUtils.buildInstruction(intention);
    return instruction;
  }

  /**
   * Returns the payload of the first SpeechRecognizer/ExpectSpeech item. getJSONObject throws when
   * an item lacks a header or payload, and the catch then ends the whole scan with null, even if a
   * later item would have matched.
   */
  public static SpeechRecognizer.ExpectSpeech getExpectSpeechFromContext(JSONObject contextJs) {
    if (contextJs == null) return null;
    try {
      if (contextJs.has("items") && contextJs.get("items") instanceof JSONArray) {
        JSONArray items = contextJs.getJSONArray("items");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject instructionJson = items.getJSONObject(i);

          // parse header
          JSONObject header = instructionJson.getJSONObject("header");
          JSONObject payload = instructionJson.getJSONObject("payload");
          if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("SpeechRecognizer")
              && header.getString("name").equals("ExpectSpeech")) {
            return APIUtils.fromJsonString(payload.toString(), SpeechRecognizer.ExpectSpeech.class);
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse instructions fail, context:{}, msg:{}",
          GSON.toJson(contextJs), e.getMessage());
    }
    return null;
  }

  /**
   * An Nlp/AuxiliaryIntention item whose payload type is not PHONE is skipped, and the scan goes
   * on. The first PHONE intention found is returned.
   */
  public static Phone.PhoneIntention getPhoneIntentionFromContext(JSONObject contextJs) {
    if (contextJs == null) return null;
    try {
      if (contextJs.has("items") && contextJs.get("items") instanceof JSONArray) {
        JSONArray items = contextJs.getJSONArray("items");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject instructionJson = items.getJSONObject(i);

          // parse header
          JSONObject header = instructionJson.getJSONObject("header");
          JSONObject payload = instructionJson.getJSONObject("payload");
          if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("Nlp")
              && header.getString("name").equals("AuxiliaryIntention")) {
            if (instructionJson.getJSONObject("payload").optString("type")
                .equals(Nlp.IntentionType.PHONE.toString())) {
              JSONObject intention = payload.getJSONObject("intention");
              if (intention != null) {
                return APIUtils.fromJsonString(intention.toString(), Phone.PhoneIntention.class);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse instructions fail, context:{}, msg:{}",
          GSON.toJson(contextJs), e.getMessage());
    }
    return null;
  }

  /**
   * Same scan as the other single-instruction getters, here matching SpeechSynthesizer/Speak. The
   * first match wins.
   */
  public static SpeechSynthesizer.Speak getSpeakFromContext(JSONObject contextJs) {
    if (contextJs == null) return null;
    try {
      if (contextJs.has("items") && contextJs.get("items") instanceof JSONArray) {
        JSONArray items = contextJs.getJSONArray("items");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject instructionJson = items.getJSONObject(i);

          // parse header
          JSONObject header = instructionJson.getJSONObject("header");
          JSONObject payload = instructionJson.getJSONObject("payload");
          if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("SpeechSynthesizer")
              && header.getString("name").equals("Speak")) {
            return APIUtils.fromJsonString(payload.toString(), SpeechSynthesizer.Speak.class);
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse instructions fail, context:{}, msg:{}",
          GSON.toJson(contextJs), e.getMessage());
    }
    return null;
  }

  /**
   * Same scan again, matching Template/Toast. It returns null for a null context, for a missing or
   * non-array "items", or when nothing matches.
   */
  public static Template.Toast getToastFromContext(JSONObject contextJs) {
    if (contextJs == null) return null;
    try {
      if (contextJs.has("items") && contextJs.get("items") instanceof JSONArray) {
        JSONArray items = contextJs.getJSONArray("items");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject instructionJson = items.getJSONObject(i);

          // parse header
          JSONObject header = instructionJson.getJSONObject("header");
          JSONObject payload = instructionJson.getJSONObject("payload");
          if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("Template")
              && header.getString("name").equals("Toast")) {
            return APIUtils.fromJsonString(payload.toString(), Template.Toast.class);
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse instructions fail, context:{}, msg:{}",
          GSON.toJson(contextJs), e.getMessage());
    }
    return null;
  }

  /**
   * Unlike the single getters, this does not stop at a match. Every matching item calls its
   * setter, so when a type appears twice the last one wins. An exception part way through keeps
   * whatever was already set on parsed.
   */
  public static void parseInstructionsFromContext(JSONObject contextJs, ParsedInstructions parsed) {

    if (contextJs == null) return;
    try {
      if (contextJs.has("items") && contextJs.get("items") instanceof JSONArray) {
        JSONArray items = contextJs.getJSONArray("items");
        for (int i = 0; i < items.length(); ++i) {
          JSONObject instructionJson = items.getJSONObject(i);

          // parse header
          JSONObject header = instructionJson.getJSONObject("header");
          JSONObject payload = instructionJson.getJSONObject("payload");
          if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("Nlp")
              && header.getString("name").equals("AuxiliaryIntention")) {
            if (instructionJson.getJSONObject("payload").optString("type")
                .equals(Nlp.IntentionType.PHONE.toString())) {
              JSONObject intention = payload.getJSONObject("intention");
              if (intention != null) {
                parsed.setIntention(
                    APIUtils.fromJsonString(intention.toString(), Phone.PhoneIntention.class));
              }
            }

          } else if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("SpeechSynthesizer")
              && header.getString("name").equals("Speak")) {
            parsed.setSpeak(APIUtils.fromJsonString(payload.toString(), SpeechSynthesizer.Speak.class));

          } else if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("SpeechRecognizer")
              && header.getString("name").equals("ExpectSpeech")) {
            parsed.setExpectSpeech(APIUtils.fromJsonString(payload.toString(), SpeechRecognizer.ExpectSpeech.class));

          } else if ((header != null) & (payload != null) && header.getString("namespace")
              .equals("Template")
              && header.getString("name").equals("Toast")) {
            parsed.setToast(APIUtils.fromJsonString(payload.toString(), Template.Toast.class));

          }
        }
      }
    } catch (Exception e) {
      LOGGER.error("parse instructions fail, context:{}, msg:{}",
          GSON.toJson(contextJs), e.getMessage());
    }
  }

  /**
   * Returns null when the context has no phone intention. Otherwise the toast text becomes
   * toDisplay, the speak text becomes toSpeak, and the mere presence of ExpectSpeech turns openMic
   * on. The intention's contacts become the phone list.
   */
  public static PhoneCallAnswer transContextToAnswer(JSONObject contextJs) {
    ParsedInstructions parsedInstructions = new ParsedInstructions();
    parseInstructionsFromContext(contextJs, parsedInstructions);

    Phone.PhoneIntention intention = parsedInstructions.getIntention();
    if (intention == null) return null;

    Template.Toast toast = parsedInstructions.getToast();
    SpeechSynthesizer.Speak speak = parsedInstructions.getSpeak();
    SpeechRecognizer.ExpectSpeech expectSpeech = parsedInstructions.getExpectSpeech();

    PhoneCallAnswer phoneCallAnswer = new PhoneCallAnswer();
    String action = intention.getAction();
    PhoneCallIntention phoneCallIntention = transIntentionToPhoneCallIntention(intention);

    PhoneCallContent phoneCallContent = new PhoneCallContent();
    if (toast != null) {
      phoneCallContent.setToDisplay(toast.getText());
    }
    if (speak != null) {
      phoneCallContent.setToSpeak(speak.getText());
    }
    if (expectSpeech != null) {
      phoneCallContent.setOpenMic(true);
    }
    updateIntentionToPhoneCallContent(intention, phoneCallContent);

    phoneCallAnswer.setAction(action);
    phoneCallAnswer.setContent(phoneCallContent);
    phoneCallAnswer.setIntention(phoneCallIntention);
    return phoneCallAnswer;
  }

  /**
   * Field names differ between the two models. blockedRound maps to processingRound, chosenIndex
   * to playOrder, and multipleTurn to requery. Optional fields are copied only when present.
   */
  public static PhoneCallIntention transIntentionToPhoneCallIntention(Phone.PhoneIntention intention) {
    PhoneCallIntention phoneCallIntention = new PhoneCallIntention();
    phoneCallIntention.setAction(intention.getAction());
    // The card type name is lower-cased before lookup, so for example CARD_ONE is looked up as
    // "card_one".
    phoneCallIntention.setCardType(CardType.fromString(intention.getCardType().toString().toLowerCase()));
    if (intention.getBlockedRound().isPresent()) phoneCallIntention.setProcessingRound(intention.getBlockedRound().get());
    phoneCallIntention.setName(intention.getName());
    if (intention.getQuery().isPresent()) phoneCallIntention.setQuery(intention.getQuery().get());
    if (intention.getNormTag().isPresent()) phoneCallIntention.setNormTag(intention.getNormTag().get());
    if (intention.getTag().isPresent()) phoneCallIntention.setTag(intention.getTag().get());
    if (intention.getChosenIndex().isPresent()) phoneCallIntention.setPlayOrder(intention.getChosenIndex().get());

    // This is the inverse of the disable-instructions step further down. selectPlayOrder becomes
    // true only when the list has exactly the two toast/speak instruction names in the same order.
    // A list holding both names in the other order, or with extra entries, leaves it false.
    if (intention.getDisableInstructions().isPresent() && intention.getDisableInstructions().get().size() == 2
        && intention.getDisableInstructions().get().get(0).equals(InstructionHelper.toastSpeakInstructionNames.get(0))
        && intention.getDisableInstructions().get().get(1).equals(InstructionHelper.toastSpeakInstructionNames.get(1))) {
      phoneCallIntention.setSelectPlayOrder(true);
    }
    if (intention.isMultipleTurn().isPresent()) phoneCallIntention.setRequery(intention.isMultipleTurn().get());

    // Each NameSlot maps to a SlotRet through the five-argument constructor, so the slot's name
    // type is not carried over.
    if (intention.getNameSlots() != null) {
      List<SlotRet> slotRets = new ArrayList<>();
      for (Phone.NameSlot nameSlot : intention.getNameSlots()) {
        slotRets.add(new SlotRet(nameSlot.getName(), nameSlot.getPrefix(),
            nameSlot.getSuffix(), nameSlot.isQrw(), nameSlot.isOfflineAsr()));
      }
      phoneCallIntention.setSlotRets(slotRets);
    }

    if (intention.getNicknameInfo().isPresent()) {
      Phone.NicknameInfo nicknameInfo = intention.getNicknameInfo().get();
      phoneCallIntention.setNickNameInfo(new NickNameInfo(nicknameInfo.getNickname(), nicknameInfo.getName()));
    }
    // The score is fixed at 0.9 for every converted intention, whatever the source data.
    phoneCallIntention.setScore(0.9);
    return phoneCallIntention;
  }

  /**
   * Matches by case-insensitive name. A null or unrecognised type falls back to NORMAL.
   */
  private static Phone.NameType transNameType(NameType nameType) {

    if (nameType != null) {
      if (nameType.toString().equalsIgnoreCase(Phone.NameType.NORMAL.toString())) {
        return Phone.NameType.NORMAL;
      } else if (nameType.toString().equalsIgnoreCase(Phone.NameType.DIGIT.toString())) {
        return Phone.NameType.DIGIT;
      } else if (nameType.toString().equalsIgnoreCase(Phone.NameType.FAMOUS.toString())) {
        return Phone.NameType.FAMOUS;
      } else if (nameType.toString().equalsIgnoreCase(Phone.NameType.RELATIVE.toString())) {
        return Phone.NameType.RELATIVE;
      } else if (nameType.toString().equalsIgnoreCase(Phone.NameType.YELLOW_PAGE.toString())) {
        return Phone.NameType.YELLOW_PAGE;
      }
    }
    return Phone.NameType.NORMAL;
  }

  /**
   * The contacts are rebuilt from the content's phone list after conversion. This replaces any
   * yellow-page contacts that transPhoneCallIntentionToIntention may have set.
   */
  public static Instruction<Nlp.AuxiliaryIntention> transNlpToAuxiliary(PhoneCallIntention phoneCallIntent,
                                                                        PhoneCallContent phoneCallContent) {
    Phone.PhoneIntention phoneIntention = transPhoneCallIntentionToIntention(phoneCallIntent);
    List<Phone.Contact> contacts = new ArrayList<>();
    for (PhoneItem phoneItem : phoneCallContent.getPhoneList()) {
      Phone.Contact contact = new Phone.Contact();
      contact.setName(phoneItem.getName());
      contact.setNumber(phoneItem.getNumber());
      contact.setId(phoneItem.getUserId());
      contact.setTag(phoneItem.getTag());
      contacts.add(contact);
    }
    phoneIntention.setContacts(contacts);
    ObjectNode intentionObjectNode = (ObjectNode) APIUtils.toJsonNode(phoneIntention);
    Nlp.AuxiliaryIntention intention = new Nlp.AuxiliaryIntention(Nlp.IntentionType.PHONE, intentionObjectNode);
    Instruction<Nlp.AuxiliaryIntention> instruction = APIUtils.buildInstruction(intention);
    return instruction;
  }

  /**
   * Reverse of transIntentionToPhoneCallIntention. A card type text of "card_two" matches CARD_TWO
   * case-insensitively, and any other text gives DEFAULT.
   */
  public static Phone.PhoneIntention transPhoneCallIntentionToIntention(PhoneCallIntention phoneCallIntent) {

    Phone.CardType cardType = Phone.CardType.DEFAULT;
    if (phoneCallIntent.getCardType().getText().equalsIgnoreCase("CARD_ONE")) {
      cardType = Phone.CardType.CARD_ONE;
    } else if (phoneCallIntent.getCardType().getText().equalsIgnoreCase("CARD_TWO")) {
      cardType = Phone.CardType.CARD_TWO;
    }

    List<Phone.NameSlot> nameSlotList = new ArrayList<>();
    // After the loop this holds the last slot's name type. Yellow-page contacts are therefore
    // attached only when the final slot is YELLOW_PAGE. For example, with slots [YELLOW_PAGE,
    // NORMAL] the collected contact is built but dropped, and with no slots the value stays
    // NORMAL.
    NameType nameTypeTmp = NameType.NORMAL;
    List<Phone.Contact> depressedYellowPages = new ArrayList<>();
    for (SlotRet slotRet : phoneCallIntent.getSlotRets()) {
      Phone.NameType nameType = transNameType(slotRet.getNameType());
      nameTypeTmp = slotRet.getNameType();
      if (slotRet.getMostSimilarYellowPage() != null && NameType.YELLOW_PAGE.equals(nameTypeTmp)) {
        // Built from the left and right of the most-similar yellow-page pair, with "0" as the
        // third argument.
        Phone.Contact depressedContact = new Phone.Contact(slotRet.getMostSimilarYellowPage().getLeft(),
            slotRet.getMostSimilarYellowPage().getRight(), "0");
        depressedYellowPages.add(depressedContact);
      }
      // A null qrw is treated as false.
      Boolean qrw = false;
      if (slotRet.getQrw() != null) {
        qrw = slotRet.getQrw();
      }
      nameSlotList.add(new Phone.NameSlot(slotRet.getSlot(), slotRet.getPrefix(), slotRet.getSuffix(),
          qrw, nameType, slotRet.getOfflineAsr()));
    }
    Phone.PhoneIntention intention = new Phone.PhoneIntention(phoneCallIntent.getAction(),
        phoneCallIntent.getName(), nameSlotList, cardType);
    // Play order, blocked round and multiple-turn are copied unconditionally, unlike the tag, norm
    // tag and query, which are set only when not blank.
    intention.setChosenIndex(phoneCallIntent.getPlayOrder());
    if (phoneCallIntent.isSelectPlayOrder()) {
      intention.setDisableInstructions(InstructionHelper.toastSpeakInstructionNames);
    }
    intention.setBlockedRound(phoneCallIntent.getProcessingRound());
    intention.setMultipleTurn(phoneCallIntent.isRequery());
    if (StringUtils.isNotBlank(phoneCallIntent.getTag())) {
      intention.setTag(phoneCallIntent.getTag());
    }
    if (StringUtils.isNotBlank(phoneCallIntent.getNormTag())) {
      intention.setNormTag(phoneCallIntent.getNormTag());
    }
    if (phoneCallIntent.getNickNameInfo() != null) {
      NickNameInfo nickNameInfo = phoneCallIntent.getNickNameInfo();
      intention.setNicknameInfo(new Phone.NicknameInfo(nickNameInfo.getName(), nickNameInfo.getNickName()));
    }

    if (StringUtils.isNotBlank(phoneCallIntent.getQuery())) {
      intention.setQuery(phoneCallIntent.getQuery());
    }
    if (NameType.YELLOW_PAGE.equals(nameTypeTmp)) {
      intention.setContacts(depressedYellowPages);
    }
    // use hands free with enum type
    if (phoneCallIntent.getCallMode() != null && phoneCallIntent.getCallMode().equals(CallMode.HAND_FREE)) {
      intention.setCallMode(Phone.CallMode.HANDS_FREE);
    }

    // set tail numbers
    if (!StringUtils.isEmpty(phoneCallIntent.getTailNumbers())) {
      intention.setTailNumbers(phoneCallIntent.getTailNumbers());
    }
    return intention;
  }

  /**
   * Copies name, number, id and any present tag and auto-dial flag into PhoneItems. When there are
   * no contacts, or the list is empty, the content's existing phone list is left as it was rather
   * than cleared.
   */
  public static void updateIntentionToPhoneCallContent(Phone.PhoneIntention intention, PhoneCallContent content) {
    List<PhoneItem> phoneList = new ArrayList<>();
    if (intention.getContacts().isPresent()) {
      for (Phone.Contact contact : intention.getContacts().get()) {
        PhoneItem phoneItem = new PhoneItem();
        phoneItem.setName(contact.getName());
        phoneItem.setNumber(contact.getNumber());
        if (contact.getTag().isPresent()) {
          phoneItem.setTag(contact.getTag().get());
        }
        phoneItem.setUserId(contact.getId());
        if (contact.isAutoDial().isPresent()) {
          phoneItem.setAutoDial(contact.isAutoDial().get());
        }
        phoneList.add(phoneItem);
      }
    }
    if (phoneList.size() > 0) {
      content.setPhoneList(phoneList);
    }
  }
}
