package com.xiaomi.xiaoailite.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.b.e_2;

/**
 * Kept at runtime so reflection can read the annotation on annotated bindings.
 */
@e_2
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainQualifier {
}
