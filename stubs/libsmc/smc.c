/*
 * Stand-in for libsmc, the product's native engine (absent: the app loads it but does not hold it).
 * It does not run the engine's JS logic. It keeps the APK path and JS context it is given (and logs
 * them under the tag "smc"), loops requests and events queued by JscBridge back to JS through
 * JscBridge.postMessage, and answers UtilsModule.nativeInvoke with the values of DeviceInfo's
 * private getters, called through JNI.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct item {
    char *json;
    struct item *next;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct item *head, *tail;
static char *apk_path;
static jlong js_context;

static void log_info(JNIEnv *env, const char *what, const char *value) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    char *msg = malloc(strlen(what) + strlen(value) + 2);
    sprintf(msg, "%s %s", what, value);
    jstring tag = (*env)->NewStringUTF(env, "smc");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, text);
    free(msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeSetApkPath(JNIEnv *env, jclass cls, jstring path) {
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    free(apk_path);
    apk_path = strdup(s);
    pthread_mutex_unlock(&lock);
    log_info(env, "apk", s);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeInit(JNIEnv *env, jclass cls, jlong context) {
    char value[32];
    pthread_mutex_lock(&lock);
    js_context = context;
    pthread_mutex_unlock(&lock);
    snprintf(value, sizeof value, "%lld", (long long) context);
    log_info(env, "init", value);
}

/* Queues the JSON, then asks JscBridge to run the queue on the JS thread. */
static void enqueue(JNIEnv *env, jclass cls, jstring call) {
    const char *s = (*env)->GetStringUTFChars(env, call, NULL);
    struct item *it = malloc(sizeof *it);
    it->json = strdup(s);
    it->next = NULL;
    (*env)->ReleaseStringUTFChars(env, call, s);
    pthread_mutex_lock(&lock);
    if (tail) tail->next = it; else head = it;
    tail = it;
    pthread_mutex_unlock(&lock);
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "runOnJsQueueThread", "()V"));
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeDebugRequest(JNIEnv *env, jclass cls, jstring call) {
    enqueue(env, cls, call);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeDebugDispatchEvent(JNIEnv *env, jclass cls, jstring call) {
    enqueue(env, cls, call);
}

/* Hands each queued JSON back to JS through JscBridge.postMessage, oldest first. */
JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeRunOnJsQueueThread(JNIEnv *env, jclass cls) {
    jmethodID post = (*env)->GetStaticMethodID(env, cls, "postMessage", "(Ljava/lang/String;)V");
    for (;;) {
        pthread_mutex_lock(&lock);
        struct item *it = head;
        if (it) {
            head = it->next;
            if (!head) tail = NULL;
        }
        pthread_mutex_unlock(&lock);
        if (!it) return;
        jstring json = (*env)->NewStringUTF(env, it->json);
        free(it->json);
        free(it);
        (*env)->CallStaticVoidMethod(env, cls, post, json);
        (*env)->DeleteLocalRef(env, json);
        if ((*env)->ExceptionCheck(env)) return;
    }
}

/* Appends s to out as a JSON string literal; out has room for 6 bytes per byte of s plus 2. */
static char *put_string(char *out, const char *s) {
    *out++ = '"';
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') {
            *out++ = '\\';
            *out++ = c;
        } else if (c < 0x20) {
            out += sprintf(out, "\\u%04x", c);
        } else {
            *out++ = c;
        }
    }
    *out++ = '"';
    *out = 0;
    return out;
}

/* {"<key>": "<value>"}, or {"<key>": null} when value is NULL. */
static jstring answer(JNIEnv *env, const char *key, const char *value) {
    char *buf = malloc(strlen(key) * 6 + (value ? strlen(value) * 6 : 4) + 16);
    char *p = buf;
    *p++ = '{';
    p = put_string(p, key);
    *p++ = ':';
    if (value) put_string(p, value); else strcpy(p, "null");
    strcat(buf, "}");
    jstring result = (*env)->NewStringUTF(env, buf);
    free(buf);
    return result;
}

/* Skips a JSON string starting at s (at its opening quote); returns the char after the closing quote. */
static const char *skip_string(const char *s) {
    for (s++; *s && *s != '"'; s++) {
        if (*s == '\\' && s[1]) s++;
    }
    return *s ? s + 1 : s;
}

/* Copies the string value of the top-level key "method" into name; returns 0 when there is none. */
static int find_method(const char *json, char *name, size_t size) {
    int depth = 0;
    const char *s = json;
    while (*s) {
        if (*s == '{' || *s == '[') {
            depth++;
            s++;
        } else if (*s == '}' || *s == ']') {
            depth--;
            s++;
        } else if (*s == '"') {
            const char *start = s + 1, *end = skip_string(s);
            s = end;
            if (depth != 1 || end - start != 7 || strncmp(start, "method\"", 7) != 0) continue;
            while (*s == ' ' || *s == '\t' || *s == '\n' || *s == '\r') s++;
            if (*s != ':') continue;
            for (s++; *s == ' ' || *s == '\t' || *s == '\n' || *s == '\r'; s++);
            if (*s != '"') return 0;
            start = s + 1;
            end = skip_string(s) - 1;
            if (end < start || (size_t) (end - start) >= size || memchr(start, '\\', end - start)) return 0;
            memcpy(name, start, end - start);
            name[end - start] = 0;
            return 1;
        } else {
            s++;
        }
    }
    return 0;
}

/*
 * Answers {"method": "<name>", ...} with DeviceInfo.<name>(): a value that is a JSON object is the
 * answer itself (getDeviceInfo), any other value is answered as {"result": value}. Requests naming
 * no DeviceInfo getter are answered with {"error": ...}.
 */
JNIEXPORT jstring JNICALL Java_com_velrilor_smc_UtilsModule_nativeInvoke(JNIEnv *env, jclass cls, jstring params) {
    static const char *methods[] = {"getDeviceInfo", "getVersionInfo", "getWritablePath", "getSharedPath"};
    char name[64], error[128];
    const char *s = (*env)->GetStringUTFChars(env, params, NULL);
    int found = find_method(s, name, sizeof name);
    (*env)->ReleaseStringUTFChars(env, params, s);
    if (!found) return answer(env, "error", "no method");
    for (size_t i = 0; i < sizeof methods / sizeof *methods; i++) {
        if (strcmp(name, methods[i]) != 0) continue;
        jclass info = (*env)->FindClass(env, "com/velrilor/smc/DeviceInfo");
        jmethodID m = (*env)->GetStaticMethodID(env, info, name, "()Ljava/lang/String;");
        jstring value = (jstring) (*env)->CallStaticObjectMethod(env, info, m);
        if ((*env)->ExceptionCheck(env)) return NULL;
        if (value == NULL) return answer(env, "result", NULL);
        const char *v = (*env)->GetStringUTFChars(env, value, NULL);
        jstring result = v[0] == '{' ? value : answer(env, "result", v);
        (*env)->ReleaseStringUTFChars(env, value, v);
        return result;
    }
    snprintf(error, sizeof error, "unknown method %s", name);
    return answer(env, "error", error);
}
