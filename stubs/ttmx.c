/*
 * Stand-in for libTTMX, the game's native engine, which cannot be had here. Each native method the
 * Java side declares writes its name and the arguments it received to android.util.Log under the
 * tag TTMX, so the log shows what reached the engine. It draws, plays and loads nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char text[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "TTMX"), (*env)->NewStringUTF(env, text));
}

/* Copies a Java string into buffer, "null" for null. */
static const char *utf(JNIEnv *env, jstring s, char *buffer, size_t size)
{
    if (s == NULL) {
        snprintf(buffer, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buffer, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buffer;
}

#define S(n, string) char b##n[256]; const char *s##n = utf(env, string, b##n, sizeof b##n)

JNIEXPORT jboolean JNICALL Java_com_ixtaren_GameActivity_nativeShowLastWindow(JNIEnv *env, jclass c)
{
    say(env, "nativeShowLastWindow");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameActivity_setLowMem(JNIEnv *env, jobject o, jlong size)
{
    say(env, "setLowMem %lld", (long long) size);
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameActivity_okPressed(JNIEnv *env, jclass c, jint tag)
{
    say(env, "okPressed %d", tag);
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameActivity_cancelPressed(JNIEnv *env, jclass c, jint tag)
{
    say(env, "cancelPressed %d", tag);
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameActivity_nativeOnOBBMainFileUnzipping(JNIEnv *env, jclass c, jint n, jint total)
{
    say(env, "nativeOnOBBMainFileUnzipping %d %d", n, total);
}

JNIEXPORT void JNICALL Java_com_telrorix_wushuking_GameActivityIxtaRen_nativeGameLogin(JNIEnv *env, jclass c, jstring user, jstring sign)
{
    S(0, user); S(1, sign);
    say(env, "nativeGameLogin %s %s", s0, s1);
}

JNIEXPORT void JNICALL Java_com_telrorix_wushuking_GameActivityIxtaRen_nativeGameLogout(JNIEnv *env, jclass c)
{
    say(env, "nativeGameLogout");
}

JNIEXPORT void JNICALL Java_com_telrorix_wushuking_GameActivityIxtaRen_nativePaymentResultSuccess(JNIEnv *env, jclass c, jstring order)
{
    S(0, order);
    say(env, "nativePaymentResultSuccess %s", s0);
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameRender_InitPaths(JNIEnv *env, jclass c, jstring apk, jstring files,
        jstring resource, jstring name, jstring version, jstring device, jboolean es2, jstring os, jstring model, jint channel)
{
    S(0, apk); S(1, files); S(2, resource); S(3, name); S(4, version); S(5, device); S(6, os); S(7, model);
    say(env, "InitPaths %s %s %s %s %s %s %d %s %s %d", s0, s1, s2, s3, s4, s5, es2, s6, s7, channel);
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameRender_nativeOnPause(JNIEnv *env, jclass c)
{
    say(env, "nativeOnPause");
}

JNIEXPORT void JNICALL Java_com_ixtaren_GameRender_nativeOnResume(JNIEnv *env, jclass c)
{
    say(env, "nativeOnResume");
}

JNIEXPORT void JNICALL Java_com_ixtaren_SoundManager_OnPause(JNIEnv *env, jclass c)
{
    say(env, "SoundManager.OnPause");
}

JNIEXPORT void JNICALL Java_com_ixtaren_SoundManager_OnResume(JNIEnv *env, jclass c)
{
    say(env, "SoundManager.OnResume");
}
