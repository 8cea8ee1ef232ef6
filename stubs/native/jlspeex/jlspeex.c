/*
 * Stand-in for the headset SDK's Speex voice codec library (libjlspeex), handing on to Debian's
 * libspeex. The headset sends 16 kHz mono wideband Speex at quality 5: 42-byte frames of 20 ms,
 * each decoding to 320 samples of 16-bit little-endian PCM. Decoded PCM goes back to
 * SpeexManager.onDecodeStreamReceive(1, pcm); a frame that fails to decode reports op -1.
 */
#include <jni.h>
#include <pthread.h>
#include <speex/speex.h>
#include <stdio.h>
#include <string.h>

#define FRAME_SAMPLES 320
#define FRAME_BYTES 42
#define QUALITY 5

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void *stream_decoder;
static SpeexBits stream_bits;
static unsigned char pending[FRAME_BYTES];
static int pending_len;
static jmethodID on_receive;

JNIEXPORT jboolean JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_initNativeID(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    on_receive = (*env)->GetMethodID(env, cls, "onDecodeStreamReceive", "(I[B)V");
    return on_receive != NULL;
}

static void *new_decoder(void) {
    void *decoder = speex_decoder_init(&speex_wb_mode);
    int enhance = 1;
    speex_decoder_ctl(decoder, SPEEX_SET_ENH, &enhance);
    return decoder;
}

/* One frame to PCM bytes; returns the sample count or -1. */
static int decode_frame(void *decoder, SpeexBits *bits, const unsigned char *frame, unsigned char *out) {
    spx_int16_t pcm[FRAME_SAMPLES];
    speex_bits_read_from(bits, (char *) frame, FRAME_BYTES);
    if (speex_decode_int(decoder, bits, pcm) != 0) return -1;
    for (int i = 0; i < FRAME_SAMPLES; i++) {
        out[2 * i] = (unsigned char) (pcm[i] & 0xFF);
        out[2 * i + 1] = (unsigned char) ((pcm[i] >> 8) & 0xFF);
    }
    return FRAME_SAMPLES;
}

JNIEXPORT void JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_decodeAudioStream(JNIEnv *env, jobject thiz, jint type) {
    pthread_mutex_lock(&lock);
    if (stream_decoder != NULL) {
        speex_decoder_destroy(stream_decoder);
        speex_bits_destroy(&stream_bits);
        stream_decoder = NULL;
    }
    pending_len = 0;
    if (type == 1) {
        stream_decoder = new_decoder();
        speex_bits_init(&stream_bits);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_saveAudioSteam(JNIEnv *env, jobject thiz, jbyteArray data) {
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
            unsigned char pcm[FRAME_SAMPLES * 2];
            int samples = decode_frame(stream_decoder, &stream_bits, pending, pcm);
            pending_len = 0;
            jbyteArray out = NULL;
            if (samples > 0) {
                out = (*env)->NewByteArray(env, samples * 2);
                (*env)->SetByteArrayRegion(env, out, 0, samples * 2, (const jbyte *) pcm);
            }
            (*env)->CallVoidMethod(env, thiz, on_receive, samples > 0 ? 1 : -1, out);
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

/* 42-byte frames to PCM; 0 on success, 1/2 when a file cannot be opened, 3 on a bad frame. */
JNIEXPORT jint JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_decodeAudioFile(JNIEnv *env, jobject thiz, jstring in_file, jstring out_file) {
    FILE *in, *out;
    int ret = open_files(env, in_file, out_file, &in, &out);
    if (ret != 0) return ret;
    void *decoder = new_decoder();
    SpeexBits bits;
    speex_bits_init(&bits);
    unsigned char frame[FRAME_BYTES], pcm[FRAME_SAMPLES * 2];
    while (fread(frame, 1, FRAME_BYTES, in) == FRAME_BYTES) {
        if (decode_frame(decoder, &bits, frame, pcm) < 0) { ret = 3; break; }
        fwrite(pcm, 1, sizeof(pcm), out);
    }
    speex_bits_destroy(&bits);
    speex_decoder_destroy(decoder);
    fclose(in);
    fclose(out);
    return ret;
}

/* PCM (16 kHz mono 16-bit little-endian) to 42-byte frames, the last frame zero padded. */
JNIEXPORT jint JNICALL Java_com_xiaomi_aivsbluetoothsdk_voice_SpeexManager_encodeAudioFile(JNIEnv *env, jobject thiz, jstring in_file, jstring out_file) {
    FILE *in, *out;
    int ret = open_files(env, in_file, out_file, &in, &out);
    if (ret != 0) return ret;
    void *encoder = speex_encoder_init(&speex_wb_mode);
    int quality = QUALITY;
    speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &quality);
    SpeexBits bits;
    speex_bits_init(&bits);
    unsigned char bytes[FRAME_SAMPLES * 2];
    size_t got;
    while ((got = fread(bytes, 1, sizeof(bytes), in)) > 0) {
        spx_int16_t pcm[FRAME_SAMPLES] = {0};
        for (size_t i = 0; i + 1 < got; i += 2) pcm[i / 2] = (spx_int16_t) (bytes[i] | (bytes[i + 1] << 8));
        speex_bits_reset(&bits);
        speex_encode_int(encoder, pcm, &bits);
        char frame[FRAME_BYTES] = {0};
        int n = speex_bits_write(&bits, frame, FRAME_BYTES);
        if (n != FRAME_BYTES) { ret = 3; break; }
        fwrite(frame, 1, FRAME_BYTES, out);
    }
    speex_bits_destroy(&bits);
    speex_encoder_destroy(encoder);
    fclose(in);
    fclose(out);
    return ret;
}
