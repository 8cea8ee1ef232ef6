package com.xiaomi.ai.api.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a payload field, and its accessors, that the protocol requires.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
}
