/*
 * Handles Nlp instructions: ConstructRequest is queued as an NlpOperation, and a PHONE-type
 * AuxiliaryIntention is resolved on the device. For the phone path, handleInstruction first checks
 * contact or call permissions for the intention's action. solveWithEdgeNlu then sends the
 * intention to the edge NLU facade and passes each returned instruction to handleInstructions.
 * That loop queues TTS, toast, call and card work on the session. showContacts chooses between a
 * SIM selection card, a contact list with an automatic call to the most likely number, or a spoken
 * prompt.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.common.model.EdgeNetworkType;
import com.xiaomi.ai.edge.common.model.FullEdgeRequestEnv;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.common.DeviceChecks;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.nlp.loader.EdgeDataLoader;
import com.xiaomi.xiaoailite.ai.edge.instruction.EdgeInstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.PhoneCallListCard;
import com.xiaomi.xiaoailite.ai.operations.card.SimCardSelectCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.MakeCallOperation;
import com.xiaomi.xiaoailite.ai.operations.device.NlpOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PermissionCheckOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.payload.JsAuxiliaryIntention;
import com.xiaomi.xiaoailite.ai.operations.payload.PhoneCallPayload;
import com.xiaomi.xiaoailite.ai.phone.DialogState;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.model.PhoneNumberItem;
import com.xiaomi.xiaoailite.model.PhoneNumberList;
import com.xiaomi.xiaoailite.model.SimCardSelectInfo;
import com.xiaomi.xiaoailite.presenter.userinfo.PersonInfoCollectRecordManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NLP指令处理
 */
public class NlpStrategy extends BaseStrategy implements InstructionHandler {
    private static final String TAG = "NlpInstructionStrategy";
    /**
     * Set to true at the start of each handleInstruction. showContacts sets it false after queuing
     * an automatic call, which stops later AuxiliaryIntention entries in the same edge result from
     * being stored as the last phone call instruction.
     */
    private boolean auxiliaryEnabled;

