/*
 * Carries a function id and an Android Context for the code that uses it. Its build and create
 * overrides ignore their argument and return null, so it takes no part in the builder-to-device
 * copy that the other builders perform.
 */
package com.xiaomi.bluetooth.functions.builder;

import android.content.Context;

public class SkipBuilder extends Builder{
    private int functionId;

    private Context context;

    @Override
    public <T> Builder build(T t) {
        return null;
    }

    @Override
    public <T> T create(T t) {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    @Override
    public String toString() {
        return "SkipBuild{" +
                "mFunctionId=" + functionId +
                ", mContext=" + context +
                '}';
    }
}
