/*
 * Declares native entry points implemented in the jni_metok library, which the static initializer
 * loads when the class is first initialized.
 */
package com.xiaomi.location.common.jni;

import android.content.Context;

final class KeyGenerator {
    KeyGenerator() {
    }

    static {
        // If the library cannot be loaded, class initialization fails and every later call here
        // throws.
        System.loadLibrary("jni_metok");
    }

    static native String decryptNative(String str);

    static native String decryptNative(String str, String str1);

    static native String encryptNative(String str);

    static native String encryptNative(String str, String str1);

    static native String getTokenNative(String str, String str1, String str2, String str3);

    static native String initNative(Context context);

    static native String md5Native(String str);
}
