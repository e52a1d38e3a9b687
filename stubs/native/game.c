/* Stand-in for the native game (libgame): one JNI function for each native method that the Java
 * side calls into the game. Each prints "<name>(<args>)" on one line and hands the same line to
 * standin.NativeLog.received, so tests read what the native game received. */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *line)
{
    printf("%s\n", line);
    fflush(stdout);
    jclass log = (*env)->FindClass(env, "standin/NativeLog");
    if (log == NULL)
        return;
    jmethodID received = (*env)->GetStaticMethodID(env, log, "received", "(Ljava/lang/String;)V");
    if (received != NULL) {
        jstring jline = (*env)->NewStringUTF(env, line);
        (*env)->CallStaticVoidMethod(env, log, received, jline);
        (*env)->DeleteLocalRef(env, jline);
    }
    (*env)->DeleteLocalRef(env, log);
}

static void record_string(JNIEnv *env, const char *name, jstring value)
{
    const char *text = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    int size = snprintf(NULL, 0, "%s(%s)", name, text == NULL ? "null" : text) + 1;
    char line[size];
    snprintf(line, size, "%s(%s)", name, text == NULL ? "null" : text);
    if (text != NULL)
        (*env)->ReleaseStringUTFChars(env, value, text);
    record(env, line);
}

static void record_int(JNIEnv *env, const char *name, jint value)
{
    char line[96];
    snprintf(line, sizeof line, "%s(%d)", name, (int) value);
    record(env, line);
}

JNIEXPORT void JNICALL
Java_com_tortatix_mini_condor_NetworkStateReceiver_SetNetworkTypeCodeJAVA(JNIEnv *env, jclass cls, jint typeCode)
{
    record_int(env, "SetNetworkTypeCodeJAVA", typeCode);
}

JNIEXPORT void JNICALL
Java_com_tortatix_mini_condor_BatteryStateReceiver_SetBatteryCodeAndContentJAVA(JNIEnv *env, jclass cls, jint code, jint content)
{
    char line[96];
    snprintf(line, sizeof line, "SetBatteryCodeAndContentJAVA(%d, %d)", (int) code, (int) content);
    record(env, line);
}

JNIEXPORT void JNICALL
Java_com_dorrolin_engine_photo_ImagePicker_nativeOnPhotoResult(JNIEnv *env, jclass cls, jstring result)
{
    record_string(env, "nativeOnPhotoResult", result);
}

JNIEXPORT void JNICALL
Java_com_tortatix_mini_condor_JniProxy_nativeOnLogined(JNIEnv *env, jclass cls, jint code)
{
    record_int(env, "nativeOnLogined", code);
}

JNIEXPORT void JNICALL
Java_com_tortatix_mini_condor_JniProxy_nativeAutoLogin(JNIEnv *env, jclass cls)
{
    record(env, "nativeAutoLogin()");
}

JNIEXPORT void JNICALL
Java_com_tortatix_mini_condor_JniProxy_nativeSetMAC(JNIEnv *env, jclass cls, jstring mac)
{
    record_string(env, "nativeSetMAC", mac);
}
