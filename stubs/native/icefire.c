/*
 * Stand-in for the native game engine library (lib<gameso_name>.so), which is not part of this
 * project. It binds every native method of GameJNILib, JniProxy and GameApp and does no game
 * work: each call is appended as one line ("name arg arg...") to the file named by the
 * environment variable ICEFIRE_ENGINE_LOG, if set. Calls that return a value answer what the
 * Java side needs to go on: initGame and isWindowNameEmpty true, getMsgByID the id as text,
 * md5String the MD5 hex of its input, getSystemVolum the last volume set (1.0 at first).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdarg.h>
#include <string.h>

#define LIB(name) Java_com_melmemex_icefire_GameJNILib_##name
#define PROXY(name) Java_com_melmemex_icefire_JniProxy_##name

static float system_volume = 1.0f;

static void logcall(const char *format, ...)
{
    const char *path = getenv("ICEFIRE_ENGINE_LOG");
    FILE *f;
    va_list args;
    if (path == NULL || (f = fopen(path, "a")) == NULL)
        return;
    va_start(args, format);
    vfprintf(f, format, args);
    va_end(args);
    fputc('\n', f);
    fclose(f);
}

/* logs name plus one string argument */
static void logstr(JNIEnv *env, const char *name, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    logcall("%s %s", name, c ? c : "(null)");
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

#define VOID0(cls, name) \
    JNIEXPORT void JNICALL cls(name)(JNIEnv *env, jclass c) { logcall(#name); }
#define VOID_I(cls, name) \
    JNIEXPORT void JNICALL cls(name)(JNIEnv *env, jclass c, jint a) { logcall(#name " %d", a); }
#define VOID_S(cls, name) \
    JNIEXPORT void JNICALL cls(name)(JNIEnv *env, jclass c, jstring s) { logstr(env, #name, s); }
#define VOID_IS(cls, name) \
    JNIEXPORT void JNICALL cls(name)(JNIEnv *env, jclass c, jint a, jstring s) \
    { char n[64]; snprintf(n, sizeof n, #name " %d", a); logstr(env, n, s); }
#define VOID_SI(cls, name) \
    JNIEXPORT void JNICALL cls(name)(JNIEnv *env, jclass c, jstring s, jint a) \
    { char n[64]; snprintf(n, sizeof n, #name " %d", a); logstr(env, n, s); }
#define TOUCH(name) \
    JNIEXPORT void JNICALL LIB(name)(JNIEnv *env, jclass c, jint id, jint x, jint y, jint n) \
    { logcall(#name " %d %d %d %d", id, x, y, n); }

JNIEXPORT jboolean JNICALL LIB(initGame)(JNIEnv *env, jclass c, jobject assets, jint w, jint h)
{
    logcall("initGame %d %d", w, h);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL LIB(tick)(JNIEnv *env, jclass c) { }
VOID0(LIB, Destory)
VOID0(LIB, renderframe)
VOID0(LIB, onPause)
VOID0(LIB, onResume)
VOID_IS(LIB, onOnlyDownloadAudio)
VOID_IS(LIB, onFinishPlay)
VOID_S(LIB, SetAndroidCurrencyCode)
VOID_SI(LIB, OnDownloadURLSuc)
VOID_IS(LIB, OnDownloadURLSizeChanged)
VOID_SI(LIB, OnDownloadURLFailed)
VOID_S(LIB, OnTakePhotoFinish)
VOID_SI(LIB, OnQiniuDownloadFail)
VOID_SI(LIB, OnQiniuDownloadSuccess)
VOID_S(LIB, OnDownloadURLNoSpace)
VOID0(LIB, onReceivedProductsInfo)
VOID0(LIB, onReceivedAchievements)
VOID0(LIB, onReceivedAchievementsFromSDK)
VOID0(LIB, goEvaluate)
VOID0(LIB, clickShare)
VOID0(LIB, enableEnterButton)
VOID_I(LIB, addMsgTipsByID)
VOID0(LIB, showExitDialog)
VOID_I(LIB, onBatteryPowerChange)
VOID_S(LIB, nativeSetEditTextDialogResult)
VOID_S(LIB, nativeInsertText)
VOID0(LIB, nativeDeleteBackward)
VOID_I(LIB, nativeKeyDown)
VOID_I(LIB, nativeKeyUp)
VOID0(LIB, pushPhoneBackBtn)
VOID_I(LIB, joinSessionCallBack)
VOID_I(LIB, leaveSessionCallBack)
VOID_I(LIB, setUCVipState)
VOID_I(LIB, onStartRecord)
VOID_I(LIB, onStopRecord)
VOID_IS(LIB, onDownloadAudio)
VOID_I(LIB, onStopPlay)
VOID0(LIB, onMixerSuspend)
VOID0(LIB, onMixerResume)
VOID_S(LIB, SetDownLoadServerUrl)
VOID_S(LIB, SetDownLoadServerUrlCN)
VOID_S(LIB, SetDownLoadMaintainUrl)
VOID_S(LIB, SetDownLoadMaintainUrlCN)
VOID0(LIB, shareResult)
VOID0(LIB, openServiceFAQ)
TOUCH(touchBegin)
TOUCH(touchEnd)
TOUCH(touchMove)

JNIEXPORT void JNICALL LIB(OnQiniuUploadResult)(JNIEnv *env, jclass c, jstring s, jboolean ok)
{
    char n[64];
    snprintf(n, sizeof n, "OnQiniuUploadResult %d", ok);
    logstr(env, n, s);
}

JNIEXPORT void JNICALL LIB(resetWindowSize)(JNIEnv *env, jclass c, jint w, jint h)
{
    logcall("resetWindowSize %d %d", w, h);
}

JNIEXPORT void JNICALL LIB(setAssetsPath)(JNIEnv *env, jclass c, jstring path, jstring apk)
{
    logstr(env, "setAssetsPath", path);
}

VOID_S(LIB, setWritablePath)

JNIEXPORT jboolean JNICALL LIB(isWindowNameEmpty)(JNIEnv *env, jclass c)
{
    logcall("isWindowNameEmpty");
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL LIB(getMsgByID)(JNIEnv *env, jclass c, jint id)
{
    char text[16];
    snprintf(text, sizeof text, "%d", id);
    return (*env)->NewStringUTF(env, text);
}

/* MD5 through java.security.MessageDigest, as lowercase hex of the UTF-8 bytes */
JNIEXPORT jstring JNICALL LIB(md5String)(JNIEnv *env, jclass c, jstring source)
{
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject digest = (*env)->CallStaticObjectMethod(env, md,
        (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
        (*env)->NewStringUTF(env, "MD5"));
    const char *text = (*env)->GetStringUTFChars(env, source, NULL);
    jsize len = (jsize) strlen(text);
    jbyteArray in = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, in, 0, len, (const jbyte *) text);
    (*env)->ReleaseStringUTFChars(env, source, text);
    jbyteArray out = (*env)->CallObjectMethod(env, digest,
        (*env)->GetMethodID(env, md, "digest", "([B)[B"), in);
    jbyte bytes[16];
    char hex[33];
    int i;
    (*env)->GetByteArrayRegion(env, out, 0, 16, bytes);
    for (i = 0; i < 16; i++)
        snprintf(hex + 2 * i, 3, "%02x", (unsigned char) bytes[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL LIB(nativehandleMotionController)(JNIEnv *env, jclass c,
    jfloat a, jfloat b, jfloat d, jfloat e, jfloat f, jfloat g)
{
    logcall("nativehandleMotionController %g %g %g %g %g %g", a, b, d, e, f, g);
}

JNIEXPORT void JNICALL LIB(setSystemVolum)(JNIEnv *env, jclass c, jfloat v)
{
    logcall("setSystemVolum %g", v);
    system_volume = v;
}

JNIEXPORT jfloat JNICALL LIB(getSystemVolum)(JNIEnv *env, jclass c)
{
    return system_volume;
}

JNIEXPORT void JNICALL LIB(onBindResult)(JNIEnv *env, jclass c, jint type, jint result, jstring id)
{
    char n[64];
    snprintf(n, sizeof n, "onBindResult %d %d", type, result);
    logstr(env, n, id);
}

JNIEXPORT void JNICALL LIB(SetMemory)(JNIEnv *env, jclass c, jlong mem)
{
    logcall("SetMemory %lld", (long long) mem);
}

JNIEXPORT void JNICALL LIB(SetItemPrice)(JNIEnv *env, jclass c, jfloat price)
{
    logcall("SetItemPrice %g", price);
}

JNIEXPORT void JNICALL LIB(onUploadAudio)(JNIEnv *env, jclass c, jint clip, jstring path, jstring bucket)
{
    char n[64];
    snprintf(n, sizeof n, "onUploadAudio %d", clip);
    logstr(env, n, path);
}

JNIEXPORT void JNICALL LIB(onRecognizeResult)(JNIEnv *env, jclass c, jint result, jstring msg, jstring path)
{
    char n[64];
    snprintf(n, sizeof n, "onRecognizeResult %d", result);
    logstr(env, n, msg);
}

JNIEXPORT void JNICALL LIB(SetPhoneinformation)(JNIEnv *env, jclass c, jint type, jint version, jstring model)
{
    char n[64];
    snprintf(n, sizeof n, "SetPhoneinformation %d %d", type, version);
    logstr(env, n, model);
}

VOID_I(PROXY, nativeOnLogined)
VOID_I(PROXY, nativeOnGuestRegistered)
VOID_S(PROXY, nativeSetMAC)
VOID0(PROXY, nativeOnLogout)

JNIEXPORT void JNICALL Java_com_melmemex_icefire_GameApp_setUpBreakpad(JNIEnv *env, jobject app, jstring dir)
{
    logstr(env, "setUpBreakpad", dir);
}
