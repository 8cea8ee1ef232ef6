/*
 * Turns a phone-call NLP answer into an ordered list of client instructions and serializes it to
 * JSON. buildInstructions gathers the reply instructions (toast, speech, optional mic reopening).
 * It then asks buildOthers for the action-specific instructions, such as placing a call,
 * answering, hanging up, opening call history or showing a contact card, and appends an auxiliary
 * instruction built from the intention and content. The speech instruction is passed into
 * buildOthers so call-placing instructions can be set as its success dependence. A screen-unlock
 * check that buildOthers produces through a side list is put at the front and chained to the first
 * reply instruction.
 */
package com.xiaomi.ai.domain.phonecall;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.api.Launcher;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.CardType;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategoryConfig;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.ResponseStrategy;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.domain.phonecall.util.EmergencyNumberUtils;
import com.xiaomi.ai.domain.phonecall.util.Instruction3_0Util;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstructionHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstructionHelper.class);
    /**
     * Used only to log the answer at debug level, with field names written in lower case with
     * underscores.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final static String CONTACT_ICON_DESCRIPTION = "联系人";
    private static final String CONTACT_ICON_URL = "http://cdn.example/ai-open-file-service/phonecall_icons/com.android.contacts.png?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=9223372036854775807&Signature=YOUR_SIGNATURE";
    private static final List<String> viewHistoryActionTypeList = Arrays.asList(ActionType.VIEW_ALL_CALLS.toString(), ActionType.VIEW_MISSED_CALLS.toString(), ActionType.VIEW_OUTGOING_CALLS.toString());
    /**
     * Must stay declared before toastSpeakInstructionNames: static fields initialize in textual
     * order, and that list's initializer reads these two payloads, so declared below it they would
     * still be null.
     */
    private static final SpeechSynthesizer.Speak speak = new SpeechSynthesizer.Speak();
    private static final Template.Toast toast = new Template.Toast();
    /**
     * The "namespace.name" identifiers of the speech and toast payload types, read from their
     * NamespaceName annotations; an entry is an empty string when the annotation is absent.
     */
    public static final List<String> toastSpeakInstructionNames =
            Arrays.asList(buildInstructionName(speak), buildInstructionName(toast));

    /**
     * Builds a screen-unlock check for the dialog whose success dependence is the given
     * instruction, and appends it to the list.
     */
    private void addCheckUnlockDependency(String dialogId, Instruction dependenceInstruction, ArrayList<Instruction> instructions) {
        Instruction checkUnlock = APIUtils.buildInstruction(new Sys.CheckScreenUnlocked());
        checkUnlock.setHeader(checkUnlock.getHeader().setDialogId(dialogId));
        List<Instruction> dependence = new ArrayList<>();
        dependence.add(dependenceInstruction);
        checkUnlock.setDependenceSuccess(dependence);
        instructions.add(checkUnlock);
    }

    /**
     * Sets a new one-element success-dependence list holding dependenceTo on dependence; callers
     * use it to hang a call, or the first reply instruction, off an earlier instruction.
     */
    private void addDependencyForInstruction(Instruction dependence, Instruction dependenceTo) {
        List<Instruction> instructions = new ArrayList<>();
        instructions.add(dependenceTo);
        dependence.setDependenceSuccess(instructions);
    }

    /**
     * Returns an ExpectSpeech instruction for the dialog when the mic should reopen, otherwise
     * null, which the caller treats as nothing to add.
     */
    private Instruction buildExpectSpeech(String dialogId, boolean openMic) {
        if (openMic) {
            Instruction instruction = APIUtils.buildInstruction(new SpeechRecognizer.ExpectSpeech());
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            return instruction;
        } else {
            return null;
        }
    }

    /**
     * Yields "namespace.name" from the payload class's NamespaceName annotation, or an empty
     * string when the class carries none.
     */
    private static String buildInstructionName(InstructionPayload instructionPayload) {
        Class<? extends InstructionPayload> clazz = instructionPayload.getClass();
        NamespaceName namespaceName = clazz.getAnnotation(NamespaceName.class);
        if (namespaceName == null) {
            return "";
        }
        return namespaceName.namespace() + "." + namespaceName.name();
    }

    /**
     * Builds the action-specific instructions in order. depend is the speech instruction or null;
     * each call-placing branch makes its new MakeCall the success dependence of depend. When
     * needCheckUnlock is set and the dialed number is not an emergency number, a screen-unlock
     * check goes into dependTo, not into the returned list. Preconditions: the intention's card
     * type is non-null and names a Phone.CardType constant, and PLAY and PLAY_STORE need at least
     * one phone item.
     */
    private List<Instruction> buildOthers(String dialogId, PhoneCallAnswer nlpResult, DeviceCategory deviceCategory, boolean needCheckUnlock, Instruction depend, List<Instruction> dependTo) {
        List<Instruction> instructions = new ArrayList<>();
        String action = nlpResult.getAction();
        List<SlotRet> slotRets = nlpResult.getIntention().getSlotRets();
        List<PhoneItem> phoneItems = nlpResult.getContent().getPhoneList();
        String storeName = nlpResult.getIntention().getNickNameInfo().getNickName();
        String cardType = nlpResult.getIntention().getCardType().name();
        NameType nameType = NameType.NORMAL;
        // The name type of the first slot applies to every contact shown; with no slots it stays
        // NORMAL.
        if (slotRets != null && slotRets.size() > 0) {
            nameType = slotRets.get(0).getNameType();
        }
        // Only the two direct-dial branches set this, so for any other action the unlock check is
        // added whenever the context requires it.
        boolean isEmergencyNumber = false;
        if (action.equals(ActionType.PLAY.toString())) {
            PhoneItem phoneItem = phoneItems.get(0);
            Phone.Contact contact = new Phone.Contact(phoneItem.getName(), phoneItem.getNumber(), phoneItem.getUserId()).setTag(phoneItem.getTag()).setAutoDial(phoneItem.isAutoDial());
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setContact(contact));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            isEmergencyNumber = EmergencyNumberUtils.isEmergencyNumber(phoneItem.getNumber());
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
        } else if (action.equals(ActionType.PLAY_STORE.toString())) {
            PhoneItem phoneItem = phoneItems.get(0);
            Phone.Contact contact = new Phone.Contact(phoneItem.getName(), phoneItem.getNumber(), phoneItem.getUserId()).setTag(phoneItem.getTag()).setAutoDial(phoneItem.isAutoDial());
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setContact(contact));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            isEmergencyNumber = EmergencyNumberUtils.isEmergencyNumber(phoneItem.getNumber());
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
            Instruction setNickname = APIUtils.buildInstruction(new Phone.SetNickname(phoneItem.getName(), storeName).setId(phoneItem.getUserId()));
            setNickname.setHeader(setNickname.getHeader().setDialogId(dialogId));
            instructions.add(setNickname);
        } else if (action.equals(ActionType.PICK_UP.toString())) {
            Phone.PickUp pickUp = new Phone.PickUp();
            Instruction instruction = APIUtils.buildInstruction(pickUp);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructions.add(instruction);
        } else if (action.equals(ActionType.HANG_UP.toString())) {
            Phone.HangUp hangUp = new Phone.HangUp();
            Instruction instruction = APIUtils.buildInstruction(hangUp);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructions.add(instruction);
        } else if (action.equals(ActionType.PLAY_RECENT_MISSED_CALLS.toString())) {
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setCallType(Phone.CallType.RECENT_MISSED_CALL));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
        } else if (action.equals(ActionType.PLAY_RECENT_ANSWERED_CALLS.toString())) {
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setCallType(Phone.CallType.RECENT_ANSWERED_CALL));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
        } else if (action.equals(ActionType.PLAY_RECENT_INCOMING_CALLS.toString())) {
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setCallType(Phone.CallType.RECENT_INCOMING_CALL));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
        } else if (action.equals(ActionType.PLAY_RECENT_OUTGOING_CALLS.toString())) {
            Instruction instruction = APIUtils.buildInstruction(new Phone.MakeCall(Phone.CardType.valueOf(cardType)).setCallType(Phone.CallType.RECENT_OUTGOING_CALL));
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            if (depend != null) {
                addDependencyForInstruction(depend, instruction);
            }
            instructions.add(instruction);
        } else if (action.equals(ActionType.VIEW_ALL_CALLS.toString())) {
            // The three view branches open call-log screens through launcher shortcuts and take no
            // dependency on the speech.
            Launcher.LaunchShortcut launchShortcut = new Launcher.LaunchShortcut("查看通话记录", "PHONECALL.RECENTS.ALL_CALLS");
            Instruction instruction = APIUtils.buildInstruction(launchShortcut);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructions.add(instruction);
        } else if (action.equals(ActionType.VIEW_MISSED_CALLS.toString())) {
            Launcher.LaunchShortcut launchShortcut = new Launcher.LaunchShortcut("查看未接电话", "PHONECALL.RECENTS.MISSED_CALLS");
            Instruction instruction = APIUtils.buildInstruction(launchShortcut);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructions.add(instruction);
        } else if (action.equals(ActionType.VIEW_OUTGOING_CALLS.toString())) {
            Launcher.LaunchShortcut launchShortcut = new Launcher.LaunchShortcut("查看最近拨打", "PHONECALL.RECENTS.OUTGOING_CALLS");
            Instruction instruction = APIUtils.buildInstruction(launchShortcut);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructions.add(instruction);
        } else {
            // Any other action shows a contact card; a null or empty phone list adds no
            // instruction at all.
            Set<String> contactSet = new HashSet<>();
            if (phoneItems == null || phoneItems.isEmpty()) {
                // do nothing
            } else {
                List<Phone.Contact> contactList = new ArrayList<>(phoneItems.size());

                for (int i = 0; i < phoneItems.size(); i++) {
                    PhoneItem phoneItem = phoneItems.get(i);
                    Phone.NameType nameTypeSdk = NameType.toPhoneNameType(nameType);
                    // Collects distinct names so the card can tell one person with several numbers
                    // from several people.
                    contactSet.add(phoneItem.getName());
                    contactList.add(new Phone.Contact(phoneItem.getName(), phoneItem.getNumber(), phoneItem.getUserId())
                            .setTag(phoneItem.getTag())
                            .setAutoDial(phoneItem.isAutoDial())
                            .setNameType(nameTypeSdk));
                }

                Template.ImageSource imageSource = new Template.ImageSource(CONTACT_ICON_URL);
                Template.Image image = new Template.Image(CONTACT_ICON_DESCRIPTION, Arrays.asList(imageSource));
                Phone.ShowContacts showContacts;
                // One distinct name gives true even with many numbers: two entries with the same
                // name leave contactSet at size 1.
                if (contactSet.size() == 1) {
                    showContacts = new Phone.ShowContacts(contactList, true);
                } else {
                    showContacts = new Phone.ShowContacts(contactList, false);
                }
                // Tapping opens contact details for SHOW_CONTACT_NUMBER and places a call for
                // every other action.
                showContacts.setClickPurpose(action.equals(ActionType.SHOW_CONTACT_NUMBER.toString()) ?
                        Phone.ClickPurpose.CONTACT_DETAIL : Phone.ClickPurpose.MAKE_CALL);
                showContacts.setSkillIcon(image);
                showContacts.setMatchRecentAndCall(needMatchRecentAndCall(action, deviceCategory));
                showContacts.setCardType(Phone.CardType.valueOf(cardType));
                Instruction instruction = APIUtils.buildInstruction(showContacts);
                instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
                instructions.add(instruction);
            }
        }

        // The unlock check goes into dependTo so the caller can put it ahead of every other
        // instruction.
        if (needCheckUnlock) {
            if (!isEmergencyNumber) {
                dependTo.add(makeCheckUnlock(dialogId));
            }
        }
        return instructions;
    }

    /**
     * Speaks the answer's to-speak text for the dialog; unlike the toast, it is built even when
     * that text is blank.
     */
    private Instruction buildSpeak(String dialogId, PhoneCallAnswer nlpResult) {
        String speakText = nlpResult.getContent().getToSpeak();
        Instruction instruction = APIUtils.buildInstruction(new SpeechSynthesizer.Speak(speakText));
        instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
        return instruction;
    }

    /**
     * Returns null when the display text is null or only whitespace; the user's query is attached
     * only when it is not blank.
     */
    private Instruction buildToast(String dialogId, PhoneCallAnswer nlpResult) {
        String toastText = nlpResult.getContent().getToDisplay();
        String query = nlpResult.getIntention().getQuery();
        if (toastText == null || toastText.trim().isEmpty()) {
            return null;
        }
        Template.Toast toast = new Template.Toast(toastText);
        if (!StringUtils.isBlank(query)) {
            toast.setQuery(query);
        }
        Instruction instruction = APIUtils.buildInstruction(toast);
        instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
        return instruction;
    }

    /**
     * Same result as buildToast followed by buildSpeak, in one list: the toast first when there is
     * display text, the speech always last.
     */
    private List<Instruction> buildToastAndSpeak(String dialogId, PhoneCallAnswer nlpResult) {
        String speakText = nlpResult.getContent().getToSpeak();
        String toastText = nlpResult.getContent().getToDisplay();
        String query = nlpResult.getIntention().getQuery();
        List<Instruction> instructionList = new ArrayList<>();
        if (toastText != null && !toastText.trim().isEmpty()) {
            Template.Toast toast = new Template.Toast(toastText);
            if (!StringUtils.isBlank(query)) {
                toast.setQuery(query);
            }
            Instruction instruction = APIUtils.buildInstruction(toast);
            instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
            instructionList.add(instruction);
        }
        Instruction instruction = APIUtils.buildInstruction(new SpeechSynthesizer.Speak(speakText));
        instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
        instructionList.add(instruction);
        return instructionList;
    }

    private Instruction makeCheckUnlock(String dialogId) {
        Instruction instruction = APIUtils.buildInstruction(new Sys.CheckScreenUnlocked());
        instruction.setHeader(instruction.getHeader().setDialogId(dialogId));
        return instruction;
    }

    /**
     * True only when the context has a device_status object whose phonecall_setting is false or
     * missing, since optBoolean falls back to false; a null context or no device_status gives
     * false. Example: {"device_status":{}} yields true.
     */
    private boolean needCheckUnlock(JSONObject context) {
        if (context == null) {
            return false;
        }
        JSONObject statusJsonObject = context.optJSONObject("device_status");
        if (statusJsonObject != null) {
            return !statusJsonObject.optBoolean("phonecall_setting");
        } else {
            return false;
        }
    }

    /**
     * False for SHOW_CONTACT_NUMBER and BROWSE_STORE; for other actions the device category and
     * screen size decide through the MATCH_RECENT_AND_CALL strategy.
     */
    private boolean needMatchRecentAndCall(String action, DeviceCategory deviceCategory) {
        return !action.equals(ActionType.SHOW_CONTACT_NUMBER.toString())
                && !action.equals(ActionType.BROWSE_STORE.toString())
                && DeviceCategoryConfig.useStrategy(ResponseStrategy.MATCH_RECENT_AND_CALL, deviceCategory.getCatetory(), deviceCategory.getScreenSize());
    }

    /**
     * Returns false only when the user picked a number from a list, the action is PLAY and the
     * device's NO_TOAST_SPEAK_AFTER_SELECT_NUMBER strategy applies; a missing intention counts as
     * true.
     */
    private boolean needToastAndSpeak(DeviceCategory deviceCategory, PhoneCallAnswer phoneCallAnswer) {
        PhoneCallIntention phoneCallIntention = phoneCallAnswer.getIntention();
        if (phoneCallIntention == null) return true;
        if (phoneCallIntention.isSelectPlayOrder() && ActionType.PLAY.toString().equals(phoneCallIntention.getAction())) {
            if (DeviceCategoryConfig.useStrategy(ResponseStrategy.NO_TOAST_SPEAK_AFTER_SELECT_NUMBER, deviceCategory.getCatetory(), deviceCategory.getScreenSize())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the default device category and a null context, so needCheckUnlock is false and no
     * unlock check is added.
     */
    public String buildInstructions(String id, PhoneCallAnswer phoneCallAnswer) throws JsonProcessingException {
        return buildInstructions(id, phoneCallAnswer, DeviceCategory.getDefaultDeviceCategory(), null);
    }

    /**
     * Output order: optional unlock check, toast, speech, expect-speech, action instructions,
     * auxiliary instruction. Example for PLAY with display text, phonecall_setting false and a
     * non-emergency number: CheckScreenUnlocked (success dependence Toast), Toast, Speak (success
     * dependence MakeCall), MakeCall, auxiliary.
     */
    public String buildInstructions(String id, PhoneCallAnswer phoneCallAnswer, DeviceCategory deviceCategory, JSONObject context) throws JsonProcessingException {
        List<Instruction> instructionList = new ArrayList<>();
        List<Instruction> toastAndSpeakList = new ArrayList<>();
        Instruction openMic;
        Instruction toastAndSpeak = null;

        if (needToastAndSpeak(deviceCategory, phoneCallAnswer)) {
            Instruction toast = buildToast(id, phoneCallAnswer);
            if (toast != null) {
                toastAndSpeakList.add(toast);
            }
            // Kept in its own variable so buildOthers can attach call instructions to it; it stays
            // null when toast and speech are skipped.
            toastAndSpeak = buildSpeak(id, phoneCallAnswer);
            toastAndSpeakList.add(toastAndSpeak);
        }

        openMic = buildExpectSpeech(id, phoneCallAnswer.getContent().isOpenMic());

        LOGGER.debug("build instructions {}", GSON.toJson(phoneCallAnswer));

        // Must run before buildOthers, which calls name() on the card type and maps it through
        // Phone.CardType.valueOf.
        if (phoneCallAnswer.getIntention().getCardType() == null) {
            phoneCallAnswer.getIntention().setCardType(CardType.DEFAULT);
        }
        boolean needCheckUnlock = needCheckUnlock(context);
        List<Instruction> more = new ArrayList<>();
        List<Instruction> others = buildOthers(id, phoneCallAnswer, deviceCategory, needCheckUnlock, toastAndSpeak, more);
        // Placed after toast and speech and before the action instructions in the output order.
        if (openMic != null) {
            toastAndSpeakList.add(openMic);
        }

        others.add(Instruction3_0Util.transNlpToAuxiliary(phoneCallAnswer.getIntention(), phoneCallAnswer.getContent()));

        toastAndSpeakList.addAll(others);

        // more holds at most one unlock check; it goes first and the first reply instruction
        // becomes its success dependence. toastAndSpeakList cannot be empty here because the
        // auxiliary instruction was just added to it.
        if (more.size() > 0) {
            Instruction dependence = more.get(0);
            instructionList.add(dependence);
            if (toastAndSpeakList.size() > 0) {
                addDependencyForInstruction(dependence, toastAndSpeakList.get(0));
            }
        }

        instructionList.addAll(toastAndSpeakList);
        return APIUtils.toJsonString(instructionList);
    }
}
