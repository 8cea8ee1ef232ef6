/*
 * Declares an empty marker interface, which BaseEntity implements.
 */
package com.xiaomi.xiaoailite.ai.template.common;

public interface JsonSerialiable {
}