    public NlpStrategy(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    /**
     * 组合联系人 一个联系人可能有多个号码 eg:可能有多个PhoneNumberItem
     * @param contacts 联系人
     * @return 联系人号码信息列表对象
     */
    private PhoneNumberList buildPhoneNumberList(List<Phone.Contact> contacts) {
        PhoneNumberList phoneNumberList = new PhoneNumberList();
        List<PhoneNumberItem> mPhoneNumberItemList = new ArrayList<>();
        for (Phone.Contact contact : contacts) {
            PhoneNumberItem phoneNumberItem = new PhoneNumberItem();
            phoneNumberItem.setContact(contact);
            // Items keep the input order, and each gets the call log time for its number; sorting
            // by that time happens later and only in showContacts.
            phoneNumberItem.setCallLogDate(PhoneCallUtils.getCallLogTime(contact.getNumber()));
            mPhoneNumberItemList.add(phoneNumberItem);
        }

        //用来存放List里的id的状况
        Map<String, List<PhoneNumberItem>> idAndPhoneNumberItemListMap = new HashMap<>();
        for (PhoneNumberItem item: mPhoneNumberItemList) {
            String id = item.getContact().getId();

            if (idAndPhoneNumberItemListMap.containsKey(id)) {
                idAndPhoneNumberItemListMap.get(id).add(item);
            } else {
                List<PhoneNumberItem> numberItems = new ArrayList<>();
                numberItems.add(item);
                idAndPhoneNumberItemListMap.put(id, numberItems);
            }
        }
        // onePerson means at most one distinct contact id. Two entries sharing id "7" with
        // different numbers give one key, so onePerson is true; ids "7" and "9" give false. A null
        // id is a valid HashMap key and counts as one person.
        if (idAndPhoneNumberItemListMap.keySet().size() > 1) {
            phoneNumberList.setOnePerson(false);
        } else { // 只有一个联系人
            phoneNumberList.setOnePerson(true);
        }

        phoneNumberList.setPhoneNumberList(mPhoneNumberItemList);
        return phoneNumberList;
    }

    /**
     * Returns the field as text. A null node, an empty key, an absent field or a JSON null all
     * fall back to "", so callers can use equalsIgnoreCase without null checks.
     */
    private String getNodeText(ObjectNode node, String key) {

        if (node == null || TextUtils.isEmpty(key)) {
            return "";

        }

        JsonNode value = node.get(key);
        if (value == null) {
            return "";
        }
        return value.asText("");

    }

    /**
     * Resolves the string resource through the application context, then speaks and shows it via
     * speakAndShowText.
     */
    private void speakResource(int res) {
        speakAndShowText(VAApplication.getContext().getResources().getString(res));
    }

    /**
     * Builds the contact display for a ShowContacts payload and takes the URL of the first image
     * source of the skill icon, if there is one. A missing payload or an empty contact list ends
     * the method with no card.
     */
    private void showContacts(Context context, Instruction instruction) {
        Phone.ShowContacts showContacts = (Phone.ShowContacts)instruction.getPayload();
        if (showContacts == null) {
            return;
        }
        List<Phone.Contact> contacts = showContacts.getContacts();
        if (CollectionUtils.isEmpty(contacts)) {
            return;
        }
        PhoneNumberList phoneNumberList = buildPhoneNumberList(contacts);
        String skillIconUrl = null;
        Template.Image skillIconImg = UrlUtils.optionalGet(showContacts.getSkillIcon());
        if (skillIconImg != null) {
            List<Template.ImageSource> sources = skillIconImg.getSources();
            if (sources != null && sources.size() > 0) {
                Template.ImageSource iconImageSource = sources.get(0);
                if (iconImageSource != null) {
                    skillIconUrl = iconImageSource.getUrl();
                    phoneNumberList.setSkillIconUrl(skillIconUrl);
                }
            }
        }
        if (phoneNumberList == null) {
            return;
        }
        List<PhoneNumberItem> phoneNumberItemList = phoneNumberList.getPhoneNumberList();
        if (CollectionUtils.size(phoneNumberItemList) <= 0) {
            return;
        }

        // 支持双卡：拨打一个联系人，该联系人仅有一个手机号
		Phone.ClickPurpose clickPurpose = UrlUtils.optionalGet(showContacts.getClickPurpose());
		// The SIM picker is offered only for a single number whose click purpose is ACTIVE_CARD,
		// on a device that supports SIM selection. It also needs at least two listed SIMs and a
		// non-empty number; otherwise control falls through to the ordinary contact list card.
		if (CollectionUtils.size(phoneNumberItemList) == 1 && clickPurpose == Phone.ClickPurpose.ACTIVE_CARD && PhoneCallUtils.isSupportSelectSimCard()) {

			PhoneNumberItem phoneNumberItem = phoneNumberItemList.get(0);
			Phone.Contact contact = null != phoneNumberItem ? phoneNumberItem.getContact() : null;
			String phoneNumber = null != contact ? contact.getNumber() : null;
			List<String> simCardList = PhoneCallUtils.getSimCardList();

			if (CollectionUtils.size(simCardList) < 2 || StringUtils.isEmpty(phoneNumber)) {
				// Nothing
			} else {

				SimCardSelectInfo simCardSelectInfo = new SimCardSelectInfo();
				simCardSelectInfo.setPhoneNumber(phoneNumber);
				simCardSelectInfo.setSimCardList(simCardList);
				simCardSelectInfo.setSkillIconUrl(skillIconUrl);
				SimCardSelectCard simCardSelectCard = new SimCardSelectCard(simCardSelectInfo);
				// Returning here makes the SIM card replace the contact list card, and no call or
				// prompt follows.
				session.addCard(this.instruction, simCardSelectCard);
				return;
			}
		}

        PhoneCallListCard card = new PhoneCallListCard(phoneNumberList);
        session.addCard(this.instruction, card);

		// getNameType reads this strategy's own intention, not the ShowContacts instruction being
		// handled.
		if (getNameType(this.instruction) == Phone.NameType.RELATIVE) {
			// 若是直接索要亲密度联系人的业务则不走电话列表流程
			return;
		}

        if (phoneNumberList.isOnePerson()) {
            PhoneNumberItem phoneNumberItem = phoneNumberList.getPhoneNumberList().get(0);
			String number = phoneNumberItem.getContact().getNumber();
			String name = phoneNumberItem.getContact().getName();

			// With no call log, or with a Bluetooth device connected, no automatic call is made.
			// In that case a prompt with the name and number count is spoken only when the screen
			// is locked and no Bluetooth device is connected. A call log with no Bluetooth device
			// leads to the else branch, which dials.
			if (!phoneNumberList.hasCallLog() || DeviceChecks.hasConnectedBTDevices()) {
				if (ScreenUtils.isScreenLock() && !DeviceChecks.hasConnectedBTDevices()) {
					int phoneCount = phoneNumberList.getPhoneNumberList().size();
					String prompt = String.format(context.getResources().getString(R.string.phone_call_multi_numbers_no_call_log_in_lock_status), name, phoneCount);
					speakAndShowText(prompt);

				}

			} else {

				// Sorting reorders the entries so that index 0 is the number dialled, replacing
				// the number read before the branch.
				phoneNumberList.sort();
				number = phoneNumberList.getPhoneNumberList().get(0).getContact().getNumber();
				String prompt = String.format(context.getResources().getString(R.string.phone_call_multi_numbers_has_call_log), name);
				speakAndShowText(prompt);
				// The call runs as a newly generated instruction tied to this dialog id. Its card
				// type is parsed from the intention and falls back to DEFAULT if parsing fails.
				Instruction<PhoneCallPayload> callInstruction = InstructionFactory.generatePhoneCallInstruction(dialogId);
				MakeCallOperation makeCallOperation = new MakeCallOperation(session, callInstruction, number, getPhoneIntentionCardType());
				session.addOperation(makeCallOperation);
				// speakAndShowText just above queues a TTS operation when none existed. The call
				// operation is then linked to the one found under "TYPE_TTS", with the value
				// "true".
				TtsOperation tts = (TtsOperation) session.getOperation("TYPE_TTS");
				makeCallOperation.setDependenceOperation(tts, "true");
				if(session!=null) {
                     // Auto mic is switched off for the automatic call; a later
                     // SpeechRecognizer.ExpectSpeech in the same result list would call
                     // expectAutoMic(true) again.
                     session.expectAutoMic(false);
                }
				auxiliaryEnabled = false;
			}

        } else {

			// Several distinct contacts get only a spoken prompt, and only on a locked screen with
			// no Bluetooth device; the list card was already added above.
			if(ScreenUtils.isScreenLock() && !DeviceChecks.hasConnectedBTDevices()) {
				speakResource(R.string.phone_call_multi_contacts_in_lock_status);
			}
        }
    }

    /**
     * Walks the edge NLU result in order and turns each instruction into session work. The loop
     * variable shadows the instruction field, so this.instruction below means the
     * AuxiliaryIntention this strategy was built for. After the loop, the list is saved in
     * DialogState.
     */
    private void handleInstructions(Context context, List<Instruction> instructionList) {
        for (Instruction instruction : instructionList) {
            String fullName = instruction.getFullName();
            Logger2.d(TAG, "fullName = " + fullName);

            Instruction<PhoneCallPayload> callInstruction;

            switch (fullName) {
                case "Phone.SetNickname":
                    Phone.SetNickname setNickname = (Phone.SetNickname) instruction.getPayload();
                    if (setNickname == null) {
                        break;
                    }
					PhoneCallUtils.setNickName(UrlUtils.optionalGet(setNickname.getId()), setNickname.getNickname());
                    break;
                case "Nlp.AuxiliaryIntention":
					// Recorded only while auxiliaryEnabled is true, that is, before an earlier
					// ShowContacts in this list has set up an automatic call.
					if (auxiliaryEnabled) {
                    	DialogState.getInstance().setLastPhoneCallInstruction(instruction);

                    }
                    break;
                case "Phone.MakeCall":
                    if (instruction != null && instruction.getPayload() != null) {
                        Phone.Contact contact = UrlUtils.optionalGet(((Phone.MakeCall) instruction.getPayload()).getContact());
                        if (contact == null) {
                            return;
                        }
                        String phoneNumber = contact.getNumber();
                        // The name type comes from this strategy's intention, not from the
                        // MakeCall payload.
                        Phone.NameType nameType = getNameType(this.instruction);
                        String trimmedNumber = phoneNumber.replace(" ","");
                        // For digit-type names, a number longer than 11 characters after spaces
                        // are removed is rejected. For example, "123 4567 89012" becomes
                        // "123456789012", which has 12 characters, so the invalid-number prompt is
                        // spoken and the method returns.
                        if (nameType == Phone.NameType.DIGIT && trimmedNumber.length() > 11) {
                            speakResource(R.string.phone_call_invalid_number);
                            return;
                        }
                        callInstruction = InstructionFactory.generatePhoneCallInstruction(dialogId);
                        // Unlike the automatic call in showContacts, this call takes its card type
                        // from the MakeCall payload.
                        Phone.CardType cardType = ((Phone.MakeCall) instruction.getPayload()).getCardType();
                        MakeCallOperation makeCallOperation = new MakeCallOperation(session, callInstruction, phoneNumber, cardType);
                        session.addOperation(makeCallOperation);
                    }
                    break;
                case "SpeechSynthesizer.Speak":
                    SpeechSynthesizer.Speak speak = (SpeechSynthesizer.Speak) instruction.getPayload();
                    if (speak == null) {
                        break;
                    }
                    String responseText = speak.getText();
                    // A TTS operation is created only if none is registered; otherwise only the
                    // local TTS text is replaced, so with several Speak entries the last text is
                    // kept.
                    if (session.getOperation("TYPE_TTS") == null) {
                        Instruction<SpeechSynthesizer.Speak> speakInstruction = InstructionFactory.generateSpeakInstruction(responseText, getInstructionId(), dialogId);
                        TtsOperation ttsOperation = new TtsOperation(session, speakInstruction);
                        session.addOperation(ttsOperation);
                    }
                    session.setLocalRequireTtsText(responseText);
                    break;
                case "Template.Toast":
                    Template.Toast toast = (Template.Toast) instruction.getPayload();
                    if (toast == null) {
                        break;
                    }
                    String textToast = toast.getText();
                    if (!TextUtils.isEmpty(textToast)) {
                        ToastCard card = new ToastCard(textToast);
                        // Toast cards are attached to this strategy's instruction, not to the
                        // Toast instruction itself.
                        session.addCard(this.instruction, card);
                    }
                    break;
                case "Phone.ShowContacts":
                    // Exceptions from showContacts are logged and swallowed, so the remaining
                    // instructions are still processed.
                    try {
                        showContacts(context, instruction);
                    } catch (Exception e) {
                        Logger2.e(TAG, "showContacts Exception ", e);
                    }
                    break;
				case "SpeechRecognizer.ExpectSpeech":
                    if(session!=null) {
                        session.expectAutoMic(true);
                    }
                    break;
                default:
                    break;

            }

        }

		// Stores the full result list, including entries that produced no work.
		DialogState.getInstance().setLastInstructions(instructionList);


    }

    private void solveWithEdgeNlu(Instruction instruction) {
        Context context = VAApplication.getContext();
        JSONObject jsAuxiliaryIntention = null;
        FullEdgeRequestEnv requestEnv = null;
        List<Instruction> instructionList = null;
        // A JsAuxiliaryIntention payload is sent as its JS intention with an OFFLINE environment
        // and no instruction list. Any other payload sends the instruction itself as a one-element
        // list with a WIFI environment.
        InstructionPayload payload = (InstructionPayload) instruction.getPayload();
        if (payload instanceof JsAuxiliaryIntention) {
            jsAuxiliaryIntention = ((JsAuxiliaryIntention) payload).getIntentionJS();
            requestEnv = EdgeInstructionUtils.createEdgeRequestEnv(context, EdgeNetworkType.OFFLINE);
        } else {
            instructionList = Arrays.asList(instruction);
            requestEnv = EdgeInstructionUtils.createEdgeRequestEnv(context, EdgeNetworkType.WIFI);
        }

        // The local NLP model is initialised from data on every call, before solving.
        EdgeDataLoader.getInstance().initLocalNlpModelByData();
        // The load is queued on the loader's thread: the phone-call answer waits for its contacts.
        requestEnv.getContext().setWaitUntilResourceLoaded(true);
        EdgeAnswerResultV3 edgeAnswerResultV3 = EdgeNluFacade.getInstance().solveAnswerV3(jsAuxiliaryIntention, instructionList, requestEnv);
        // 拿到NLU代码结果
        if (edgeAnswerResultV3 != null) {
            handleInstructions(context, edgeAnswerResultV3.getEdgeRespInstructions());
        }
        PersonInfoCollectRecordManager.getInstance().increaseCollectNumber("contact");

    }

    /**
     * Reuses an existing TTS operation and toast card when present, so repeated calls overwrite
     * the spoken and shown text instead of adding more. The toast lookup relies on any TYPE_TOAST
     * card being a ToastCard.
     */
    private void speakAndShowText(String responseText) {

        if (session.getOperation("TYPE_TTS") == null) {
            Instruction<SpeechSynthesizer.Speak> speakInstruction = InstructionFactory.generateSpeakInstruction(responseText, getInstructionId(), dialogId);
            TtsOperation ttsOperation = new TtsOperation(session, speakInstruction);
            session.addOperation(ttsOperation);
        }
        session.setLocalRequireTtsText(responseText);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(responseText);
        } else {
            ToastCard card2 = new ToastCard(responseText);
            session.addCard(this.instruction, card2);
        }
    }

