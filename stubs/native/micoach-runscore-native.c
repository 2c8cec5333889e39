/*
 * Stand-in for the native library "micoach-runscore-native" (JNI side of
 * com.lorvidex.micoach.runscore.RunScoreNativeImpl), which is not available.
 *
 * Run score by a simple formula: 1000 points at a reference best time, 0 points at walking pace
 * (0.6 s per metre), linear in between. The best time for a distance d in metres is
 * c * d^e seconds (male c = 0.0754, e = 1.0801; female c = 0.0856, e = 1.0790), 0.6 % slower
 * for every year of age over 35. The result goes back through the Java callbacks.
 */
#include <jni.h>
#include <math.h>

static float run_score(int male, int age, int distance, int duration)
{
    double best, walk;

    if (distance <= 0 || duration <= 0) {
        return 0;
    }
    best = (male ? 0.0754 : 0.0856) * pow(distance, male ? 1.0801 : 1.0790);
    if (age > 35) {
        best *= 1 + 0.006 * (age - 35);
    }
    walk = 0.6 * distance;
    return (float) (1000 * (walk - duration) / (walk - best));
}

static void answer(JNIEnv *env, jobject self, const char *callback, float score)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, cls, callback, "(F)V");

    if (mid != NULL) {
        (*env)->CallVoidMethod(env, self, mid, (jdouble) score);
    }
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_calculateRunScoreForMaleUserNative(
        JNIEnv *env, jobject self, jint age, jint distance, jint duration)
{
    answer(env, self, "calculateRunScoreForMaleUserCallback", run_score(1, age, distance, duration));
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_calculateRunScoreForFemaleUserNative(
        JNIEnv *env, jobject self, jint age, jint distance, jint duration)
{
    answer(env, self, "calculateRunScoreForFemaleUserCallback", run_score(0, age, distance, duration));
}
