/*
 * Checks the singleton matcher that picks a chat contact by a spoken name from a list of tagged
 * contacts. The result gives an action, the index in the list (-1 when none is chosen), the kind
 * of match and any text to speak. A multi-round variant and the pinyin utility the matching relies
 * on are also tested.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class WeixinMatcherTest {
    /**
     * Positions matter, since results report list indices: the two names read alike sit at 0 and
     * 5, and the last but one carries the tag 公众号.
     */
    private static final List<Contact> CONTACTS = Arrays.asList(
            new Contact("张伟", "联系人"),
            new Contact("陈晓明", "联系人"),
            new Contact("产品讨论群", "群聊"),
            new Contact("刘德华", "最常使用"),
            new Contact("没有标签", "公众号"),
            new Contact("章伟", "联系人"));

    private static MatchRet match(String spoken) {
        // The trailing integers are fixed here; the empty-list test shows that the last one
        // changes the outcome.
        return WeixinMatcher.getInstance().match(spoken, CONTACTS, 0, 1);
    }

    @Test
    public void findsTheContactBySpokenName() {
        MatchRet exact = match("陈晓明");
        assertEquals(ActionType.CLICK_INDEX, exact.getAction());
        assertEquals(1, exact.getIndex());
        assertEquals(MatchType.FULL_NAME_EXACT, exact.getEventInfo().getMatch());
        // Recognised with other characters of the same sound, or with a flat tongue for a curled one.
        MatchRet homophone = match("陈小明");
        assertEquals(1, homophone.getIndex());
        MatchRet fuzzy = match("刘得华");
        assertEquals(3, fuzzy.getIndex());
        assertEquals(MatchType.FULL_NAME_EXACT, fuzzy.getEventInfo().getMatch());
        MatchRet flat = match("陈晓名");
        assertEquals(1, flat.getIndex());
        // Part of a name.
        MatchRet given = match("晓明");
        assertEquals(1, given.getIndex());
        assertEquals(ActionType.CLICK_INDEX, given.getAction());
        // A fragment of the group name at index 2 is enough.
        MatchRet group = match("讨论群");
        assertEquals(2, group.getIndex());
    }

    @Test
    public void sameSoundingContactsAskTheUser() {
        // 张伟 and 章伟 both read zhang wei.
        MatchRet tie = match("张伟");
        // A tie between equal readings clicks nothing: index -1 and a prompt asking the user to
        // choose.
        assertEquals(ActionType.MANUAL_CLICK_EXACT, tie.getAction());
        assertEquals(-1, tie.getIndex());
        assertEquals("找到多个联系人，手动选一个吧", tie.getToSpeak());
        assertEquals(ActionType.FIRST_MULTI,
                WeixinMatcher.getInstance().multiRoundMatch("张伟", CONTACTS, 0, 1, false).getAction());
    }

    @Test
    public void noContactsAndUntaggedOnes() {
        // With a null list, the last argument decides the action: 1 gives EMPTY_FAIL, 2 gives
        // JUMP_NEXT.
        assertEquals(ActionType.EMPTY_FAIL, WeixinMatcher.getInstance().match("张伟", null, 0, 1).getAction());
        assertEquals(ActionType.JUMP_NEXT, WeixinMatcher.getInstance().match("张伟", null, 0, 2).getAction());
        // The only contact has exactly the queried name, yet with this tag the result is
        // FINAL_EMPTY.
        assertEquals(ActionType.FINAL_EMPTY, WeixinMatcher.getInstance()
                .multiRoundMatch("没有标签", Arrays.asList(new Contact("没有标签", "公众号")), 0, 1, true).getAction());
    }

    @Test
    public void pinyinOfNames() {
        ZhStringPinyinUtils.PinyinResult zhang = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins("张伟").get(0);
        // Initial and final are split by a comma and syllables by an underscore, while tones are
        // joined by an underscore: zhang tone 1, wei tone 3.
        assertEquals("zh,ang_w,ei", zhang.getPinyin());
        assertEquals("1_3", zhang.getTones());
        // By default a polyphone, e.g. the surname 曾, gives its first reading and that reading's
        // fuzzy variant; asked for, it gives each reading.
        List<ZhStringPinyinUtils.PinyinResult> zeng = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins("曾");
        assertEquals(2, zeng.size());
        assertEquals("c,en", zeng.get(1).getPinyin());
        assertEquals("z,eng", ZhStringPinyinUtils.getInstance().translateChinese2Pinyins("曾", true, false).get(1).getPinyin());
    }
}
