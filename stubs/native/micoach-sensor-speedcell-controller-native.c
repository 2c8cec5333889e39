/*
 * Stand-in for the native library "micoach-sensor-speedcell-controller-native" (JNI side of
 * com.lorvidex.micoach.speedcell.controller.DefaultSpeedCellController, the speed cell transfer
 * protocol), which is not available.
 *
 * There is no speed cell and nothing in the app reaches this controller (see the README): the
 * directory and file downloads are left out, and a call fails as a missing native method does. The
 * cell's clock is read and set through the Java callbacks; characteristic traffic and delays are
 * accepted and ignored.
 */
#include <time.h>

#include "jni-callbacks.h"

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_lorvidex_micoach_speedcell_controller_DefaultSpeedCellController_##name
#define IGNORED(name, ...) NATIVE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { }

/* Cell clock minus the host clock, in seconds. */
static long long time_offset;

/* Slave broadcast, acknowledge, burst and burst response (notified), then master broadcast,
 * acknowledge and burst (written). */
static const char *CHARACTERISTICS[] = {
    "00002101-0000-1000-8000-00805f9b34fb", "00002103-0000-1000-8000-00805f9b34fb",
    "00002105-0000-1000-8000-00805f9b34fb", "00002107-0000-1000-8000-00805f9b34fb",
    "00002102-0000-1000-8000-00805f9b34fb", "00002104-0000-1000-8000-00805f9b34fb",
    "00002108-0000-1000-8000-00805f9b34fb"
};

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_speedcell_controller_DefaultSpeedCellController_getRequiredCharacteristicsNative(
        JNIEnv *env, jobject self)
{
    return uuids(env, CHARACTERISTICS, 7);
}

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_speedcell_controller_DefaultSpeedCellController_getCharacteristicsForNotificationNative(
        JNIEnv *env, jobject self)
{
    return uuids(env, CHARACTERISTICS, 4);
}

NATIVE(getTimeNative)(JNIEnv *env, jobject self)
{
    time_t now = (time_t) (time(NULL) + time_offset);
    struct tm utc;

    gmtime_r(&now, &utc);
    call(env, self, "didFinishGetTime", "(IIIIII)V", utc.tm_year + 1900, utc.tm_mon + 1, utc.tm_mday,
         utc.tm_hour, utc.tm_min, utc.tm_sec);
}

NATIVE(setTimeNative)(JNIEnv *env, jobject self, jlong secondsSinceEpoch)
{
    time_offset = secondsSinceEpoch - (long long) time(NULL);
    call(env, self, "didFinishSetTime", "(Z)V", JNI_TRUE);
}

IGNORED(runLoopNative, jlong milliseconds)
IGNORED(didWriteValueForCharacteristicNative, jbyteArray value, jstring uuid)
IGNORED(didUpdateValueForCharacteristicNative, jbyteArray value, jstring uuid)
IGNORED(didFinishRequestedDelayNative)
IGNORED(resetNative)
