/*
 * Stand-in for libupdateengine, the native resource updater that UpdateEngineActivity drives; it
 * is not part of this project. It runs the update plainly: it reports the local resource version
 * (the "version" attribute of <game data>/artres/version.meta), fetches version.meta from the
 * update server (UpdateEngineActivity.getResourceUpdateUrl()) through AsynFileDownloader into
 * <game data>/update/, reports the server's version and progress, and ends the update with
 * NotifyEnd, or NotifyFail when the download fails. It fetches no other resource files.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>
#include <stdarg.h>

#define UEA "com/tortatix/mini/updateengine/UpdateEngineActivity"
#define DOWNLOADER "com/tortatix/mini/updateengine/AsynFileDownloader"

static char update_dir[1024];
static int local_version = -1;

/* the "version" attribute of dir/version.meta, or -1 */
static int read_version(const char *dir)
{
    char path[1100], text[4096];
    FILE *f;
    size_t n;
    const char *v;
    snprintf(path, sizeof path, "%s/version.meta", dir);
    if ((f = fopen(path, "r")) == NULL)
        return -1;
    n = fread(text, 1, sizeof text - 1, f);
    fclose(f);
    text[n] = 0;
    if ((v = strstr(text, "version=")) == NULL)
        return -1;
    v += strlen("version=");
    if (*v == '"' || *v == '\'')
        v++;
    return (*v >= '0' && *v <= '9') ? atoi(v) : -1;
}

static void call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, cls);
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, c, (*env)->GetStaticMethodID(env, c, name, sig), args);
    va_end(args);
}

static void notify_text(JNIEnv *env, const char *name, const char *text)
{
    call_static(env, UEA, name, "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, text));
}

static void notify_version(JNIEnv *env, const char *name, int version)
{
    char text[16];
    snprintf(text, sizeof text, "%d", version);
    notify_text(env, name, text);
}

static void notify_step(JNIEnv *env, int percent)
{
    call_static(env, UEA, "NotifyStep", "(I)V", percent);
}

static void utf(JNIEnv *env, jstring s, char *out, size_t size)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeStartResourceUpdate(JNIEnv *env, jclass uea)
{
    char out[1024], artres[1100], url[1024];
    utf(env, (*env)->CallStaticObjectMethod(env, uea,
        (*env)->GetStaticMethodID(env, uea, "getAssetsOutDir", "()Ljava/lang/String;")), out, sizeof out);
    utf(env, (*env)->CallStaticObjectMethod(env, uea,
        (*env)->GetStaticMethodID(env, uea, "getResourceUpdateUrl", "()Ljava/lang/String;")), url, sizeof url);
    snprintf(artres, sizeof artres, "%s/artres", out);
    snprintf(update_dir, sizeof update_dir, "%s/update/", out);

    notify_text(env, "NotifyStart", "Checking resources");
    local_version = read_version(artres);
    notify_version(env, "NotifyLocalVersion", local_version);
    notify_step(env, 10);

    call_static(env, UEA, "CreateDir", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, update_dir));
    call_static(env, DOWNLOADER, "Clear", "()V");
    call_static(env, DOWNLOADER, "InitUrlAndDestdir", "(Ljava/lang/String;Ljava/lang/String;)V",
        (*env)->NewStringUTF(env, url), (*env)->NewStringUTF(env, update_dir));
    call_static(env, DOWNLOADER, "DownloadOneFileAsyn", "(Ljava/lang/String;)V",
        (*env)->NewStringUTF(env, "version.meta"));
    call_static(env, DOWNLOADER, "StartDownload", "()V");
}

/* nothing here pauses for a size prompt, so there is nothing to continue */
JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativeContinueResourceUpdate(JNIEnv *env, jclass uea)
{
}

JNIEXPORT jint JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_getDocResVersion(JNIEnv *env, jclass uea, jstring dir)
{
    char path[1024];
    utf(env, dir, path, sizeof path);
    return read_version(path);
}

/* no resource archive is mounted; 0 reports success */
JNIEXPORT jint JNICALL Java_com_tortatix_mini_updateengine_UpdateEngineActivity_nativemountArtresTest(JNIEnv *env, jclass uea, jstring file)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_nativeNotifyDownSizeChanged(JNIEnv *env, jclass c, jint size, jstring url)
{
    notify_step(env, 50);
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_nativeNotifyDownFileSuc(JNIEnv *env, jclass c, jstring url)
{
    notify_step(env, 90);
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_nativeNotifyDownFileFail(JNIEnv *env, jclass c, jstring url)
{
    char name[256];
    utf(env, url, name, sizeof name);
    fprintf(stderr, "updateengine: download failed: %s\n", name);
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_nativeNotifyCompleted(JNIEnv *env, jclass c)
{
    notify_version(env, "NotifyLatestVersion", read_version(update_dir));
    notify_step(env, 100);
    call_static(env, UEA, "NotifyEnd", "()V");
}

JNIEXPORT void JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_nativeNotifyCompletedFailed(JNIEnv *env, jclass c)
{
    call_static(env, UEA, "NotifyFail", "()V");
}
