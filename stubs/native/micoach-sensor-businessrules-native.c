/*
 * Stand-in for the native library "micoach-sensor-businessrules-native" (JNI side of
 * com.lorvidex.micoach.x_cell.businessrules.XCellBusinessRules), which is not available.
 *
 * The X_Cell's session format is not known here and nothing in the app reaches the parser (see the
 * README), so the library only lets the class load: parseSessionDataNative is left out and a call
 * fails as a missing native method does (UnsatisfiedLinkError).
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
