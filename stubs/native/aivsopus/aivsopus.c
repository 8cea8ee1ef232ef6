/*
 * Stand-in for the headset SDK's Opus voice codec library (libaivsopus), handing on to Debian's
 * libopus. The headset sends 16 kHz mono Opus in constant-bitrate frames of 40 bytes (20 ms, 16
 * kbit/s); each frame decodes to 320 samples of 16-bit little-endian PCM. Decoded PCM goes back to
 * OpusManager.onDecodeStreamReceive(1, pcm); a frame that fails to decode reports a negative op.
 */
#include <jni.h>
#include <opus/opus.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define RATE 16000
#define FRAME_SAMPLES 320
#define FRAME_BYTES 40
#define BITRATE 16000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static OpusDecoder *stream_decoder;
static unsigned char pending[FRAME_BYTES];
static int pending_len;
static jmethodID on_receive;

JNIEXPORT jboolean JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_initNativeID(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    on_receive = (*env)->GetMethodID(env, cls, "onDecodeStreamReceive", "(I[B)V");
    return on_receive != NULL;
}

static void deliver(JNIEnv *env, jobject thiz, int op, const opus_int16 *pcm, int samples) {
    jbyteArray data = NULL;
    if (pcm != NULL) {
        unsigned char bytes[FRAME_SAMPLES * 2];
        for (int i = 0; i < samples; i++) {
            bytes[2 * i] = (unsigned char) (pcm[i] & 0xFF);
            bytes[2 * i + 1] = (unsigned char) ((pcm[i] >> 8) & 0xFF);
        }
        data = (*env)->NewByteArray(env, samples * 2);
        (*env)->SetByteArrayRegion(env, data, 0, samples * 2, (const jbyte *) bytes);
    }
    (*env)->CallVoidMethod(env, thiz, on_receive, op, data);
}

JNIEXPORT void JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_decodeAudioStream(JNIEnv *env, jobject thiz, jint type) {
    pthread_mutex_lock(&lock);
    if (stream_decoder != NULL) {
        opus_decoder_destroy(stream_decoder);
        stream_decoder = NULL;
    }
    pending_len = 0;
    if (type == 1) {
        int err;
        stream_decoder = opus_decoder_create(RATE, 1, &err);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_saveAudioSteam(JNIEnv *env, jobject thiz, jbyteArray data) {
    int len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    pthread_mutex_lock(&lock);
    for (int pos = 0; stream_decoder != NULL && pos < len;) {
        int take = FRAME_BYTES - pending_len;
        if (take > len - pos) take = len - pos;
        memcpy(pending + pending_len, bytes + pos, take);
        pending_len += take;
        pos += take;
        if (pending_len == FRAME_BYTES) {
            opus_int16 pcm[FRAME_SAMPLES];
            int samples = opus_decode(stream_decoder, pending, FRAME_BYTES, pcm, FRAME_SAMPLES, 0);
            pending_len = 0;
            if (samples > 0) deliver(env, thiz, 1, pcm, samples);
            else deliver(env, thiz, samples < 0 ? samples : -1, NULL, 0);
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

static int open_files(JNIEnv *env, jstring in_file, jstring out_file, FILE **in, FILE **out) {
    const char *in_path = (*env)->GetStringUTFChars(env, in_file, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, out_file, NULL);
    *in = fopen(in_path, "rb");
    *out = *in == NULL ? NULL : fopen(out_path, "wb");
    (*env)->ReleaseStringUTFChars(env, in_file, in_path);
    (*env)->ReleaseStringUTFChars(env, out_file, out_path);
    if (*in == NULL) return 1;
    if (*out == NULL) { fclose(*in); return 2; }
    return 0;
}

/* 40-byte frames to PCM; 0 on success, 1/2 when a file cannot be opened, 3 on a bad frame. */
JNIEXPORT jint JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_decodeAudioFile(JNIEnv *env, jobject thiz, jstring in_file, jstring out_file) {
    FILE *in, *out;
    int ret = open_files(env, in_file, out_file, &in, &out);
    if (ret != 0) return ret;
    int err;
    OpusDecoder *decoder = opus_decoder_create(RATE, 1, &err);
    unsigned char frame[FRAME_BYTES];
    opus_int16 pcm[FRAME_SAMPLES];
    while (fread(frame, 1, FRAME_BYTES, in) == FRAME_BYTES) {
        int samples = opus_decode(decoder, frame, FRAME_BYTES, pcm, FRAME_SAMPLES, 0);
        if (samples <= 0) { ret = 3; break; }
        for (int i = 0; i < samples; i++) {
            fputc(pcm[i] & 0xFF, out);
            fputc((pcm[i] >> 8) & 0xFF, out);
        }
    }
    opus_decoder_destroy(decoder);
    fclose(in);
    fclose(out);
    return ret;
}

/* PCM (16 kHz mono 16-bit little-endian) to 40-byte frames, the last frame zero padded. */
JNIEXPORT jint JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_OpusManager_encodeAudioFile(JNIEnv *env, jobject thiz, jstring in_file, jstring out_file) {
    FILE *in, *out;
    int ret = open_files(env, in_file, out_file, &in, &out);
    if (ret != 0) return ret;
    int err;
    OpusEncoder *encoder = opus_encoder_create(RATE, 1, OPUS_APPLICATION_VOIP, &err);
    opus_encoder_ctl(encoder, OPUS_SET_BITRATE(BITRATE));
    opus_encoder_ctl(encoder, OPUS_SET_VBR(0));
    unsigned char bytes[FRAME_SAMPLES * 2];
    size_t got;
    while ((got = fread(bytes, 1, sizeof(bytes), in)) > 0) {
        opus_int16 pcm[FRAME_SAMPLES] = {0};
        for (size_t i = 0; i + 1 < got; i += 2) pcm[i / 2] = (opus_int16) (bytes[i] | (bytes[i + 1] << 8));
        unsigned char frame[FRAME_BYTES];
        int n = opus_encode(encoder, pcm, FRAME_SAMPLES, frame, FRAME_BYTES);
        if (n < 0) { ret = 3; break; }
        if (n < FRAME_BYTES && opus_packet_pad(frame, n, FRAME_BYTES) != OPUS_OK) { ret = 3; break; }
        fwrite(frame, 1, FRAME_BYTES, out);
    }
    opus_encoder_destroy(encoder);
    fclose(in);
    fclose(out);
    return ret;
}
