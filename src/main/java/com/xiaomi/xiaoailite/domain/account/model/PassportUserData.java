package com.xiaomi.xiaoailite.domain.account.model;

/**
 * The signed-in user's data for one passport service: user id and the service token with its
 * security values.
 */
public class PassportUserData {
    private final String cUserId;
    private final String sidServiceToken;
    private final String sidSlh;
    private final String sidPh;

    public PassportUserData(String cUserId, String sidServiceToken, String sidSlh, String sidPh) {
        this.cUserId = cUserId;
        this.sidServiceToken = sidServiceToken;
        this.sidSlh = sidSlh;
        this.sidPh = sidPh;
    }

    public String getcUserId() {
        return cUserId;
    }

    public String getSidServiceToken() {
        return sidServiceToken;
    }

    public String getSidSlh() {
        return sidSlh;
    }

    public String getSidPh() {
        return sidPh;
    }
}
