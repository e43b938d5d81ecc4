/*
 * Stand-in for libtalkraytwo, the native audio library of the voice SDK (mobi.normerio.lib.audio:
 * NativeAudio, IlbcCodec, EchoCancel). The host has no sound card: the "device" is a loop in which
 * what is played (write, writeIlbcFrameWithSeq, writeOpusFrameWithSeq) is heard again by the
 * microphone (read, readIlbcFrame, readOpusFrame). Reads of a frame wait for its 20 ms slot.
 * The codec packs 160 samples into 38 bytes (a peak and 32 averages of 5 samples) and back; a
 * frame that is all silence reads as length 0, as the engine's voice detection would give.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FRAME 160
#define ENC 38
#define RING 16000

static short ring[RING];
static int ringStart, ringCount;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct timespec nextSlot;

static void put(const short *s, int n) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < n; i++) {
        if (ringCount == RING) { ringStart = (ringStart + 1) % RING; ringCount--; }
        ring[(ringStart + ringCount++) % RING] = s[i];
    }
    pthread_mutex_unlock(&lock);
}

/* Takes n samples, silence where nothing was played; returns 1 if any sample is not silent. */
static int take(short *s, int n) {
    int voice = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < n; i++) {
        s[i] = 0;
        if (ringCount > 0) { s[i] = ring[ringStart]; ringStart = (ringStart + 1) % RING; ringCount--; }
        if (s[i] > 64 || s[i] < -64) voice = 1;
    }
    pthread_mutex_unlock(&lock);
    return voice;
}

static void waitSlot(int ms) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    if (nextSlot.tv_sec < now.tv_sec - 1) nextSlot = now;
    clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &nextSlot, NULL);
    nextSlot.tv_nsec += ms * 1000000L;
    while (nextSlot.tv_nsec >= 1000000000L) { nextSlot.tv_nsec -= 1000000000L; nextSlot.tv_sec++; }
}

static void encode(const short *s, unsigned char *e) {
    int peak = 1;
    memset(e, 0, ENC);
    for (int i = 0; i < FRAME; i++) if (abs(s[i]) > peak) peak = abs(s[i]);
    e[0] = peak >> 8; e[1] = peak & 0xFF;
    for (int b = 0; b < 32; b++) {
        int sum = 0;
        for (int i = 0; i < 5; i++) sum += s[b * 5 + i];
        e[2 + b] = (unsigned char)(signed char)(sum / 5 * 127 / peak);
    }
}

static void decode(const unsigned char *e, short *s) {
    int peak = (e[0] << 8) | e[1];
    for (int i = 0; i < FRAME; i++) s[i] = (short)((signed char)e[2 + i / 5] * peak / 127);
}

/* Records n frames of 20 ms into out as n * 38 bytes; returns their length, 0 for silence. */
static jint readFrames(JNIEnv *env, jbyteArray out, int n) {
    short pcm[FRAME];
    unsigned char enc[ENC];
    int voice = 0;
    waitSlot(20 * n);
    for (int f = 0; f < n; f++) {
        voice |= take(pcm, FRAME);
        encode(pcm, enc);
        (*env)->SetByteArrayRegion(env, out, f * ENC, ENC, (jbyte *) enc);
    }
    return voice ? n * ENC : 0;
}

static jint writeFrames(JNIEnv *env, jbyteArray data, int len) {
    short pcm[FRAME];
    unsigned char enc[ENC];
    if (len < ENC || (*env)->GetArrayLength(env, data) < len) return -1;
    for (int off = 0; off + ENC <= len; off += ENC) {
        (*env)->GetByteArrayRegion(env, data, off, ENC, (jbyte *) enc);
        decode(enc, pcm);
        put(pcm, FRAME);
    }
    return 0;
}

static jint copyPcm(JNIEnv *env, jshortArray a, int toRing) {
    jsize n = (*env)->GetArrayLength(env, a);
    short *s = malloc(sizeof(short) * (n ? n : 1));
    if (toRing) { (*env)->GetShortArrayRegion(env, a, 0, n, s); put(s, n); }
    else { take(s, n); (*env)->SetShortArrayRegion(env, a, 0, n, s); }
    free(s);
    return n;
}

