/*
 * Stand-in for the native library "micoach-sensor-speedcell-native" (JNI side of
 * com.lorvidex.micoach.speedcell.DefaultSpeedCellBusinessRules), which is not available.
 *
 * The speed cell file format is not known here and nothing in the app reaches the parser (see the
 * README): parseRawDataNative is left out, and a call fails as a missing native method does. The
 * statistics are worked out from the given session records: top and mean speed, overall length
 * (first to last time stamp) and active length (the seconds leading up to records with a speed
 * above zero); the other figures stay zero.
 */
#include <jni.h>

static const char *RECORD_CLASS = "com/lorvidex/micoach/speedcell/model/SessionRecord";

static void set_float(JNIEnv *env, jobject stats, const char *setter, float value)
{
    jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, stats), setter, "(F)V");
    (*env)->CallVoidMethod(env, stats, mid, (jdouble) value);
}

static void set_int(JNIEnv *env, jobject stats, const char *setter, int value)
{
    jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, stats), setter, "(I)V");
    (*env)->CallVoidMethod(env, stats, mid, (jint) value);
}

/* Makes a statistics object of the given class and fills in its general figures. */
static jobject statistics(JNIEnv *env, const char *className, jobjectArray records)
{
    jclass statsClass = (*env)->FindClass(env, className);
    jclass recordClass = (*env)->FindClass(env, RECORD_CLASS);
    jobject stats;
    jmethodID getTimeStamp, getSpeed;
    jsize count, i;
    float speed, max = 0, sum = 0;
    int stamp, first = 0, previous = 0, active = 0;

    if (statsClass == NULL || recordClass == NULL) {
        return NULL;
    }
    stats = (*env)->NewObject(env, statsClass, (*env)->GetMethodID(env, statsClass, "<init>", "()V"));
    getTimeStamp = (*env)->GetMethodID(env, recordClass, "getTimeStamp", "()I");
    getSpeed = (*env)->GetMethodID(env, recordClass, "getSpeed", "()F");
    count = records == NULL ? 0 : (*env)->GetArrayLength(env, records);
    for (i = 0; i < count; i++) {
        jobject record = (*env)->GetObjectArrayElement(env, records, i);
        stamp = (*env)->CallIntMethod(env, record, getTimeStamp);
        speed = (*env)->CallFloatMethod(env, record, getSpeed);
        (*env)->DeleteLocalRef(env, record);
        if (i == 0) {
            first = stamp;
        } else if (speed > 0) {
            active += stamp - previous;
        }
        previous = stamp;
        max = speed > max ? speed : max;
        sum += speed;
    }
    set_float(env, stats, "setSpeedGameMax", max);
    set_float(env, stats, "setSpeedGameAvg", count > 0 ? sum / count : 0);
    set_int(env, stats, "setSecondsOverallGameLength", count > 0 ? previous - first : 0);
    set_int(env, stats, "setSecondsActiveGameLength", active);
    return stats;
}

JNIEXPORT jobject JNICALL Java_com_lorvidex_micoach_speedcell_DefaultSpeedCellBusinessRules_createStatisticsForBasketballNative(
        JNIEnv *env, jobject self, jobjectArray records, jobject zoneInfo, jint age, jint gender)
{
    return statistics(env, "com/lorvidex/micoach/speedcell/model/BurstAndFastBreakStatistics", records);
}

JNIEXPORT jobject JNICALL Java_com_lorvidex_micoach_speedcell_DefaultSpeedCellBusinessRules_createStatisticsForTennis(
        JNIEnv *env, jobject self, jobjectArray records, jobject zoneInfo, jint age, jint gender)
{
    return statistics(env, "com/lorvidex/micoach/speedcell/model/RallyAndPlayStatistics", records);
}

JNIEXPORT jobject JNICALL Java_com_lorvidex_micoach_speedcell_DefaultSpeedCellBusinessRules_createStatisticsForFootballNative(
        JNIEnv *env, jobject self, jobjectArray records, jobject zoneInfo, jint age, jint gender)
{
    return statistics(env, "com/lorvidex/micoach/speedcell/model/GeneralStatistics", records);
}
