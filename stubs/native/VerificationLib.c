/* Stand-in for libVerificationLib.so, the native release-signature check that
 * com.belvetec.ang.util.Intro loads. The signing certificate it compares against cannot be had,
 * so it always refuses: checkSha1 answers false and the release check stays in force. Built by
 * app/prepare.py with the host's C compiler. */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_belvetec_ang_util_Intro_checkSha1(JNIEnv *env, jobject self, jobject context) {
    return JNI_FALSE;
}
