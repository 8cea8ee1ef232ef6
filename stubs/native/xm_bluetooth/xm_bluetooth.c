/*
 * Stand-in for the headset SDK's native auth library (libxm_bluetooth). The real device secret is
 * not in the tree: this uses a plain stand-in key and transform, shared with the stand-in headset
 * peer (stubs/java/.../HeadsetPeer), so both sides compute the same answers.
 *   raw flow:     challenge = 0x00 + 16 random bytes, answer = 0x01 + F(challenge[1..16])
 *   command flow: challenge = 16 random bytes,        answer = F(challenge)
 * F(x)[i] = ((x[i] ^ K[i]) * 31 + x[(i + 5) % 16] + i) mod 256, K = "xm-rcsp-standin!".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define LEN 16
static unsigned char key[LEN] = "xm-rcsp-standin!";

static void random_bytes(unsigned char *out, int n) {
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(out, 1, n, f) != (size_t) n) {
        srand((unsigned) time(NULL) ^ (unsigned) (size_t) out);
        for (int i = 0; i < n; i++) out[i] = (unsigned char) rand();
    }
    if (f != NULL) fclose(f);
}

static void transform(const unsigned char *in, unsigned char *out) {
    for (int i = 0; i < LEN; i++) {
        out[i] = (unsigned char) (((in[i] ^ key[i]) * 31 + in[(i + 5) % LEN] + i) & 0xFF);
    }
}

/* Copies up to 16 bytes of a Java array (zero padded); returns the number copied. */
static int read_input(JNIEnv *env, jbyteArray input, int offset, unsigned char *out) {
    memset(out, 0, LEN);
    if (input == NULL) return 0;
    int n = (*env)->GetArrayLength(env, input) - offset;
    if (n <= 0) return 0;
    if (n > LEN) n = LEN;
    (*env)->GetByteArrayRegion(env, input, offset, n, (jbyte *) out);
    return n;
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *data, int n) {
    jbyteArray result = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, result, 0, n, (const jbyte *) data);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_nativeInit(JNIEnv *env, jobject thiz) {
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getRandomAuthData(JNIEnv *env, jobject thiz) {
    unsigned char data[LEN + 1];
    data[0] = 0x00;
    random_bytes(data + 1, LEN);
    return to_java(env, data, LEN + 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getEncryptedAuthData(JNIEnv *env, jobject thiz, jbyteArray input) {
    unsigned char in[LEN], out[LEN + 1];
    read_input(env, input, 1, in);
    out[0] = 0x01;
    transform(in, out + 1);
    return to_java(env, out, LEN + 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getRandomAuthCheckData(JNIEnv *env, jobject thiz) {
    unsigned char data[LEN];
    random_bytes(data, LEN);
    return to_java(env, data, LEN);
}

JNIEXPORT jbyteArray JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_getEncryptedAuthCheckData(JNIEnv *env, jobject thiz, jbyteArray input) {
    unsigned char in[LEN], out[LEN];
    read_input(env, input, 0, in);
    transform(in, out);
    return to_java(env, out, LEN);
}

/* Replaces the key with a 16-byte link key; 0 on success, -1 for another length. */
JNIEXPORT jint JNICALL Java_com_xiaomi_aivsbluetoothsdk_impl_BluetoothAuth_setLinkKey(JNIEnv *env, jobject thiz, jbyteArray linkKey) {
    if (linkKey == NULL || (*env)->GetArrayLength(env, linkKey) != LEN) return -1;
    (*env)->GetByteArrayRegion(env, linkKey, 0, LEN, (jbyte *) key);
    return 0;
}
