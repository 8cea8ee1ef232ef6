/*
 * Holds the text of a user query; it is set in the constructor and can be replaced later.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class QueryEntity extends BaseEntity {

    private String mTxt;

    public QueryEntity(String txt) {
        this.mTxt = txt;
    }

    public String getTxt() {
        return mTxt;
    }

    public void setTxt(String txt) {
        this.mTxt = txt;
    }
}
