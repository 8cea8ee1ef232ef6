/*
 * Field annotation giving the JSON key under which toJsonObject stores the field's raw value.
 */
package com.welmevex.sdk.dataservice.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 普通转换注解
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {
    String jsonFieldKey();
}
