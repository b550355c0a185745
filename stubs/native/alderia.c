/* Stand-in for the native library "alderia": value() returns the base URL from the Java system
   property "alderia.api.base" (default http://127.0.0.1:8350/) followed by the key; it decodes
   nothing and ignores idCode. init() does nothing. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_alderia_base_SecurityInterface_value(JNIEnv *env, jclass cls, jstring key, jstring idCode)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "alderia.api.base");
    jstring def = (*env)->NewStringUTF(env, "http://127.0.0.1:8350/");
    jstring base = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, name, def);
    const char *b = (*env)->GetStringUTFChars(env, base, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    char *url = malloc(strlen(b) + strlen(k) + 1);
    jstring result;
    strcpy(url, b);
    strcat(url, k);
    result = (*env)->NewStringUTF(env, url);
    free(url);
    (*env)->ReleaseStringUTFChars(env, base, b);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}

JNIEXPORT void JNICALL Java_com_alderia_common_AlderiaProcess_init(JNIEnv *env, jclass cls, jobject context)
{
}
