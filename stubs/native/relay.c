/*
 * Stand-in for the native relay and registration library of RelayHandler and RegistrationHandler
 * (outside code that can't be had). The relay forwards nothing: it reports "starting" then
 * "relaying" from its own thread, as the real relay reports its progress, and "stopped" when
 * stopped. Registration checks its parameters and that the registration server accepts a
 * connection. Built by the Maven build with gcc into target/native/librelay.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static JavaVM *vm;
static jobject relay;

static void report(JNIEnv *env, int status) {
    jclass cls = (*env)->GetObjectClass(env, relay);
    (*env)->CallVoidMethod(env, relay, (*env)->GetMethodID(env, cls, "reportStatus", "(I)V"), status);
}

static void *relay_thread(void *arg) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    report(env, 1);
    usleep(50000);
    report(env, 2);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jint JNICALL Java_valtavex_android_handlers_RelayHandler_startRelayNative(
        JNIEnv *env, jobject self, jstring input, jstring output, jstring directory) {
    pthread_t thread;
    if (input == NULL || output == NULL) return -1;
    (*env)->GetJavaVM(env, &vm);
    if (relay != NULL) (*env)->DeleteGlobalRef(env, relay);
    relay = (*env)->NewGlobalRef(env, self);
    if (pthread_create(&thread, NULL, relay_thread, NULL) != 0) return -1;
    pthread_detach(thread);
    return 0;
}

JNIEXPORT jint JNICALL Java_valtavex_android_handlers_RelayHandler_stopRelayNative(JNIEnv *env, jobject self) {
    if (relay != NULL) report(env, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_valtavex_android_handlers_RegistrationHandler_startRegistrationNative(
        JNIEnv *env, jobject self, jstring ip, jstring port, jstring domain, jstring video, jstring directory) {
    struct sockaddr_in address;
    const char *host, *service;
    int fd, connected;
    if (ip == NULL || port == NULL || domain == NULL || video == NULL) return -2;
    host = (*env)->GetStringUTFChars(env, ip, NULL);
    service = (*env)->GetStringUTFChars(env, port, NULL);
    memset(&address, 0, sizeof(address));
    address.sin_family = AF_INET;
    address.sin_port = htons((unsigned short) atoi(service));
    connected = inet_pton(AF_INET, host, &address.sin_addr) == 1 && address.sin_port != 0 ? 0 : -2;
    (*env)->ReleaseStringUTFChars(env, ip, host);
    (*env)->ReleaseStringUTFChars(env, port, service);
    if (connected != 0) return -2;
    fd = socket(AF_INET, SOCK_STREAM, 0);
    connected = fd >= 0 && connect(fd, (struct sockaddr *) &address, sizeof(address)) == 0;
    if (fd >= 0) close(fd);
    return connected ? 0 : -12;
}
