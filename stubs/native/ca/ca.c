/* Stand-in for the speech SDK's native auth library (libca): the device profile and the api key
 * check of the vendor's device authorization (a licence). The profile is stored as Base64 of its
 * JSON; the api key check has no key made for it and refuses every key. */
#include <jni.h>
#include <string.h>

static int b64(char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_quavador_auth_Auth_DecryptProfile(JNIEnv *env, jclass cls, jstring file, jbyteArray buffer) {
    if (file == NULL || buffer == NULL) return -1;
    const char *in = (*env)->GetStringUTFChars(env, file, NULL);
    jsize cap = (*env)->GetArrayLength(env, buffer);
    jbyte out[4096];
    int n = 0, bits = 0, acc = 0, ok = strlen(in) > 0;
    for (const char *p = in; *p && ok; p++) {
        if (*p == '=') break;
        int v = b64(*p);
        if (v < 0) { ok = 0; break; }
        acc = (acc << 6) | v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            if (n >= cap || n >= (int) sizeof(out)) { ok = 0; break; }
            out[n++] = (jbyte) ((acc >> bits) & 0xff);
        }
    }
    (*env)->ReleaseStringUTFChars(env, file, in);
    if (!ok) return -1;
    (*env)->SetByteArrayRegion(env, buffer, 0, n, out);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_quavador_auth_Auth_CheckApikey(JNIEnv *env, jclass cls, jstring apiKey, jstring appInfo) {
    return JNI_FALSE;
}
