/*
 * Stand-in for the game engine (libg, libfmod) and the SDKs' native libraries (TDataMaster,
 * GameletAPI, pxauth), which are not here. The build makes this one file into each of those
 * libraries. Every native method that a built class declares is here; each logs its name and
 * arguments through android.util.Log under the tag "native", so a run and a test can read what
 * reached native code.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logf_native(JNIEnv *env, const char *fmt, ...) {
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "native");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

/* Logs name and one string argument ("null" for null). */
static void log_string(JNIEnv *env, const char *name, jstring s) {
    if (s == NULL) {
        logf_native(env, "%s null", name);
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    logf_native(env, "%s %s", name, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void log_strings(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : "null";
    const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : "null";
    logf_native(env, "%s %s %s", name, ca, cb);
    if (a) (*env)->ReleaseStringUTFChars(env, a, ca);
    if (b) (*env)->ReleaseStringUTFChars(env, b, cb);
}

/* --- com.sellerex.titan.TitanApplication --- */

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanApplication_nOnNativeLibrariesLoaded(JNIEnv *env, jclass c) {
    logf_native(env, "nOnNativeLibrariesLoaded");
}

/* --- com.sellerex.titan.GameApp --- */

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_nOnApplicationCreate(JNIEnv *env, jclass c) {
    logf_native(env, "nOnApplicationCreate");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_nOnTouchEvent(JNIEnv *env, jclass c, jint type, jint x, jint y, jint id) {
    logf_native(env, "nOnTouchEvent %d %d %d %d", type, x, y, id);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_nOnSurfaceCreated(JNIEnv *env, jclass c, jobject surface) {
    logf_native(env, "nOnSurfaceCreated");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_nOnSurfaceChanged(JNIEnv *env, jclass c, jobject surface, jint w, jint h) {
    logf_native(env, "nOnSurfaceChanged %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_nOnSurfaceDestroyed(JNIEnv *env, jclass c, jobject surface) {
    logf_native(env, "nOnSurfaceDestroyed");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentWaiting(JNIEnv *env, jclass c, jboolean waiting) {
    logf_native(env, "setTencentWaiting %s", waiting ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentLoggedOut(JNIEnv *env, jclass c, jint reason) {
    logf_native(env, "setTencentLoggedOut %d", reason);
}

/* --- mouse.MouseEvents --- */

JNIEXPORT void JNICALL Java_mouse_MouseEvents_onMouseMove(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    logf_native(env, "onMouseMove %g %g", x, y);
}

JNIEXPORT void JNICALL Java_mouse_MouseEvents_onMouseScroll(JNIEnv *env, jclass c, jfloat h, jfloat v) {
    logf_native(env, "onMouseScroll %g %g", h, v);
}

/* --- com.sellerex.titan.LocationService --- */

JNIEXPORT void JNICALL Java_com_sellerex_titan_LocationService_locationChanged(JNIEnv *env, jclass c, jlong p, jdouble lat, jdouble lon) {
    logf_native(env, "locationChanged %lld %g %g", (long long) p, lat, lon);
}

/* --- com.sellerex.titan.VirtualKeyboardHandler --- */

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_inputTextChanged(JNIEnv *env, jclass c, jstring text) {
    log_string(env, "inputTextChanged", text);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_inputEscPressed(JNIEnv *env, jclass c) {
    logf_native(env, "inputEscPressed");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_inputOkPressed(JNIEnv *env, jclass c) {
    logf_native(env, "inputOkPressed");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_inputSelectionChanged(JNIEnv *env, jclass c, jint start, jint end) {
    logf_native(env, "inputSelectionChanged %d %d", start, end);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_inputKeyboardDismissed(JNIEnv *env, jclass c) {
    logf_native(env, "inputKeyboardDismissed");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_keyboardSizeChanged(JNIEnv *env, jclass c, jfloat x, jfloat y) {
    logf_native(env, "keyboardSizeChanged %g %g", x, y);
}

/* The engine's fonts are not here: the path asked for is the path given. */
JNIEXPORT jstring JNICALL Java_com_sellerex_titan_VirtualKeyboardHandler_getFontPath(JNIEnv *env, jclass c, jstring path) {
    log_string(env, "getFontPath", path);
    return path;
}

/* --- com.sellerex.titan.tencent.Pandora --- */

JNIEXPORT void JNICALL Java_com_sellerex_titan_tencent_Pandora_nOnSDKMessageDelegate(JNIEnv *env, jclass c, jstring message) {
    log_string(env, "nOnSDKMessageDelegate", message);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_tencent_Pandora_nOnViewCreatedDelegate(JNIEnv *env, jclass c, jstring appid, jstring info) {
    log_strings(env, "nOnViewCreatedDelegate", appid, info);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_tencent_Pandora_nOnViewAboutToDestroyDelegate(JNIEnv *env, jclass c, jstring appid, jstring info) {
    log_strings(env, "nOnViewAboutToDestroyDelegate", appid, info);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_tencent_Pandora_nOnRefreshUserDataDelegate(JNIEnv *env, jclass c) {
    logf_native(env, "nOnRefreshUserDataDelegate");
}

/* --- Gamelet SDK (com.rallaria.gamelet.api): the Gamelet core and pxauth --- */

/* --- MSDK PixUI plug-in (com.syrotro.gcloud.msdk.pixui) --- */

/* A message to the plug-in's JS side; the JS runtime is not here, so the message is only logged. */
JNIEXPORT void JNICALL Java_com_syrotro_gcloud_msdk_pixui_core_tools_MSDKPIXMessageUtils_nativeSendMsgToJs(JNIEnv *env, jclass c, jstring seqID, jstring name, jstring json) {
    const char *cs = seqID ? (*env)->GetStringUTFChars(env, seqID, NULL) : "null";
    const char *cn = name ? (*env)->GetStringUTFChars(env, name, NULL) : "null";
    const char *cj = json ? (*env)->GetStringUTFChars(env, json, NULL) : "null";
    logf_native(env, "nativeSendMsgToJs %s %s %s", cs, cn, cj);
    if (seqID) (*env)->ReleaseStringUTFChars(env, seqID, cs);
    if (name) (*env)->ReleaseStringUTFChars(env, name, cn);
    if (json) (*env)->ReleaseStringUTFChars(env, json, cj);
}
