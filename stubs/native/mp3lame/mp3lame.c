/*
 * JNI side of com.xiaomi.xiaoailite.mp3recorder.util.LameUtil, whose native library is not in
 * the tree: a thin layer over Debian's libmp3lame. One global encoder, as the Java side assumes.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame;

JNIEXPORT void JNICALL Java_com_xiaomi_xiaoailite_mp3recorder_util_LameUtil_init(JNIEnv *env, jclass cls,
        jint inSampleRate, jint inChannel, jint outSampleRate, jint outBitrate, jint quality) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, inChannel);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_xiaomi_xiaoailite_mp3recorder_util_LameUtil_encode(JNIEnv *env, jclass cls,
        jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
    if (lame == NULL) {
        return -1;
    }
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int written = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return written;
}

JNIEXPORT jint JNICALL Java_com_xiaomi_xiaoailite_mp3recorder_util_LameUtil_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    if (lame == NULL) {
        return -1;
    }
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int written = lame_encode_flush(lame, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return written;
}

JNIEXPORT void JNICALL Java_com_xiaomi_xiaoailite_mp3recorder_util_LameUtil_close(JNIEnv *env, jclass cls) {
    if (lame != NULL) {
        lame_close(lame);
        lame = NULL;
    }
}
