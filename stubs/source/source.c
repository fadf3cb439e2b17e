/*
 * Stand-in for the app's source-parsing native library libsource.so, which can't be had.
 * It holds the native functions that cc.beltavel.tv.service.WebViewService and WebMonitorService
 * declare: the page URL passes through unchanged, there are no scripts to run on the page (an
 * empty array), and a resource the page loads is accepted when it is a stream (its path ends in
 * .m3u8, .m3u, .mp4, .ts or .flv, query and fragment aside).
 * tools/android.sh builds it for this machine as the asset libsource.so, which SourceLibUpdater
 * copies and the backend stand-in (stubs/backend) serves as its download.
 */
#include <jni.h>
#include <string.h>
#include <strings.h>

/* The URL the WebView loads for a page source: the page itself. */
static jstring pass_url(JNIEnv *env, jstring url) {
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    jstring copy = (*env)->NewStringUTF(env, chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    return copy;
}

/* The scripts run once the page has finished: none. */
static jobjectArray no_scripts(JNIEnv *env) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    return (*env)->NewObjectArray(env, 0, string_class, NULL);
}

/* True when the path of the resource URL ends in a stream's extension. */
static jboolean is_stream(JNIEnv *env, jstring resource) {
    static const char *endings[] = {".m3u8", ".m3u", ".mp4", ".ts", ".flv"};
    const char *chars = (*env)->GetStringUTFChars(env, resource, NULL);
    size_t length = strcspn(chars, "?#");
    jboolean stream = JNI_FALSE;
    for (size_t i = 0; i < sizeof(endings) / sizeof(endings[0]); i++) {
        size_t n = strlen(endings[i]);
        if (length >= n && strncasecmp(chars + length - n, endings[i], n) == 0) {
            stream = JNI_TRUE;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, resource, chars);
    return stream;
}

JNIEXPORT jstring JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleWebUrl(JNIEnv *env, jobject self, jstring url) {
    return pass_url(env, url);
}

JNIEXPORT jobjectArray JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleJsfun(JNIEnv *env, jobject self) {
    return no_scripts(env);
}

JNIEXPORT jboolean JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleResource(JNIEnv *env, jobject self, jstring resource) {
    return is_stream(env, resource);
}

JNIEXPORT jstring JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorWebUrl(JNIEnv *env, jobject self, jstring url) {
    return pass_url(env, url);
}

JNIEXPORT jobjectArray JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorJsfun(JNIEnv *env, jobject self) {
    return no_scripts(env);
}

JNIEXPORT jboolean JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorResource(JNIEnv *env, jobject self, jstring resource) {
    return is_stream(env, resource);
}
