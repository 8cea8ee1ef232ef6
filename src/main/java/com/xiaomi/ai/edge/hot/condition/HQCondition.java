/*
 * Base type for a single request condition: a subclass decides in meet whether an EdgeRequestEnv
 * qualifies, using a string value that starts empty.
 */
package com.xiaomi.ai.edge.hot.condition;

import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

/**
 * HQCondition 抽象类，定义所有条件类要实现的方法
 */
public abstract class HQCondition {

    private String conditionValue = "";

    public String getConditionValue() {
        return this.conditionValue;
    }

    public abstract boolean meet(EdgeRequestEnv edgeRequestEnv);

    public void setConditionValue(String value) {
        this.conditionValue = value;
    }
}
