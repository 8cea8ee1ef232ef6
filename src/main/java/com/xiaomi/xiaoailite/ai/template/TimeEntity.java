/*
 * Holds a single text for the Time template; it is set once in the constructor and has no setter.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

/**
 * Time对应的模板类
 */
public class TimeEntity extends BaseEntity {

    private String mText;

    public TimeEntity(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
