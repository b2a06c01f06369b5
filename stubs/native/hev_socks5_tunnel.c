/* Stand-in for libhev-socks5-tunnel.so, the native TUN-to-SOCKS5 tunnel that
 * com.belvetec.ang.service.TProxyService loads (a device-level engine that cannot run in a JVM).
 * It moves no packets: start records the config path and TUN descriptor it is given and reports
 * success, stop ends the running state, and the stats are the (zero) counters of a tunnel that
 * carried nothing. Built by app/prepare.py with the host's C compiler. */
#include <jni.h>
#include <string.h>

static int running;
static char config_path[4096];
static int tun_fd = -1;

JNIEXPORT jboolean JNICALL
Java_com_belvetec_ang_service_TProxyService_TProxyStartService(JNIEnv *env, jclass cls, jstring path, jint fd) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) return JNI_FALSE;
    strncpy(config_path, chars, sizeof(config_path) - 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    tun_fd = fd;
    running = 1;
    return JNI_TRUE;
}

JNIEXPORT jlongArray JNICALL
Java_com_belvetec_ang_service_TProxyService_TProxyGetStats(JNIEnv *env, jclass cls) {
    if (!running) return NULL;
    /* tx packets, tx bytes, rx packets, rx bytes */
    return (*env)->NewLongArray(env, 4);
}

JNIEXPORT void JNICALL
Java_com_belvetec_ang_service_TProxyService_TProxyStopService(JNIEnv *env, jclass cls) {
    running = 0;
    tun_fd = -1;
}
