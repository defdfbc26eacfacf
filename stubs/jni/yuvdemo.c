/*
 * Stand-in for the native render plug-in libYUVDemo, which hands frames to Unity's renderer.
 * Unity's renderer is not here: the frames are taken and dropped.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_qihoo_unityrtc_controller_UnityLocalDataCallback_NV12ToARGB(JNIEnv *env, jobject self,
        jbyteArray frame, jint width, jint height) {
}

JNIEXPORT void JNICALL
Java_com_qihoo_unityrtc_controller_UnityLocalDataCallback_ARGBTOBuffer(JNIEnv *env, jobject self,
        jbyteArray frame, jint width, jint height) {
}

JNIEXPORT jint JNICALL
Java_com_qihoo_unityrtc_controller_UnityRenderCallback_setup(JNIEnv *env, jclass cls) {
    return 0;
}
