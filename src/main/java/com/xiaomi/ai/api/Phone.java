/*
 * Models calls and contacts. Contact is the shared record, held in lists by LocalCallingData,
 * ShowContacts and PhoneIntention and singly by MakeCall. NameSlot splits a name into prefix, name
 * and suffix with a NameType and two flags, and NicknameInfo pairs a name with a nickname.
 * PhoneIntention gathers a call request: action, name, name slots and card type, plus optional
 * refinements such as the contacts, a chosen index and tail numbers. Required members come from
 * constructors, while optional ones are set through chaining setters that wrap the value with
 * Optional.ofNullable.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Phone calls and contacts.
 */
public class Phone {

    /**
     * DEFAULT is a constant in its own right, so an unset card_type (null) and DEFAULT are
     * different states.
     */
    public enum CardType {
        DEFAULT, CARD_ONE, CARD_TWO
    }

    /**
     * MakeCall holds at most one of these, as an optional set through setCallType.
     */
    public enum CallType {
        RECENT_MISSED_CALL, RECENT_ANSWERED_CALL, RECENT_INCOMING_CALL, RECENT_OUTGOING_CALL
    }

    public enum CallMode {
        HANDS_FREE
    }

    /**
     * Used as a plain field of NameSlot and as an optional field of Contact; DIGIT and UNKNOWN are
     * ordinary values like the rest.
     */
    public enum NameType {
        NORMAL, RELATIVE, FAMOUS, YELLOW_PAGE, DIGIT, UNKNOWN
    }

    /**
     * ShowContacts may carry one of these as its optional click_purpose.
     */
    public enum ClickPurpose {
        MAKE_CALL, CONTACT_DETAIL, ACTIVE_CARD
    }

    /**
     * name, number and id are plain fields set by the three-argument constructor or by setters,
     * while tag, auto_dial and name_type are optionals that start empty. Every setter returns
     * this, so new Contact(name, number, id).setTag(tag) builds a tagged contact in one
     * expression.
     */
    public static class Contact {
        private String name;
        private String number;
        private String id;
        private Optional<String> tag = Optional.empty();
        private Optional<Boolean> auto_dial = Optional.empty();
        private Optional<NameType> name_type = Optional.empty();

        public Contact() {
        }

