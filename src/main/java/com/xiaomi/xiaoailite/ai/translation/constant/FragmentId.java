package com.xiaomi.xiaoailite.ai.translation.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解声明Fragment的Id值，字段的有效值包含{@link FragmentConstants#FRAGMENT_ANY}
 * 和{@link FragmentConstants#FRAGMENT_ZH}、{@link FragmentConstants#FRAGMENT_EN}
 * {@link FragmentConstants#FRAGMENT_NONE}.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface FragmentId {
}