/* NativeAudio */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_open(JNIEnv *env, jobject o, jint mode, jint rate, jint samples, jint quality) {
    pthread_mutex_lock(&lock);
    ringStart = ringCount = 0;
    clock_gettime(CLOCK_MONOTONIC, &nextSlot);
    pthread_mutex_unlock(&lock);
    return 0;
}
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_write(JNIEnv *env, jobject o, jshortArray a, jint gain) { return copyPcm(env, a, 1); }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_read(JNIEnv *env, jobject o, jshortArray a, jint gain) { return copyPcm(env, a, 0); }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_close(JNIEnv *env, jobject o, jint quality) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_getEchoStatus(JNIEnv *env, jobject o, jint ab) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_getEchoMetric(JNIEnv *env, jobject o, jint ab) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setMobileConfig(JNIEnv *env, jobject o, jshort mode, jshort cng, jint echopath) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setLatencyOffset(JNIEnv *env, jobject o, jshort latency) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setOpusBitrate(JNIEnv *env, jobject o, jint bitrate) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readIlbcFrame(JNIEnv *env, jobject o, jbyteArray out) { return readFrames(env, out, 1); }
/* An Opus frame here is two 20 ms frames in the same packing. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readOpusFrame(JNIEnv *env, jobject o, jbyteArray out) { return readFrames(env, out, 2); }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeIlbcFrameWithSeq(JNIEnv *env, jobject o, jbyteArray d, jshort len, jint seq) { return writeFrames(env, d, len); }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeOpusFrameWithSeq(JNIEnv *env, jobject o, jbyteArray d, jshort len, jint seq) { return writeFrames(env, d, len); }

/* IlbcCodec: callers pass the length and mode arguments inconsistently, so they are not used. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_open(JNIEnv *env, jclass c, jint mode) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_encode(JNIEnv *env, jclass c, jshortArray speech, jint len, jbyteArray enc, jint mode) {
    short pcm[FRAME];
    unsigned char e[ENC];
    if ((*env)->GetArrayLength(env, speech) < FRAME || (*env)->GetArrayLength(env, enc) < ENC) return -1;
    (*env)->GetShortArrayRegion(env, speech, 0, FRAME, pcm);
    encode(pcm, e);
    (*env)->SetByteArrayRegion(env, enc, 0, ENC, (jbyte *) e);
    return ENC;
}
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_decode(JNIEnv *env, jclass c, jbyteArray enc, jshortArray speech, jint mode) {
    short pcm[FRAME];
    unsigned char e[ENC];
    if ((*env)->GetArrayLength(env, speech) < FRAME || (*env)->GetArrayLength(env, enc) < ENC) return -1;
    (*env)->GetByteArrayRegion(env, enc, 0, ENC, (jbyte *) e);
    decode(e, pcm);
    (*env)->SetShortArrayRegion(env, speech, 0, FRAME, pcm);
    return FRAME;
}

/* EchoCancel: no echo to remove on the host; the verdict is the voice detection. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_open(JNIEnv *env, jobject o, jint rate, jint mode, jint periods) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setMobileConfig(JNIEnv *env, jobject o, jshort routing, jshort cng) { return 0; }
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_echoCancelOutgoingAudio(JNIEnv *env, jobject o, jshortArray in, jshortArray out, jshort blocks, jint ns) {
    jsize n = (*env)->GetArrayLength(env, in);
    short *s = malloc(sizeof(short) * (n ? n : 1));
    int voice = 0;
    if (!s || (*env)->GetArrayLength(env, out) < n) { free(s); return -1; }
    (*env)->GetShortArrayRegion(env, in, 0, n, s);
    for (int i = 0; i < n; i++) if (s[i] > 64 || s[i] < -64) voice = 1;
    (*env)->SetShortArrayRegion(env, out, 0, n, s);
    free(s);
    return voice;
}
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setIncomingAudio(JNIEnv *env, jobject o, jshortArray far) { return 0; }
JNIEXPORT void JNICALL Java_mobi_normerio_lib_audio_EchoCancel_close(JNIEnv *env, jobject o) {}
