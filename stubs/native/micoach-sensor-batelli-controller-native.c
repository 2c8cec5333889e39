/*
 * Stand-in for the native library "micoach-sensor-batelli-controller-native" (JNI side of
 * com.lorvidex.micoach.batelli.controller.BatelliController, the watch protocol), which is not
 * available.
 *
 * There is no watch: every command is answered at once through the Java callbacks as a watch
 * would answer it (pairing, time, user profile, workout upload, calibration factor and firmware
 * update succeed, an empty image is refused; session download gives the free run recorded on the
 * watch (a test records it through WatchStandIn), session delete clears it). In dual mode the watch shows the phone's metrics (the tests read
 * them through WatchStandIn) and, once a test has set the pace its wearer runs at (WatchStandIn.runAt), answers each
 * metrics update with its own stride distance for the workout time; scenes and characteristic traffic are accepted and ignored.
 */
#include <time.h>

#include "jni-callbacks.h"

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_##name
#define IGNORED(name, ...) NATIVE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { }

static int paired;
static int dual_mode;
/* Watch clock (local seconds) minus the host clock. */
static long long time_offset;
static float calibration_factor = 1.0f;

/* Command send/receive and data send/receive characteristics (16-bit ids 2 to 5). */
static const char *ALL_CHARACTERISTICS[] = {
    "00000002-0000-1000-8000-00805f9b34fb", "00000003-0000-1000-8000-00805f9b34fb",
    "00000004-0000-1000-8000-00805f9b34fb", "00000005-0000-1000-8000-00805f9b34fb"
};
static const char *NOTIFIED_CHARACTERISTICS[] = {
    "00000003-0000-1000-8000-00805f9b34fb", "00000005-0000-1000-8000-00805f9b34fb"
};

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getRequiredCharacteristicsNative(
        JNIEnv *env, jobject self)
{
    return uuids(env, ALL_CHARACTERISTICS, 4);
}

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getCharacteristicsForNotificationNative(
        JNIEnv *env, jobject self)
{
    return uuids(env, NOTIFIED_CHARACTERISTICS, 2);
}

NATIVE(resetNative)(JNIEnv *env, jobject self)
{
    paired = 0;
    dual_mode = 0;
}

NATIVE(connectWithUserIdNative)(JNIEnv *env, jobject self, jstring userId)
{
    paired = 1;
    call(env, self, "onPairFinished", "(Z)V", JNI_TRUE);
}

NATIVE(connectWithUserConfigurationAndTimeNative)(JNIEnv *env, jobject self, jstring userId, jobject user, jlong timeStamp)
{
    paired = 1;
    time_offset = timeStamp - (long long) time(NULL);
    call(env, self, "onPairFinished", "(Z)V", JNI_TRUE);
}

NATIVE(getDeviceInfoNative)(JNIEnv *env, jobject self)
{
    call(env, self, "onDeviceInfo",
         "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
         JNI_TRUE, (*env)->NewStringUTF(env, "Stand-in"), (*env)->NewStringUTF(env, "Watch"),
         (*env)->NewStringUTF(env, "0000000001"), (*env)->NewStringUTF(env, "1.0"),
         (*env)->NewStringUTF(env, "1.0"), (*env)->NewStringUTF(env, "1.0"));
}

NATIVE(getDeviceTimeNative)(JNIEnv *env, jobject self)
{
    call(env, self, "onDeviceTime", "(ZJ)V", JNI_TRUE, (jlong) (time(NULL) + time_offset));
}

NATIVE(setDeviceTimeNative)(JNIEnv *env, jobject self, jlong timeStamp)
{
    time_offset = timeStamp - (long long) time(NULL);
    call(env, self, "onDeviceTime", "(ZJ)V", JNI_TRUE, timeStamp);
}

NATIVE(uploadWorkoutNative)(JNIEnv *env, jobject self, jobject workout)
{
    call(env, self, "onUploadWorkout", "(Z)V", JNI_TRUE);
}

NATIVE(writeUserConfigurationNative)(JNIEnv *env, jobject self, jobject user)
{
    call(env, self, "onUpdateUserProfile", "(Z)V", JNI_TRUE);
}

/* The free run recorded on the watch: start (ms), seconds, metres, kcal, average bpm. */
static int held;
static jlong run_start;
static jint run_values[4];

static jobject date(JNIEnv *env, jlong millis)
{
    jclass cls = (*env)->FindClass(env, "java/util/Date");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(J)V"), millis);
}

