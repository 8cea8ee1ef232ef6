/*
 * Describes one parsed phone-call intention on top of BaseIntention: contact name and tag, slot
 * results, playback order, multi-turn state, match type, func path, and call, card and device
 * settings. Several setters keep linked values in step. setQuery and setName fill fixQuery and
 * fixName only while those are empty, and setTag derives normTag. setAction recomputes func
 * through Function.getFinalFunc, and setMatchType and setUseContactModelMatcher also write into
 * the held EventInfo. The copy constructor gives the copy its own SlotRet, NickNameInfo and
 * EventInfo objects.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.contact.PhoneType;
import com.xiaomi.ai.nlp.lattice.intention.BaseIntention;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallIntention extends BaseIntention {
    /**
     * 联系人名
     */
    private String name;

    /**
     * 联系人标签
     */
    private String tag;

    /**
     * 联系人标签正规化
     */
    private String normTag;

    /**
     * 联系人回放序号
     */
    private int playOrder;

    private boolean requery;

    private boolean isMultiTurn;

    private String fixName;

    private String fixQuery;

    /**
     * 尾号信息，默认为空
     */
    private String tailNumbers;

    private NickNameInfo nickNameInfo;
    private List<SlotRet> slotRets;
    private EventInfo eventInfo;

    /**
     * 匹配类型
     */
    private MatchType matchType;
    private DialogStatus dialogStatus;
    /**
     * 多轮交互已经处理第几轮
     */
    private int processingRound;
    /**
     * A Function path. Only setAction(ActionType) recomputes it; setting the action through
     * BaseIntention's String setter leaves it unchanged.
     */
    private String func;
    private boolean useContactModelMatcher;

    /**
     * 卡片类型
     */
    private CardType cardType;

    /**
     * 拨号类型
     */
    private CallMode callMode;

    /**
     * 对象设备
     */
    private ObjectDeviceType objectDeviceType;

    private boolean selectPlayOrder;

    public PhoneCallIntention() {
        // Base setters are called directly because the overridden setQuery reads fixQuery and
        // eventInfo, and both are still null at this point.
        super.setQuery("");
        super.setDomain("phonecall");
        super.setAction(ActionType.QUERY.toString());
        super.setScore(0.0);
        super.setComplete(true);

        name = "";
        tag = "";
        normTag = "";
        playOrder = 1;
        requery = false;
        isMultiTurn = false;
        fixName = "";
        fixQuery = "";
        tailNumbers = "";
        nickNameInfo = new NickNameInfo();
        slotRets = new ArrayList<>();
        // Must come before setMatchType, which also writes the match type into eventInfo.
        eventInfo = new EventInfo();
        setMatchType(MatchType.MATCH_MISS);
        dialogStatus = DialogStatus.FINISH;
        processingRound = 1;
        // Starts from ActionType's own func for QUERY; no slot check through getFinalFunc is done
        // here.
        func = ActionType.QUERY.getFunc();
        useContactModelMatcher = false;
        cardType = CardType.DEFAULT;
        callMode = CallMode.DEFAULT;
        objectDeviceType = ObjectDeviceType.TELECOM;
        selectPlayOrder = false;
    }

    public PhoneCallIntention(PhoneCallIntention other) {
        super.setQuery(other.getQuery());
        super.setDomain(other.getDomain());
        super.setAction(other.getAction());
        super.setScore(other.getScore());
        super.setComplete(other.isComplete());

        name = other.name;
        tag = other.tag;
        normTag = other.normTag;
        playOrder = other.playOrder;
        requery = other.requery;
        isMultiTurn = other.isMultiTurn;
        fixName = other.fixName;
        fixQuery = other.fixQuery;
        this.matchType = other.matchType;
        // Each SlotRet is copied, so edits to the copy's slots do not reach the source. A null
        // source list gives an empty list.
        this.slotRets = new ArrayList<>();
        this.nickNameInfo = new NickNameInfo(other.nickNameInfo);
        if (other.slotRets != null) {
            for (SlotRet item : other.slotRets) {
                this.slotRets.add(new SlotRet(item));
            }
        }
        this.eventInfo = new EventInfo(other.eventInfo);

        // The copy's func is rebuilt from the action text with ActionType.getFunc rather than
        // Function.getFinalFunc, so there is no slot name-type check. Unknown action text keeps
        // this fallback, which equals the func of Function.OTHER.
        func = " . . . ";
        if (ActionType.fromString(other.getAction()) != null) {
            func = ActionType.fromString(other.getAction()).getFunc();
        }
        useContactModelMatcher = other.isUseContactModelMatcher();
        cardType = other.getCardType();
        callMode = other.getCallMode();
    }

    public void addSlotRet(SlotRet slotRet) {
        this.slotRets.add(slotRet);
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public CardType getCardType() {
        return cardType;
    }

    public DialogStatus getDialogStatus() {
        return dialogStatus;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public String getFixName() {
        return fixName;
    }

    public String getFixQuery() {
        return fixQuery;
    }

    public String getFunc() {
        return func;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public String getName() {
        return name;
    }

    public NickNameInfo getNickNameInfo() {
        return nickNameInfo;
    }

    public String getNormTag() {
        return normTag;
    }

    public ObjectDeviceType getObjectDeviceType() {
        return objectDeviceType;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public int getProcessingRound() {
        return processingRound;
    }

    public List<SlotRet> getSlotRets() {
        return slotRets;
    }

    public String getTag() {
        return tag;
    }

    public String getTailNumbers() {
        return tailNumbers;
    }

    public boolean isMultiTurn() {
        return isMultiTurn;
    }

    public boolean isRequery() {
        return requery;
    }

    public boolean isSelectPlayOrder() {
        return selectPlayOrder;
    }

    public boolean isUseContactModelMatcher() {
        return useContactModelMatcher;
    }

    /**
     * getFinalFunc reads this intention's slots, so add them first. With a RELATIVE first slot,
     * setAction(QUERY) gives CALL_APPELLATION's path; a slot added afterwards does not change
     * func.
     */
    public void setAction(ActionType action) {
        super.setAction(action.getText());
        func = Function.getFinalFunc(action, this);
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setDialogStatus(DialogStatus dialogStatus) {
        this.dialogStatus = dialogStatus;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setFixName(String fixName) {
        this.fixName = fixName;
    }

    public void setFixQuery(String fixQuery) {
        this.fixQuery = fixQuery;
    }

    /**
     * Written into the EventInfo held now; an EventInfo set later through setEventInfo does not
     * get it.
     */
    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
        eventInfo.setMatchType(matchType);
    }

    public void setMultiTurn(boolean multiTurn) {
        isMultiTurn = multiTurn;
    }

    /**
     * 设置匹配到的联系人名
     * @param name 匹配到的联系人名
     */
    public void setName(String name) {
        this.name = name;
        // Only the first non-empty name sticks: setName("a") then setName("b") leaves name "b" and
        // fixName "a". The setter expects fixName to be non-null.
        if (this.fixName.isEmpty()) {
            this.fixName = name;
        }
    }

    public void setNickNameInfo(NickNameInfo nickNameInfo) {
        this.nickNameInfo = nickNameInfo;
    }

    public void setNormTag(String normTag) {
        this.normTag = normTag;
    }

    public void setObjectDeviceType(ObjectDeviceType objectDeviceType) {
        this.objectDeviceType = objectDeviceType;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public void setProcessingRound(int processingRound) {
        this.processingRound = processingRound;
    }

    @Override
    public void setQuery(String query) {
        super.setQuery(query);
        // fixQuery keeps the first query set, as fixName does for names, while eventInfo's query
        // always follows the latest one.
        if (this.fixQuery.isEmpty()) {
            this.fixQuery = query;
        }
        eventInfo.setQuery(query);
    }

    public void setRequery(boolean requery) {
        this.requery = requery;
    }

    public void setSelectPlayOrder(boolean selectPlayOrder) {
        this.selectPlayOrder = selectPlayOrder;
    }

    public void setSlotRets(List<SlotRet> slotRets) {
        this.slotRets = slotRets;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // normTag is derived from the tag on every call; a later setNormTag overrides it until
        // setTag runs again.
        this.normTag = PhoneType.getNormTag(tag);
    }

    public PhoneCallIntention setTailNumbers(String tailNumbers) {
        this.tailNumbers = tailNumbers;
        // Returns this so the call can be chained.
        return this;
    }

    public void setUseContactModelMatcher(boolean useContactModelMatcher) {
        this.useContactModelMatcher = useContactModelMatcher;
        // As with setMatchType, only the EventInfo held at call time is updated.
        eventInfo.setUseContactModelMacter(useContactModelMatcher);
    }
}
