/*
 * Immutable holder of a page's queryAction request: its action name and id, the query text, and
 * the card and skill it was sent from. It only carries these values and checks none of them.
 */
package com.xiaomi.xiaoailite.presenter.main.js.model;

/**
 * The page's queryAction request: the query to run and the card and skill it came from.
 */
public final class QueryParams {
    private final String actionName;
    private final String id;
    private final String queryText;
    private final String cardId;
    private final String cardType;
    private final String skillId;
    private final String skillTitle;

    /**
     * Seven strings with no checks; cardId comes before cardType and skillId before skillTitle, so
     * swapped arguments compile unnoticed.
     */
    public QueryParams(String actionName, String id, String queryText, String cardId, String cardType,
                       String skillId, String skillTitle) {
        this.actionName = actionName;
        this.id = id;
        this.queryText = queryText;
        this.cardId = cardId;
        this.cardType = cardType;
        this.skillId = skillId;
        this.skillTitle = skillTitle;
    }

    public String getActionName() {
        return actionName;
    }

    public String getId() {
        return id;
    }

    public String getQueryText() {
        return queryText;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getSkillTitle() {
        return skillTitle;
    }
}
