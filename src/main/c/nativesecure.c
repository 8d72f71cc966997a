/* libnativesecure: hands the app the API base URL and its endpoints, each as URL-safe,
 * unpadded Base64 (the form App's callers decode). API_BASE is set by the build (pom.xml). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring encoded(JNIEnv *env, const char *path) {
    static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    size_t n = strlen(API_BASE) + strlen(path), i, o = 0;
    unsigned char *in = malloc(n + 1);
    char *out = malloc(n * 4 / 3 + 4);
    strcpy((char *) in, API_BASE);
    strcat((char *) in, path);
    for (i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = abc[v >> 18 & 63];
        out[o++] = abc[v >> 12 & 63];
        if (i + 1 < n) out[o++] = abc[v >> 6 & 63];
        if (i + 2 < n) out[o++] = abc[v & 63];
    }
    out[o] = 0;
    jstring s = (*env)->NewStringUTF(env, out);
    free(in);
    free(out);
    return s;
}

#define CALL(name, path) \
    JNIEXPORT jstring JNICALL Java_pelleza_lyricaleditor_effect_App_##name(JNIEnv *env, jclass c) { \
        return encoded(env, path); }

CALL(callurl, "")
CALL(callcategory, "category.php")
CALL(callvideo, "video.php")
CALL(callview, "view.php")
CALL(calllike, "like.php")
CALL(calldownload, "download.php")
