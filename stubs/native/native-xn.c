/*
 * Stand-in for the native library native-xn that carbusiness/nlu/JniUtils loads (the real library is not
 * available). GetPublicKey returns a fixed, non-empty placeholder key; it is not the real key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ximalaya_ting_android_car_carbusiness_nlu_JniUtils_GetPublicKey(JNIEnv *env, jclass cls, jstring userKey)
{
    return (*env)->NewStringUTF(env, "placeholder-public-key");
}
