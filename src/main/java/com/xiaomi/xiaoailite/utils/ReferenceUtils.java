/*
 * Reads a Reference's referent, returning null for a null reference too.
 */
package com.xiaomi.xiaoailite.utils;

import java.lang.ref.Reference;

public class ReferenceUtils {
    public static <T> T get(Reference<T> ref) {
        if (ref == null) {
            return null;
        }
        return ref.get();
    }
}
