package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.common.ContactRet;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.common.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks the candidates the name-matcher model found: each contact keeps its best score, those the
 * model does not accept (below MIN_SCORE) are dropped, and the rest, best first, become a model
 * match. A single candidate fixes the name and query shown.
 */
public class NameMatcherReRank {
    private static final double MIN_SCORE = 0.5;
    private static final NameMatcherReRank INSTANCE = new NameMatcherReRank();

    public static NameMatcherReRank getInstance() {
        return INSTANCE;
    }

    public void reRank(List<ContactRet> contactRets, MatchRet ret) {
        Map<String, ContactRet> best = new LinkedHashMap<>();
        for (ContactRet contactRet : contactRets) {
            String key = contactRet.getContact().getUserId() + "\u0001" + contactRet.getContact().getName();
            ContactRet known = best.get(key);
            if (known == null || contactRet.getScore() > known.getScore()) {
                best.put(key, contactRet);
            }
        }
        List<ContactRet> accepted = new ArrayList<>();
        for (ContactRet contactRet : best.values()) {
            if (contactRet.getScore() >= MIN_SCORE && !contactRet.getPhoneItems().isEmpty()) {
                accepted.add(contactRet);
            }
        }
        if (accepted.isEmpty()) {
            return;
        }
        Collections.sort(accepted);
        ret.setContactRets(accepted);
        ret.setMatchType(MatchType.MATCH_MODEL);
        if (accepted.size() == 1) {
            ret.setFixName(accepted.get(0).getShowName());
            ret.setFixQuery(accepted.get(0).getShowQuery());
        }
        ret.getEventInfo().clearOtherInfos();
        for (ContactRet contactRet : best.values()) {
            ret.getEventInfo().addOtherInfo(contactRet.getContact().getName(), contactRet.getScore(),
                    contactRet.getScore() >= MIN_SCORE ? FilterType.FILTTE_NO : FilterType.FILTER_LOW_SCORE);
        }
    }
}