NATIVE(downloadAllSessionNative)(JNIEnv *env, jobject self)
{
    jclass sessionClass = (*env)->FindClass(env, "com/lorvidex/micoach/batelli/controller/BatelliSession");
    jclass markerClass = (*env)->FindClass(env, "com/lorvidex/micoach/batelli/controller/BatelliSessionMarker");
    jobject run;
    jobjectArray sessions;

    call(env, self, "onUpdateSyncProgress", "(F)V", 1.0);
    if (sessionClass == NULL || markerClass == NULL) {
        return;
    }
    if (!held) {
        call(env, self, "onFinishAllSessionDownload", "([Lcom/lorvidex/micoach/batelli/controller/BatelliSession;)V",
             (*env)->NewObjectArray(env, 0, sessionClass, NULL));
        return;
    }
    run = (*env)->NewObject(env, sessionClass, (*env)->GetMethodID(env, sessionClass, "<init>", "()V"));
    call(env, run, "setTypeInt", "(I)V", 0);
    call(env, run, "setWorkoutId", "(J)V", (jlong) 99);
    call(env, run, "setStartWorkoutTimestamp", "(Ljava/util/Date;)V", date(env, run_start));
    call(env, run, "setEndWorkoutTimestamp", "(Ljava/util/Date;)V", date(env, run_start + 1000LL * run_values[0]));
    call(env, run, "setAvgHeartRate", "(I)V", run_values[3]);
    call(env, run, "setTotalDistance", "(I)V", run_values[1]);
    call(env, run, "setTotalCalories", "(I)V", run_values[2]);
    call(env, run, "setDataPointsArray", "([Lcom/lorvidex/micoach/batelli/controller/BatelliSessionDataPoint;)V", NULL);
    call(env, run, "setMarkersArray", "([Lcom/lorvidex/micoach/batelli/controller/BatelliSessionMarker;)V",
         (*env)->NewObjectArray(env, 0, markerClass, NULL));
    call(env, run, "setSessionValid", "(Z)V", JNI_TRUE);
    sessions = (*env)->NewObjectArray(env, 1, sessionClass, run);
    call(env, self, "onFinishAllSessionDownload", "([Lcom/lorvidex/micoach/batelli/controller/BatelliSession;)V",
         sessions);
}

NATIVE(deleteAllSessionNative)(JNIEnv *env, jobject self)
{
    held = 0;
    call(env, self, "didFinishAllSessionDelete", "(Z)V", JNI_TRUE);
}

NATIVE(endSyncNative)(JNIEnv *env, jobject self)
{
    call(env, self, "onEndSyncAcknolidged", "(Z)V", paired ? JNI_TRUE : JNI_FALSE);
}

NATIVE(updateFirmwareNative)(JNIEnv *env, jobject self, jbyteArray firmware)
{
    /* an empty image is refused */
    jboolean received = firmware != NULL && (*env)->GetArrayLength(env, firmware) > 0;

    call(env, self, "onFirmwareUpdateProgress", "(F)V", 1.0);
    call(env, self, "onFirmwareUpdateFinish", "(Z)V", received);
}

NATIVE(writeCalibrationFactorNative)(JNIEnv *env, jobject self, jfloat factor)
{
    calibration_factor = factor;
    call(env, self, "onWriteCalibrationFactorFinish", "(Z)V", JNI_TRUE);
}

NATIVE(readCalibrationFactorNative)(JNIEnv *env, jobject self)
{
    call(env, self, "onReadCalibrationFactorFinish", "(ZF)V", JNI_TRUE, (double) calibration_factor);
}

NATIVE(startDualModeNative)(JNIEnv *env, jobject self)
{
    dual_mode = 1;
}

NATIVE(startDualModeAssessmentNative)(JNIEnv *env, jobject self)
{
    dual_mode = 1;
}

NATIVE(startDualModeForCoachedWorkoutNative)(JNIEnv *env, jobject self)
{
    dual_mode = 1;
}

NATIVE(startDualModeForStrengthAndFlexWorkoutNative)(JNIEnv *env, jobject self)
{
    dual_mode = 1;
}

NATIVE(endDualModeNative)(JNIEnv *env, jobject self)
{
    dual_mode = 0;
}

/* What the watch shows in dual mode: the phone's last workout time, distance, heart rate, calories. */
static jint shown[4];