        public Contact(String name, String number, String id) {
            this.name = name;
            this.number = number;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        /**
         * Setters overwrite whatever the constructor stored; no value is checked or normalised
         * here.
         */
        public Contact setName(String name) {
            this.name = name;
            return this;
        }

        public String getNumber() {
            return number;
        }

        public Contact setNumber(String number) {
            this.number = number;
            return this;
        }

        public String getId() {
            return id;
        }

        public Contact setId(String id) {
            this.id = id;
            return this;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Contact setTag(String tag) {
            this.tag = Optional.ofNullable(tag);
            return this;
        }

        /**
         * Returns Optional<Boolean>; empty means auto-dial was not given, which differs from a
         * present false.
         */
        public Optional<Boolean> isAutoDial() {
            return auto_dial;
        }

        /**
         * Takes a boxed Boolean, so a null argument reaches Optional.ofNullable as null.
         */
        public Contact setAutoDial(Boolean autoDial) {
            this.auto_dial = Optional.ofNullable(autoDial);
            return this;
        }

        public Contact setNameType(NameType nameType) {
            this.name_type = Optional.ofNullable(nameType);
            return this;
        }
    }

    /**
     * Has no setters, so its fields are fixed once constructed. The no-argument constructor leaves
     * the strings and name_type null and both flags false.
     */
    public static class NameSlot {
        private String name;
        private String prefix;
        private String suffix;
        private boolean qrw;
        private NameType name_type;
        private boolean offline_asr;

        public NameSlot() {
        }

        /**
         * The order is name, prefix, suffix, qrw, nameType, offlineAsr. The compiler cannot catch
         * swapped qrw and offlineAsr arguments, since both are boolean, nor swapped name, prefix
         * or suffix, since all three are String.
         */
        public NameSlot(String name, String prefix, String suffix, boolean qrw, NameType nameType, boolean offlineAsr) {
            this.name = name;
            this.prefix = prefix;
            this.suffix = suffix;
            this.qrw = qrw;
            this.name_type = nameType;
            this.offline_asr = offlineAsr;
        }

        public String getName() {
            return name;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public boolean isQrw() {
            return qrw;
        }

        public NameType getNameType() {
            return name_type;
        }

        public boolean isOfflineAsr() {
            return offline_asr;
        }
    }

    /**
     * Pairs a name with its nickname, both set only through the constructor; SetNickname carries
     * the same pair plus an optional id.
     */
    public static class NicknameInfo {
        private String name;
        private String nickname;

        public NicknameInfo() {
        }

        public NicknameInfo(String name, String nickname) {
            this.name = name;
            this.nickname = nickname;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * action, name, name_slots and card_type are plain fields set by the four-argument
     * constructor. The eleven other members are optionals that start empty and are added through
     * chaining setters.
     */
    public static class PhoneIntention {
        private String action;
        private String name;
        private List<NameSlot> name_slots;
        private CardType card_type;
        private Optional<List<Contact>> contacts = Optional.empty();
        private Optional<Integer> chosen_index = Optional.empty();
        private Optional<Integer> blocked_round = Optional.empty();
        private Optional<List<String>> disable_instructions = Optional.empty();
        private Optional<Boolean> multiple_turn = Optional.empty();
        private Optional<String> tag = Optional.empty();
        private Optional<String> norm_tag = Optional.empty();
        private Optional<String> query = Optional.empty();
        private Optional<NicknameInfo> nickname_info = Optional.empty();
        private Optional<CallMode> call_mode = Optional.empty();
        /**
         * tail_numbers is a String, so leading zeros are kept; for example "0123" stays four
         * characters rather than becoming 123.
         */
        private Optional<String> tail_numbers = Optional.empty();

        public PhoneIntention() {
        }

        public PhoneIntention(String action, String name, List<NameSlot> nameSlots, CardType cardType) {
            this.action = action;
            this.name = name;
            this.name_slots = nameSlots;
            this.card_type = cardType;
        }

        public String getAction() {
            return action;
        }

        public String getName() {
            return name;
        }

        public List<NameSlot> getNameSlots() {
            return name_slots;
        }

        public CardType getCardType() {
            return card_type;
        }

        public Optional<List<Contact>> getContacts() {
            return contacts;
        }

        /**
         * Wraps the list reference itself, not a copy, so later changes to that list show through
         * getContacts.
         */
        public PhoneIntention setContacts(List<Contact> contacts) {
            this.contacts = Optional.ofNullable(contacts);
            return this;
        }

        public Optional<Integer> getChosenIndex() {
            return chosen_index;
        }

        /**
         * Takes a primitive int, which autoboxes to a non-null Integer, so ofNullable never
         * receives null here. setChosenIndex(0) therefore stores 0, which differs from never
         * calling this setter.
         */
        public PhoneIntention setChosenIndex(int chosenIndex) {
            this.chosen_index = Optional.ofNullable(chosenIndex);
            return this;
        }

        public Optional<Integer> getBlockedRound() {
            return blocked_round;
        }

        /**
         * As with setChosenIndex, the int autoboxes, so ofNullable always gets a non-null Integer.
         */
        public PhoneIntention setBlockedRound(int blockedRound) {
            this.blocked_round = Optional.ofNullable(blockedRound);
            return this;
        }

        public Optional<List<String>> getDisableInstructions() {
            return disable_instructions;
        }

        public PhoneIntention setDisableInstructions(List<String> disableInstructions) {
            this.disable_instructions = Optional.ofNullable(disableInstructions);
            return this;
        }

        public Optional<Boolean> isMultipleTurn() {
            return multiple_turn;
        }

        /**
         * Takes a boxed Boolean, so unlike the int setters a null can reach ofNullable.
         */
        public PhoneIntention setMultipleTurn(Boolean multipleTurn) {
            this.multiple_turn = Optional.ofNullable(multipleTurn);
            return this;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public PhoneIntention setTag(String tag) {
            this.tag = Optional.ofNullable(tag);
            return this;
        }

        public Optional<String> getNormTag() {
            return norm_tag;
        }

        public PhoneIntention setNormTag(String normTag) {
            this.norm_tag = Optional.ofNullable(normTag);
            return this;
        }

        public Optional<String> getQuery() {
            return query;
        }

        public PhoneIntention setQuery(String query) {
            this.query = Optional.ofNullable(query);
            return this;
        }

        public Optional<NicknameInfo> getNicknameInfo() {
            return nickname_info;
        }

        public PhoneIntention setNicknameInfo(NicknameInfo nicknameInfo) {
            this.nickname_info = Optional.ofNullable(nicknameInfo);
            return this;
        }

        public PhoneIntention setCallMode(CallMode callMode) {
            this.call_mode = Optional.ofNullable(callMode);
            return this;
        }

        public PhoneIntention setTailNumbers(String tailNumbers) {
            this.tail_numbers = Optional.ofNullable(tailNumbers);
            return this;
        }
    }

    /**
     * Annotated but implementing no payload interface, and filled through chaining setters. Its
     * action is a free string, like PhoneIntention's.
     */
    @NamespaceName(namespace = "Phone", name = "LocalCallingData")
    public static class LocalCallingData {
        private String action;
        private List<Contact> contacts;

        /**
         * Both setters store the argument as given, and the contacts list is kept by reference.
         */
        public LocalCallingData setAction(String action) {
            this.action = action;
            return this;
        }

        public LocalCallingData setContacts(List<Contact> contacts) {
            this.contacts = contacts;
            return this;
        }
    }

    /**
     * card_type is required and set by the constructor, while contact and call_type are optionals
     * that start empty. new MakeCall(CardType.DEFAULT) alone therefore carries only the card
     * choice.
     */
    @NamespaceName(namespace = "Phone", name = "MakeCall")
    public static class MakeCall implements InstructionPayload {
        private CardType card_type;
        private Optional<Contact> contact = Optional.empty();
        private Optional<CallType> call_type = Optional.empty();

        public MakeCall() {
        }

        public MakeCall(CardType cardType) {
            this.card_type = cardType;
        }

        public CardType getCardType() {
            return card_type;
        }

        public Optional<Contact> getContact() {
            return contact;
        }

        public MakeCall setContact(Contact contact) {
            this.contact = Optional.ofNullable(contact);
            return this;
        }

        public MakeCall setCallType(CallType callType) {
            this.call_type = Optional.ofNullable(callType);
            return this;
        }
    }

    @NamespaceName(namespace = "Phone", name = "SetNickname")
    public static class SetNickname implements InstructionPayload {
        private String name;
        private String nickname;
        private Optional<String> id = Optional.empty();

        public SetNickname() {
        }

        /**
         * The constructor sets name and nickname; the optional id is added afterwards through
         * setId.
         */
        public SetNickname(String name, String nickname) {
            this.name = name;
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public Optional<String> getId() {
            return id;
        }

        public SetNickname setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }
    }

    /**
     * contacts and same_name come from the constructor, and four optionals can be added afterwards
     * by chaining, as in new ShowContacts(list, false).setClickPurpose(ClickPurpose.MAKE_CALL).
     */
    @NamespaceName(namespace = "Phone", name = "ShowContacts")
    public static class ShowContacts implements InstructionPayload {
        private List<Contact> contacts;
        /**
         * same_name is a primitive boolean, so it is false after the no-argument constructor.
         */
        private boolean same_name;
        private Optional<ClickPurpose> click_purpose = Optional.empty();
        private Optional<Template.Image> skill_icon = Optional.empty();
        private Optional<Boolean> match_recent_and_call = Optional.empty();
        private Optional<CardType> card_type = Optional.empty();

        public ShowContacts() {
        }

        public ShowContacts(List<Contact> contacts, boolean sameName) {
            this.contacts = contacts;
            this.same_name = sameName;
        }

        public List<Contact> getContacts() {
            return contacts;
        }

        public Optional<ClickPurpose> getClickPurpose() {
            return click_purpose;
        }

        public ShowContacts setClickPurpose(ClickPurpose clickPurpose) {
            this.click_purpose = Optional.ofNullable(clickPurpose);
            return this;
        }

        public Optional<Template.Image> getSkillIcon() {
            return skill_icon;
        }

        public ShowContacts setSkillIcon(Template.Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }

        public ShowContacts setMatchRecentAndCall(Boolean matchRecentAndCall) {
            this.match_recent_and_call = Optional.ofNullable(matchRecentAndCall);
            return this;
        }

        public ShowContacts setCardType(CardType cardType) {
            this.card_type = Optional.ofNullable(cardType);
            return this;
        }
    }

    /**
     * PickUp and HangUp carry no fields; the name in each annotation alone tells them apart.
     */
    @NamespaceName(namespace = "Phone", name = "PickUp")
    public static class PickUp implements InstructionPayload {
    }

    @NamespaceName(namespace = "Phone", name = "HangUp")
    public static class HangUp implements InstructionPayload {
    }
}
