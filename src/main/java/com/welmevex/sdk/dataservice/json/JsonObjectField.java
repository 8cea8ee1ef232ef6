/*
 * Field annotation: JSON key for a nested annotated object, converted recursively.
 */
package com.welmevex.sdk.dataservice.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonObjectField {
    String jsonObjectFieldKey();
}
