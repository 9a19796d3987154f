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

#include <string.h>

/* The JS SDK's "SDK initialized" command (EGameletCMD.S2E_SDK_INITIALIZED). */
#define S2E_SDK_INITIALIZED 2
#define MAX_APPS 32

/* The apps the core has opened: app id and the view id ViewManager gave it. */
static struct { char appId[128]; int viewId; int used; } gApps[MAX_APPS];

static int find_app(const char *appId) {
    for (int i = 0; i < MAX_APPS; i++) {
        if (gApps[i].used && strcmp(gApps[i].appId, appId) == 0) return i;
    }
    return -1;
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeInitialize(JNIEnv *env, jclass c) {
    logf_native(env, "GameletAPI.NativeInitialize");
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeDeinitialize(JNIEnv *env, jclass c) {
    logf_native(env, "GameletAPI.NativeDeinitialize");
}

/* Opening the JS SDK: the core tells the entry that the SDK is initialized. */
JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeOpenJsSdk(JNIEnv *env, jclass c, jint iENV, jstring userData) {
    const char *u = userData ? (*env)->GetStringUTFChars(env, userData, NULL) : "null";
    logf_native(env, "NativeOpenJsSdk %d %s", iENV, u);
    if (userData) (*env)->ReleaseStringUTFChars(env, userData, u);

    char msg[64];
    snprintf(msg, sizeof msg, "{\"cmd\":%d}", S2E_SDK_INITIALIZED);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "OnMessageToEntryDelegate", "(Ljava/lang/String;)I");
    jstring js = (*env)->NewStringUTF(env, msg);
    jint ret = (*env)->CallStaticIntMethod(env, c, m, js);
    (*env)->DeleteLocalRef(env, js);
    if (!(*env)->ExceptionCheck(env)) logf_native(env, "OnMessageToEntryDelegate %s -> %d", msg, ret);
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeCloseJsSdk(JNIEnv *env, jclass c) {
    logf_native(env, "NativeCloseJsSdk");
}

/* Opening an app: the core asks ViewManager for a window with the app's page and keeps its view id. */
JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeOpenApp(JNIEnv *env, jclass c, jstring appId, jstring openArgs) {
    log_strings(env, "NativeOpenApp", appId, openArgs);
    if (appId == NULL) return -1;
    const char *a = (*env)->GetStringUTFChars(env, appId, NULL);
    char id[128], url[256];
    snprintf(id, sizeof id, "%s", a);
    (*env)->ReleaseStringUTFChars(env, appId, a);
    snprintf(url, sizeof url, "gamelet://apps/%s/index.html", id);

    jclass vm = (*env)->FindClass(env, "com/rallaria/gamelet/api/ViewManager");
    jmethodID m = (*env)->GetStaticMethodID(env, vm, "createWindowWithUrlDelegate",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    jstring jurl = (*env)->NewStringUTF(env, url);
    jint viewId = (*env)->CallStaticIntMethod(env, vm, m, appId, openArgs, jurl);
    (*env)->DeleteLocalRef(env, jurl);
    (*env)->DeleteLocalRef(env, vm);
    if ((*env)->ExceptionCheck(env)) return -1;
    logf_native(env, "createWindowWithUrlDelegate %s %s -> %d", id, url, viewId);

    int i = find_app(id);
    for (int k = 0; i < 0 && k < MAX_APPS; k++) {
        if (!gApps[k].used) i = k;
    }
    if (i < 0) return -1;
    snprintf(gApps[i].appId, sizeof gApps[i].appId, "%s", id);
    gApps[i].viewId = viewId;
    gApps[i].used = 1;
    return 0;
}

/* Closing an app: the core asks ViewManager to destroy the app's window. */
JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeCloseApp(JNIEnv *env, jclass c, jstring appId) {
    log_string(env, "NativeCloseApp", appId);
    if (appId == NULL) return -1;
    const char *a = (*env)->GetStringUTFChars(env, appId, NULL);
    int i = find_app(a);
    (*env)->ReleaseStringUTFChars(env, appId, a);
    if (i < 0) return -1;
    gApps[i].used = 0;

    jclass vm = (*env)->FindClass(env, "com/rallaria/gamelet/api/ViewManager");
    jmethodID m = (*env)->GetStaticMethodID(env, vm, "destroyWindowDelegate", "(ILjava/lang/String;)I");
    jstring empty = (*env)->NewStringUTF(env, "");
    jint ret = (*env)->CallStaticIntMethod(env, vm, m, (jint) gApps[i].viewId, empty);
    (*env)->DeleteLocalRef(env, empty);
    (*env)->DeleteLocalRef(env, vm);
    if ((*env)->ExceptionCheck(env)) return -1;
    logf_native(env, "destroyWindowDelegate %d -> %d", gApps[i].viewId, ret);
    return ret;
}

/* pxauth is a licence check: this stand-in has no licence and refuses every key (0). */
JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeVerifyPxAuth(JNIEnv *env, jclass c, jstring authKey) {
    log_string(env, "NativeVerifyPxAuth", authKey);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeInitPxAuth(JNIEnv *env, jclass c, jstring authKey) {
    log_string(env, "NativeInitPxAuth", authKey);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeDestroyPxAuth(JNIEnv *env, jclass c, jstring authKey) {
    log_string(env, "NativeDestroyPxAuth", authKey);
    return 0;
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeSendMessageToApp(JNIEnv *env, jclass c, jstring msg) {
    log_string(env, "NativeSendMessageToApp", msg);
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeSetCachePath(JNIEnv *env, jclass c, jstring path) {
    log_string(env, "NativeSetCachePath", path);
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeRefreshUserData(JNIEnv *env, jclass c, jstring userData) {
    log_string(env, "NativeRefreshUserData", userData);
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeSetEntryInfo(JNIEnv *env, jclass c, jstring info) {
    log_string(env, "NativeSetEntryInfo", info);
}

JNIEXPORT jint JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeSetConfig(JNIEnv *env, jclass c, jstring config) {
    log_string(env, "NativeSetConfig", config);
    return 0;
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_GameletAPI_NativeReportScriptError(JNIEnv *env, jclass c, jstring error) {
    log_string(env, "NativeReportScriptError", error);
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_ViewManager_NativeInitialize(JNIEnv *env, jclass c) {
    logf_native(env, "ViewManager.NativeInitialize");
}

JNIEXPORT void JNICALL Java_com_rallaria_gamelet_api_ViewManager_NativeDeinitialize(JNIEnv *env, jclass c) {
    logf_native(env, "ViewManager.NativeDeinitialize");
}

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
