package com.xiaomi.ai.domain.mobileapp.local;

/**
 * The type Match info.
 */
public class MatchInfo implements Comparable<MatchInfo> {
    private MatchType matchType;
    private String displayName;
    private String packageName;
    private double localSimScore;

    /**
     * Instantiates a new Match info.
     */
    public MatchInfo() {
        // The default type stays on entries that no matching step tags.
        matchType = MatchType.ALTERNATIVE_PACKAGE;
        displayName = "";
        packageName = "";
        localSimScore = 0;
    }

    /**
     * Instantiates a new Match info.
     *
     * @param matchType     the match type
     * @param displayName   the display name
     * @param packageName   the package name
     * @param localSimScore the local sim score
     */
    public MatchInfo(MatchType matchType, String displayName, String packageName, double localSimScore) {
        this.matchType = matchType;
        this.displayName = displayName;
        this.packageName = packageName;
        this.localSimScore = localSimScore;
    }

    @Override
    public int compareTo(MatchInfo o) {
        if (matchType != o.matchType) {
            // Negated, so MatchType constants declared later sort first.
            return -this.matchType.compareTo(o.matchType);
        }

        // Within one type, higher scores come first. Equal type and score compare as 0.
        return -Double.compare(getLocalSimScore(), o.getLocalSimScore());
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getLocalSimScore() {
        return localSimScore;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocalSimScore(double localSimScore) {
        this.localSimScore = localSimScore;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
