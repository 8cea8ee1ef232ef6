/*
 * Qualifier that keeps DomainModule's bindings separate from unqualified ones of the same type;
 * runtime retention keeps it visible to reflection.
 */
package com.xiaomi.xiaoailite.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainQualifier {
}
