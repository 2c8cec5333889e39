/*
 * Helpers shared by the native stand-ins of the sensor controllers (see the .c files beside it):
 * calling back into the Java side and handing it lists of UUID strings.
 */
#ifndef STUB_JNI_CALLBACKS_H
#define STUB_JNI_CALLBACKS_H

#include <jni.h>
#include <stdarg.h>

static void call(JNIEnv *env, jobject self, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID mid;
    va_list args;

    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    cls = (*env)->GetObjectClass(env, self);
    mid = (*env)->GetMethodID(env, cls, name, sig);
    if (mid != NULL) {
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, self, mid, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static jobjectArray uuids(JNIEnv *env, const char **list, int count)
{
    jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    int i;

    for (i = 0; result != NULL && i < count; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, list[i]));
    }
    return result;
}


#endif