    /**
     * Returns true in only two cases: the action is QUERY, EMPTY or PLAY and the contacts-and-call
     * permission group is granted, or the action is SHOW_CONTACT_NUMBER and the contacts group is
     * granted. A missing permission speaks a prompt, with a lock-screen variant when locked, and
     * queues a PermissionCheckOperation before returning false. A null intention or any other
     * action returns false with nothing queued. Matching ignores case, so "query" also counts.
     */
    private boolean checkPermissionForIntention(Nlp.AuxiliaryIntention auxiliaryIntention) {
		PermissionCheckOperation operation;
		ObjectNode node = auxiliaryIntention.getIntention();
        if (node == null) {
            return false;
        }

        String action = getNodeText(node, "action");
        if ("QUERY".equalsIgnoreCase(action) || "EMPTY".equalsIgnoreCase(action) || "PLAY".equalsIgnoreCase(action)) {
            if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CONTACTS_CALL)) {
				speakResource(ScreenUtils.isScreenLock() ? R.string.phone_call_request_permission_prompt_in_lock_status : R.string.phone_call_request_permission_prompt);
				operation = new PermissionCheckOperation(session, this.instruction, Constants.PermissionGroups.PERMISSIONS_CONTACTS_CALL, R.string.widget_permission_call_phone_title, R.string.permission_call_phone_message, R.string.phone_call_permission_granted);
			} else {

				return true;
			}
        } else if ("SHOW_CONTACT_NUMBER".equalsIgnoreCase(action)) {

        	if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CONTACTS)) {
				speakResource(ScreenUtils.isScreenLock() ? R.string.phone_call_request_permission_prompt_in_lock_status : R.string.phone_call_request_permission_prompt);
				operation = new PermissionCheckOperation(session, this.instruction, Constants.PermissionGroups.PERMISSIONS_CONTACTS, R.string.widget_permission_query_contact_title, R.string.permission_query_contact_message, R.string.phone_query_permission_granted);
			} else {

				return true;
			}
        } else {

            return false;

        }

		// Reached only from the two missing-permission branches, so operation is assigned by this
		// point.
		session.addOperation(operation);
		return false;

	}

    /**
     * Parses this strategy's intention as a PhoneIntention and returns its card type, or DEFAULT
     * when JSON parsing fails. It relies on the payload being an AuxiliaryIntention, which holds
     * on the showContacts path.
     */
    private Phone.CardType getPhoneIntentionCardType() {
        try {
            return APIUtils.fromJsonNode(((Nlp.AuxiliaryIntention) instruction.getPayload()).getIntention(), Phone.PhoneIntention.class).getCardType();
        } catch (JsonProcessingException e) {
            Logger2.d(TAG, "getPhoneIntentionAction JsonProcessingException");
            return Phone.CardType.DEFAULT;
        }
    }

	/**
	 * Returns the name type of the first name slot of an AuxiliaryIntention. A null input, any
	 * other instruction name, an empty slot list or a parse failure all give NORMAL.
	 */
	private Phone.NameType getNameType(Instruction instructionParam) {
		if (instructionParam == null) {
			return Phone.NameType.NORMAL;
		}

		if ("Nlp.AuxiliaryIntention".equals(instructionParam.getFullName())) {
			Nlp.AuxiliaryIntention payload = (Nlp.AuxiliaryIntention) instructionParam.getPayload();
			try {
				Phone.PhoneIntention intention = APIUtils.fromJsonNode(payload.getIntention(), Phone.PhoneIntention.class);
				List<Phone.NameSlot> nameSlots = intention.getNameSlots();
				if (ObjectUtils.isNotEmpty(nameSlots)) {
					Phone.NameSlot nameSlot = nameSlots.get(0);
					return nameSlot.getNameType();
				}

			} catch (JsonProcessingException e) {
				Logger2.e(TAG, e.getMessage());
			}
		}

		return Phone.NameType.NORMAL;

	}

    @Override
    public void handleInstruction() {
		// Reset first, so each handling starts with AuxiliaryIntention recording allowed.
		auxiliaryEnabled = true;
        String fullName = instruction.getFullName();
        switch (fullName) {
            case "Nlp.ConstructRequest":
                NlpOperation nlpOpThread = new NlpOperation(session, instruction);
                session.addOperation(nlpOpThread);
                break;
            case "Nlp.AuxiliaryIntention":
                Nlp.AuxiliaryIntention intention = (Nlp.AuxiliaryIntention) instruction.getPayload();
                // Only PHONE intentions are resolved; other types finish with no work.
                if (intention.getType() == Nlp.IntentionType.PHONE) {
                	if (!checkPermissionForIntention(intention)) {

						break;
					}
                    // The session is handed to DialogState before edge solving, which completes
                    // within this call.
                    DialogState.getInstance().setSession(session);
                    solveWithEdgeNlu(this.instruction);
                }
                break;
            default:
                break;
        }

    }
}
