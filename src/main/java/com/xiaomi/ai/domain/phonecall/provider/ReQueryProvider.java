/*
 * Builds the answer for a follow-up dialog turn from the current action and the previous turn's
 * intention and content. provide matches the action string against ActionType names and sends any
 * unknown action to a failure reply. PLAY and PLAY_STORE pick an entry by its 1-based play order
 * from the previous phone list. PLAY_STORE also remembers the nickname for that contact in the
 * relative mapping and may change the intention's action to PLAY. Each reply here puts the same
 * text in both text arguments and passes false as the last argument.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallContent;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallRequestEnv;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.domain.phonecall.contact.RelativeMappingData;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多轮对话中针对后续意图（取消、拨打、浏览、记住关系等）生成应答
 */
public class ReQueryProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReQueryProvider.class);

    /**
     * Both browse actions share genAnsBrowse and receive the previous intention, not the current
     * one.
     */
    public PhoneCallContent provide(PhoneCallIntention intention, PhoneCallIntention lastIntention,
            PhoneCallContent lastContent, RelativeMappingData relativeMappingData, PhoneCallRequestEnv phoneCallRequestEnv) {
        PhoneCallContent phoneCallContent;
        if (intention.getAction().equals(ActionType.STOP.toString())) {
            phoneCallContent = genAnsStop();
        } else if (intention.getAction().equals(ActionType.PLAY.toString())) {
            phoneCallContent = genAnsPlay(intention, lastContent);
        } else if (intention.getAction().equals(ActionType.BROWSE.toString())) {
            phoneCallContent = genAnsBrowse(lastIntention, lastContent);
        } else if (intention.getAction().equals(ActionType.BROWSE_STORE.toString())) {
            phoneCallContent = genAnsBrowse(lastIntention, lastContent);
        } else if (intention.getAction().equals(ActionType.PLAY_STORE.toString())) {
            phoneCallContent = genAnsPlayStore(intention, lastContent, relativeMappingData, phoneCallRequestEnv);
        } else if (intention.getAction().equals(ActionType.STOP_STORE.toString())) {
            phoneCallContent = genAnsStopStore(intention);
        } else {
            phoneCallContent = genAnsError();
        }
        return phoneCallContent;
    }

    /**
     * Fallback reply used when browsing reaches its round limit.
     */
    public static final String DEFAULT_TO_SPEAK = "你问住小爱啦，请换个说法吧";

    /**
     * 浏览的应答：轮数达到上限时返回默认应答，否则沿用上一轮的应答
     * @param intention 上一轮意图
     * @param lastContent 上一轮应答
     * @return
     */
    private PhoneCallContent genAnsBrowse(PhoneCallIntention intention, PhoneCallContent lastContent) {
        // Same limit as updateActionByProcessingRound: a previous round of 2 returns this default,
        // while a lower round repeats the previous answer so its list is offered again.
        if (intention.getProcessingRound() + 1 >= 3) {
            return new PhoneCallContent(DEFAULT_TO_SPEAK, DEFAULT_TO_SPEAK, new ArrayList<>(), false);
        }
        return lastContent;
    }

    /**
     * 操作失败时的应答
     * @return
     */
    private PhoneCallContent genAnsError() {
        String toSpeak = String.format("操作失败，请重试");
        return new PhoneCallContent(toSpeak, toSpeak, new ArrayList<>(), false);
    }

    /**
     * 针对playstore的应答
     * @param intention
     * @return
     */
    private PhoneCallContent genAnsPlayStore(PhoneCallIntention intention, PhoneCallContent lastContent,
            RelativeMappingData relativeMappingData, PhoneCallRequestEnv phoneCallRequestEnv) {
        // Play order is 1-based: order 2 selects index 1 and needs a previous list of at least two
        // entries, otherwise the failure reply is returned.
        int lastOrder = intention.getPlayOrder() - 1;
        if (lastOrder >= lastContent.getPhoneList().size()) {
            return genAnsError();
        }
        PhoneItem phoneItem = lastContent.getPhoneList().get(lastOrder);
        String toSpeak = String.format("已记住%s是你的%s，即将呼叫", phoneItem.getName(),
                intention.getNickNameInfo().getNickName());

        // The mapping is null while the feature is disabled; then nothing is remembered but the
        // call still goes ahead. The dirty flag lets the save after provide write it out.
        if (relativeMappingData != null) {
            relativeMappingData.pushRelativeMapping(intention.getNickNameInfo().getNickName(),
                    new RelativeMappingData.RelativeMappingEntry(phoneItem.getUserId(), phoneItem.getName(), true));
            relativeMappingData.setUpdated(true);
        }
        // The mapping was already pushed in memory above. Without write permission the reply is a
        // short "好的" and the caller's intention is changed to PLAY, so later steps treat it as a
        // plain call.
        if (phoneCallRequestEnv.isHasWritePermission()) {
            return new PhoneCallContent(toSpeak, toSpeak, Arrays.asList(phoneItem), false);
        } else {
            // 如果用户没开写权限，先返回“好的”，并将action改为PLAY
            intention.setAction(ActionType.PLAY);
            return new PhoneCallContent("好的", "好的", Arrays.asList(phoneItem), false);
        }

    }

    /**
     * 针对意图为PLAY的应答
     * @param intention
     * @return
     */
    private PhoneCallContent genAnsPlay(PhoneCallIntention intention, PhoneCallContent lastContent) {
        // Same 1-based lookup and bounds check as genAnsPlayStore.
        int lastOrder = intention.getPlayOrder() - 1;
        if (lastOrder >= lastContent.getPhoneList().size()) {
            return genAnsError();
        }
        PhoneItem phoneItem = lastContent.getPhoneList().get(lastOrder);
        String toSpeak = String.format("正在呼叫%s", phoneItem.getName());

        return new PhoneCallContent(toSpeak, toSpeak, Arrays.asList(phoneItem), false);
    }

    /**
     * 针对意图为STOP的应答，取消联系人选择过程
     * @return
     */
    private PhoneCallContent genAnsStop() {
        String toSpeak = String.format("已取消拨打");
        return new PhoneCallContent(toSpeak, toSpeak, new ArrayList<>(), false);
    }

    /**
     * 针对意图为STOP_STORE的应答，取消学习联系人过程
     * @param intention
     * @return
     */
    private PhoneCallContent genAnsStopStore(PhoneCallIntention intention) {
        // Reply for a declined store: it names the nickname and reports that the call failed.
        String toSpeak = String.format("通讯录中没有%s，呼叫失败", intention.getNickNameInfo().getNickName());
        return new PhoneCallContent(toSpeak, toSpeak, new ArrayList<>(), false);
    }

}
