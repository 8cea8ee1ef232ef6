/*
 * Stand-in for the location SDK's key library (libjni_metok, KeyGenerator's natives), which is not
 * in the tree. It keeps the host app's issued secret and AES key (the same pair the location server
 * stand-in, standin/location/LocationHost, holds) and does the SDK's crypto with them through
 * Debian's libcrypto: AES/ECB/PKCS5 in base64, MD5 in hex, and the request token
 * "?v=<id>&k=<user>&t=<time>&sv=s2&s=<signature>" the server checks.
 */
#include <jni.h>
#include <openssl/evp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static const char *SECRET = "YOUR_APP_SECRET_3";
static const char *KEY = "YOUR_AES_KEY_003";

static void md5hex(const char *text, char out[33]) {
    unsigned char digest[16];
    unsigned int len = 0;
    EVP_Digest(text, strlen(text), digest, &len, EVP_md5(), NULL);
    for (int i = 0; i < 16; i++) {
        sprintf(out + 2 * i, "%02x", digest[i]);
    }
}

/* AES-128-ECB with PKCS5 padding; encrypt takes text and gives base64, decrypt the reverse. */
static char *aes(const char *key, const char *in, int encrypt) {
    unsigned char *data = (unsigned char *) in;
    int len = (int) strlen(in);
    unsigned char *decoded = NULL;
    if (!encrypt) {
        decoded = malloc(len + 1);
        len = EVP_DecodeBlock(decoded, (const unsigned char *) in, len);
        int pad = 0;
        for (size_t i = strlen(in); i > 0 && in[i - 1] == '='; i--) {
            pad++;
        }
        len -= pad;
        data = decoded;
    }
    unsigned char *out = malloc(len + 32);
    int outLen = 0, finalLen = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int ok = EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, (const unsigned char *) key, NULL, encrypt)
             && EVP_CipherUpdate(ctx, out, &outLen, data, len)
             && EVP_CipherFinal_ex(ctx, out + outLen, &finalLen);
    EVP_CIPHER_CTX_free(ctx);
    free(decoded);
    if (!ok) {
        free(out);
        return NULL;
    }
    outLen += finalLen;
    char *result;
    if (encrypt) {
        result = malloc(4 * ((outLen + 2) / 3) + 1);
        EVP_EncodeBlock((unsigned char *) result, out, outLen);
    } else {
        result = malloc(outLen + 1);
        memcpy(result, out, outLen);
        result[outLen] = 0;
    }
    free(out);
    return result;
}

static jstring crypt(JNIEnv *env, jstring text, const char *key, int encrypt) {
    if (text == NULL) {
        return NULL;
    }
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    char *out = aes(key, in, encrypt);
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = out ? (*env)->NewStringUTF(env, out) : NULL;
    free(out);
    return result;
}

static jstring cryptWithKey(JNIEnv *env, jstring text, jstring key, int encrypt) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    jstring result = strlen(k) == 16 ? crypt(env, text, k, encrypt) : NULL;
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_encryptNative__Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring text) {
    return crypt(env, text, KEY, 1);
}

JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_decryptNative__Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring text) {
    return crypt(env, text, KEY, 0);
}

JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_encryptNative__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring key, jstring text) {
    return cryptWithKey(env, text, key, 1);
}

JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_decryptNative__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring key, jstring text) {
    return cryptWithKey(env, text, key, 0);
}

JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_md5Native(JNIEnv *env, jclass cls, jstring text) {
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    char hex[33];
    md5hex(in, hex);
    (*env)->ReleaseStringUTFChars(env, text, in);
    return (*env)->NewStringUTF(env, hex);
}

/* The secret issued to the app named by the context's package. */
JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_initNative(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, SECRET);
}

/* The token of SecurityUtils.buildToken: id = md5("miui_iuim" + mac)[8..24), signature over id,
 * secret, time, path (ssid) and data (accountId). */
JNIEXPORT jstring JNICALL Java_com_xiaomi_location_common_jni_KeyGenerator_getTokenNative(
        JNIEnv *env, jclass cls, jstring mac, jstring passive, jstring ssid, jstring account) {
    const char *m = (*env)->GetStringUTFChars(env, mac, NULL);
    const char *p = (*env)->GetStringUTFChars(env, passive, NULL);
    const char *s = (*env)->GetStringUTFChars(env, ssid, NULL);
    const char *a = (*env)->GetStringUTFChars(env, account, NULL);
    char hex[33], id[17], sig[17], t[32];
    char *buf = malloc(strlen(m) + strlen(s) + strlen(a) + 128);
    sprintf(buf, "miui_iuim%s", m);
    md5hex(buf, hex);
    memcpy(id, hex + 8, 16);
    id[16] = 0;
    sprintf(t, "%ld", (long) time(NULL));
    sprintf(buf, "%s%s%s%s%s", id, SECRET, t, s, a);
    md5hex(buf, hex);
    memcpy(sig, hex + 8, 16);
    sig[16] = 0;
    char *token = malloc(strlen(p) + 128);
    sprintf(token, "?v=%s&k=%s&t=%s&sv=s2&s=%s", id, p, t, sig);
    jstring result = (*env)->NewStringUTF(env, token);
    free(buf);
    free(token);
    (*env)->ReleaseStringUTFChars(env, mac, m);
    (*env)->ReleaseStringUTFChars(env, passive, p);
    (*env)->ReleaseStringUTFChars(env, ssid, s);
    (*env)->ReleaseStringUTFChars(env, account, a);
    return result;
}
