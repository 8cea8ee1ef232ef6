/*
 * A marker annotation kept in source only and allowed on fields and parameters. It has no elements
 * to set.
 */
package com.xiaomi.xiaoailite.ai.translation.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface HistorySelectedState {
}
