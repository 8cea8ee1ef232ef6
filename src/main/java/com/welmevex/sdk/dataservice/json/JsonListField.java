/*
 * Field annotation: JSON key for a List field, converted to a JSONArray.
 */
package com.welmevex.sdk.dataservice.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonListField {
    String jsonListFieldKey();
}
