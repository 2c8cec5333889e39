/*
 * Stand-in for the native library "micoach-sensor-businessrules-native" (JNI side of
 * com.lorvidex.micoach.x_cell.businessrules.XCellBusinessRules), which is not available.
 *
 * The X_cell session format is not known here, so every session parses as one without events:
 * the Java callbacks receive a new SessionData, then an empty array for each kind of event and
 * no interval hustle values.
 */
#include <jni.h>
#include <stddef.h>
#include <stdio.h>

#define EVENTS "com/lorvidex/micoach/x_cell/service/sensor/xcell/model/event/"

static const char *EVENT_CALLBACKS[][2] = {
    {"parseCutsCallback", EVENTS "CutEvent"},
    {"parseSprintsCallback", EVENTS "SprintEvent"},
    {"parseHeartsCallback", EVENTS "HeartEvent"},
    {"parseJumpsCallback", EVENTS "JumpEvent"},
    {"parseBatteriesCallback", EVENTS "BatteryEvent"},
    {"parseButtonsCallback", EVENTS "ButtonEvent"},
    {"parseOrientationsCallback", EVENTS "OrientationEvent"}
};

/* Calls a void callback with one argument; false if it could not be called or threw. */
static int call(JNIEnv *env, jobject self, const char *name, const char *sig, jobject arg)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);

    if (mid != NULL && arg != NULL) {
        (*env)->CallVoidMethod(env, self, mid, arg);
    }
    (*env)->DeleteLocalRef(env, cls);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_x_1cell_businessrules_XCellBusinessRules_parseSessionDataNative(
        JNIEnv *env, jobject self, jbyteArray rawData, jlong deviceTime)
{
    char sig[200];
    size_t i;
    jclass cls = (*env)->FindClass(env, "com/lorvidex/micoach/x_cell/service/sensor/xcell/model/session/SessionData");

    if (cls == NULL || !call(env, self, "parseSessionDataBaseCallback",
            "(Lcom/lorvidex/micoach/x_cell/service/sensor/xcell/model/session/SessionData;)V",
            (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V")))) {
        return;
    }
    for (i = 0; i < sizeof EVENT_CALLBACKS / sizeof EVENT_CALLBACKS[0]; i++) {
        cls = (*env)->FindClass(env, EVENT_CALLBACKS[i][1]);
        snprintf(sig, sizeof sig, "([L%s;)V", EVENT_CALLBACKS[i][1]);
        if (cls == NULL || !call(env, self, EVENT_CALLBACKS[i][0], sig, (*env)->NewObjectArray(env, 0, cls, NULL))) {
            return;
        }
        (*env)->DeleteLocalRef(env, cls);
    }
    call(env, self, "parseIntervalHustlesCallback", "([D)V", (*env)->NewDoubleArray(env, 0));
}