static void show(JNIEnv *env, jobject readings)
{
    static const char *GETTERS[] = { "getWorkoutTime", "getDistance", "getHeartRate", "getCalories" };
    jclass cls = (*env)->GetObjectClass(env, readings);
    int i;

    for (i = 0; dual_mode && i < 4; i++) {
        shown[i] = (*env)->CallIntMethod(env, readings, (*env)->GetMethodID(env, cls, GETTERS[i], "()I"));
    }
}

/* The wearer's speed as the watch's stride sensor measures it (m/s; 0 until a test sets it). */
static jfloat stride_speed;

NATIVE(dualModeUpdateInstantMetricsNative)(JNIEnv *env, jobject self, jobject readings)
{
    jclass cls = (*env)->GetObjectClass(env, readings);
    jobject own;

    show(env, readings);
    if (!dual_mode || stride_speed <= 0) {
        return;
    }
    own = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    call(env, own, "setWorkoutTime", "(I)V", shown[0]);
    call(env, own, "setDistance", "(I)V", (jint) (stride_speed * shown[0]));
    call(env, self, "didUpdateSensorReading", "(Lcom/lorvidex/micoach/batelli/controller/BatelliSensorReadings;)V", own);
}

NATIVE(dualModeUpdateSummaryMetricsNative)(JNIEnv *env, jobject self, jobject readings)
{
    show(env, readings);
}

/* The watch as the tests use it (WatchStandIn.recordRun(), runAt(), inDualMode(), shown()). */
JNIEXPORT void JNICALL Java_com_lorvidex_micoach_sensor_testsupport_WatchStandIn_recordRunNative(JNIEnv *env, jclass cls,
        jlong start, jint seconds, jint metres, jint kcal, jint bpm)
{
    held = 1;
    run_start = start;
    run_values[0] = seconds;
    run_values[1] = metres;
    run_values[2] = kcal;
    run_values[3] = bpm;
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_sensor_testsupport_WatchStandIn_runAtNative(JNIEnv *env, jclass cls,
        jfloat metresPerSecond)
{
    stride_speed = metresPerSecond;
}

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_sensor_testsupport_WatchStandIn_inDualModeNative(JNIEnv *env, jclass cls)
{
    return dual_mode ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jintArray JNICALL Java_com_lorvidex_micoach_sensor_testsupport_WatchStandIn_shownNative(JNIEnv *env, jclass cls)
{
    jintArray result = (*env)->NewIntArray(env, 4);

    (*env)->SetIntArrayRegion(env, result, 0, 4, shown);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_isInDualModeNative(
        JNIEnv *env, jobject self)
{
    return dual_mode ? JNI_TRUE : JNI_FALSE;
}

IGNORED(startSyncNative)
IGNORED(rebootBatelliNative, jboolean fullReboot)
IGNORED(didUpdateCharacteristicsNative, jbyteArray value, jstring uuid)
IGNORED(didWriteCharacteristicsNative, jbyteArray value, jstring uuid)
IGNORED(dualModeStartWorkoutNative)
IGNORED(dualModeReadyNative)
IGNORED(dualModeStopWorkoutNative)
IGNORED(dualModePauseWorkoutNative)
IGNORED(dualModeResumeWorkoutNative)
IGNORED(dualModeSceneAWZoneUpNative, jint color)
IGNORED(dualModeSceneAWZoneUpVibraNative, jint color)
IGNORED(dualModeSceneAWZoneDownNative, jint color)
IGNORED(dualModeSceneAWZoneNative, jint color, jint timeInZone, jint percentage)
IGNORED(dualModeSceneAWEndCountdownNative)
IGNORED(dualModeSceneSpeedUpNative, jint color)
IGNORED(dualModeSceneSlowDownNative, jint color)
IGNORED(dualModeSceneKeepUpNative, jint color)
IGNORED(dualModeSceneZoneChangeUpNative, jint color, jint countdown)
IGNORED(dualModeSceneZoneChangeDownNative, jint color, jint countdown)
IGNORED(dualModeSceneZoneChangeKeepUpNative, jint color, jint countdown)
IGNORED(dualModeSceneSplitTimeNative, jint split, jint total, jint pace)
IGNORED(dualModeSceneSplitDistanceNative, jint split, jint total, jint pace)
IGNORED(dualModeSceneAutoLapTimeNative, jint split, jint total, jint pace)
IGNORED(dualModeSceneAutoLapDistanceNative, jint split, jint total, jint pace)
IGNORED(dualModeDisplayHeartRateLostNative)
IGNORED(dualModeDisplayHeartRateFoundNative)
