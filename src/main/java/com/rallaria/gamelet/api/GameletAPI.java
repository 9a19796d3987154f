/*
 * Static entry point that wires a host Android app to two native libraries and the PxEmbeddedMgr
 * UI engine, so it can load a script SDK and show embedded apps or standalone views. The expected
 * call order is setActivity, then initialize (Gamelet mode) or initializeStandalone (auth-key
 * mode), then open, which starts the script VM. After that, native code reports readiness through
 * OnMessageToEntryDelegate. The static flags gIsInitialized, gIsJsSdkOpened and
 * gIsJsSdkInitialized are shared state that preCheck reads to gate the public calls, and preCheck
 * also insists on the main thread. close undoes open, and deinitialize undoes initialization and
 * calls close first if needed.
 */
package com.rallaria.gamelet.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pixui.embedded.EPxTransformType;
import com.pixui.embedded.PxEbdScriptVMListener;
import com.pixui.embedded.PxEmbdScriptVM;
import com.pixui.embedded.PxEmbeddedMgr;
import com.pixui.embedded.PxLog;
import com.pixui.embedded.PxLogListener;
import com.pixui.embedded.PxView;
import com.pixui.embedded.PxViewListener;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GameletAPI
{
    /**
     * Used as the folder name under the log, settings and cache directories and as the Logger tag.
     */
    private static final String SDK_TAG = "GameletSDK";

    /**
     * Weak references, so these statics do not keep the Activity alive; once it is collected,
     * get() yields null and preCheck reports ContextIsNull when isCheckActivity is set.
     */
    private static WeakReference<Activity> gActivity = null;
    private static WeakReference<Context> gApplicationContext = null;
    /**
     * Holds the "general.serverConfig" object of the parsed config, whose keys are environment
     * values written as decimal strings. getEnvName and isProductEnv read it; deinitialize clears
     * it.
     */
    private static JSONObject gServerConfig = null;
    /**
     * Created by open and destroyed by close; it is non-null exactly while gIsJsSdkOpened is true.
     */
    private static PxEmbdScriptVM gJsSdkVM = null;

    private static boolean gIsInitialized = false;
    /**
     * Set once open has loaded the core script; preCheck with isCheckJsSDK needs both this and
     * gIsJsSdkInitialized.
     */
    private static boolean gIsJsSdkOpened = false;
    /**
     * Set only when native code delivers S2E_SDK_INITIALIZED, so it lags behind gIsJsSdkOpened.
     */
    private static boolean gIsJsSdkInitialized = false;
    /**
     * Standalone enables the PxView calls and the auth checks; Gamelet makes internalInitialize
     * push the config to native code.
     */
    private static EGameletMode gMode = EGameletMode.Gamelet;
    /**
     * Raw config JSON text, either set by setConfig or read lazily from the asset in
     * internalInitialize; it survives until deinitialize.
     */
    private static String gConfig = null;
    /**
     * Held for the life of a standalone initialization and passed to NativeVerifyPxAuth on every
     * standalone view call.
     */
    private static String gAuthKey = null;

    static {
        // Loading in the static initializer binds the native methods before any static method of
        // this class can run.
        System.loadLibrary("GameletAPI");
        System.loadLibrary("pxauth");
    }

    private static native void NativeInitialize();

    private static native void NativeDeinitialize();

    private static native void NativeOpenJsSdk(int iENV, String gameNameWithUserData);

    private static native void NativeCloseJsSdk();

    private static native int NativeOpenApp(String appId, String openArgs);

    private static native int NativeCloseApp(String appId);

    /**
     * The Java callers treat a result of 0 from this and NativeInitPxAuth as failure.
     */
    private static native int NativeVerifyPxAuth(String authKey);

    private static native int NativeInitPxAuth(String authKey);

    private static native int NativeDestroyPxAuth(String authKey);

    private static native void NativeSendMessageToApp(String msg);

    private static native void NativeSetCachePath(String cachePath);

    private static native void NativeRefreshUserData(String userData);

    private static native void NativeSetEntryInfo(String entryInfo);

    private static native int NativeSetConfig(String config);

    private static native void NativeReportScriptError(String error);

    // Called from native code with messages from the JS SDK
    private static int OnMessageToEntryDelegate(String msg) {
        // Returns 0 when handled, -1 for unparsable JSON or a missing field, -2 when the CGI
        // result has isOk false, and -3 for any other cmd.
        Logger.debug("[Entry Trace] OnMessageToEntry: %s", msg);

        try {
            JSONObject jsonObject = new JSONObject(msg);
            int cmd = jsonObject.getInt("cmd");

            EGameletCMD eCMD = EGameletCMD.fromValue(cmd);
            switch (eCMD)
            {
                case S2E_SDK_INITIALIZED:
                    gIsJsSdkInitialized = true;
                    break;

                case S2E_ON_CGI_PROCESS_COMPLETE:
                    // Both isOk and isLogEnable must be present as booleans; a missing key throws
                    // JSONException and lands in the -1 path.
                    JSONObject argsObj = jsonObject.getJSONObject("args");
                    boolean isOk = argsObj.getBoolean("isOk");
                    if (!isOk)
                    {
                        Logger.error("OnMessageToEntry Error, arg isOk is false, msg: %s", msg);
                        return -2;
                    }

                    // The level and the enabled flag switch together: true gives Debug and
                    // enabled, false gives Error and disabled. This overrides the level that open
                    // chose from the environment.
                    boolean isLogEnabled = argsObj.getBoolean("isLogEnable");
                    if (isLogEnabled)
                    {
                        Logger.setLogLevel(Logger.LogLevel.Debug);
                        Logger.setLogEnabled(true);
                    }
                    else
                    {
                        Logger.setLogLevel(Logger.LogLevel.Error);
                        Logger.setLogEnabled(false);
                    }
                    break;

                default:
                    Logger.error("OnMessageToEntry Error, invalid cmd: %d, msg: %s", cmd, msg);
                    return -3;
            }

            return 0;
        }
        catch (JSONException e)
        {
            Logger.error("OnMessageToEntry Error, message: %s, err: %s", msg, e.getMessage());
            return -1;
        }
    }

    public static int addFont(@NonNull String fontName, @NonNull String fontPath){
        EGameletErrorCode preCheckRet = preCheck("addFont", true, false, true, fontName, fontPath);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        String fontUrl = "asset://" + fontPath;
        int ret = PxEmbeddedMgr.AddFontByPath(0, fontName, fontUrl, true);
        Logger.debug("[Entry Trace] addFont, fontName: %s, fontPath: %s, ret: %d", fontName, fontPath, ret);
        return ret;
    }

    /**
     * Skips the init check, so it can run from deinitialize. It returns Success at once when
     * nothing is open.
     */
    public static int close()
    {
        EGameletErrorCode preCheckRet = preCheck("close", false, false, false);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (!gIsJsSdkOpened)
        {
            return EGameletErrorCode.Success.getValue();
        }

        try
        {
            ViewManager.closeAll();
            gIsJsSdkOpened = false;

            if (gIsJsSdkInitialized)
            {
                NativeCloseJsSdk();
                gIsJsSdkInitialized = false;
            }

            gJsSdkVM.Destroy();
            gJsSdkVM = null;
        }
        catch (Exception e)
        {
            Logger.critical("close gamelet sdk failed: %s", e.getMessage());
            return EGameletErrorCode.InternalError.getValue();
        }

        return EGameletErrorCode.Success.getValue();
    }

    /**
     * Needs the script SDK to be ready and returns the native result. It does not unbind the app
     * from ViewManager.
     */
    public static int closeApp(@NonNull String appId)
    {
        EGameletErrorCode preCheckRet = preCheck("closeApp", true, true, true, appId);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] appId: %s", appId);
        return NativeCloseApp(appId);
    }

    /**
     * Reports a failed preCheck as null rather than as an error code.
     */
    @Nullable
    public static View createPxView(int width, int height){
        EGameletErrorCode preCheckRet = preCheck("createPxView", true, false, true);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return null;
        }

        Logger.debug("[Entry Trace] width: %d, height:%d", width, height);
        return ViewManager.createPxView(getActivity(), width, height);
    }

    /**
     * Checks run in this order: preCheck, then auth verification, then standalone mode; any
     * failure yields null. Only OnViewDestroy, OnLoadComplete, OnEventClose and OnMessage are
     * forwarded to listener. listener is not null-checked, so it must be non-null for those
     * callbacks to run.
     */
    @Nullable
    public static View createStandalonePxView(int width, int height, PxViewEventListener listener){
        EGameletErrorCode preCheckRet = preCheck("createStandalonePxView", true, false, true);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return null;
        }

        int verifyRet = NativeVerifyPxAuth(gAuthKey);
        if (verifyRet == 0){
            Logger.error("not authorized");
            return null;
        }

        Logger.debug("[Entry Trace] width: %d, height:%d", width, height);
        if (gMode != EGameletMode.Standalone)
        {
            Logger.critical("createStandalonePxView failed, invalid mode");
            return null;
        }

        PxView pxView = new PxView(GameletAPI.getActivity(), width, height);
        pxView.SetPxListener(new PxViewListener()
        {
            public void OnViewLoaded(int nErrorCode, String strErrorMsg){
            }

            public void OnViewDestroy(){
                listener.OnViewDestroy();
            }

            public void OnLoadComplete(String strUrl, int nErrCode){
                listener.OnLoadComplete(strUrl, nErrCode);
            }

            public void OnInternalError(int nErrorCode, String strErrorMsg){
            }

            // Returning null for prompt and confirm leaves those dialogs unanswered by the host.
            public String OnEventPrompt(String strMessage, String strDefaultValue){
                return null;
            }

            public void OnEventOpen(String strUrl, String strW, String strh, Boolean bModal){
            }

            public void OnEventClose(){
                listener.OnEventClose();
            }

            public Boolean OnEventConfirm(String strMessage){
                return null;
            }

            public void OnEventAlert(String strMessage){
            }

            public void OnActiveInput(){
            }

            public void OnDeActiveInput(){
            }

            public void OnEventTransform(EPxTransformType type, int nX, int nY){
            }

            public void onNeedUpdate(byte[] bytes, int nSize, int nLength){
            }

            public void OnMessage(String strMessage){
                listener.OnMessage(strMessage);
            }
        });

        return pxView;
    }

    /**
     * close runs first, so views and the VM are torn down while the engine is still up. Then come
     * engine shutdown, native teardown, ViewManager, GameDelegate and Logger. gActivity and gMode
     * are kept.
     */
    public static int deinitialize()
    {
        EGameletErrorCode preCheckRet = preCheck("deinitialize", false, false, false);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (gIsJsSdkOpened)
        {
            close();
        }

        gIsInitialized = false;

        if (PxEmbeddedMgr.IsStartUp())
        {
            PxEmbeddedMgr.ShutDown();
        }

        NativeDeinitialize();
        ViewManager.deinitialize();

        GameDelegate.deinitialize();
        Logger.deinitialize();

        gServerConfig = null;
        gConfig = null;

        // The key is cleared after it is destroyed, so a later initializeStandalone does not
        // destroy it a second time.
        if(gAuthKey != null){
            NativeDestroyPxAuth(gAuthKey);
            gAuthKey = null;
        }

        return EGameletErrorCode.Success.getValue();
    }

    /**
     * setActivity must come first, because gActivity starts as null; after the Activity is
     * collected this returns null.
     */
    public static Activity getActivity()
    {
        return gActivity.get();
    }

    public static Context getApplicationContext()
    {
        return gApplicationContext.get();
    }

    /**
     * Looks up serverConfig by the environment's value; a value of 2 reads key "2" and then its
     * "name". Returns "" if either key is missing. Used only in open's log line, where
     * initialization guarantees gServerConfig is set.
     */
    private static String getEnvName(EGameletEnvironment env)
    {
        try
        {
            JSONObject envConfig = gServerConfig.getJSONObject(Integer.toString(env.getValue()));
            return envConfig.getString("name");
        }
        catch (JSONException e)
        {
            Logger.critical("getEnvName failed, error: %s", e.getMessage());
        }

        return "";
    }

    /**
     * Forces Gamelet mode even when already initialized; in that case internalInitialize simply
     * returns Success.
     */
    public static int initialize(@NonNull GameletInitArgs gameletInitArgs)
    {
        EGameletErrorCode preCheckRet = preCheck("initialize", false, false, true, gameletInitArgs);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        gMode = EGameletMode.Gamelet;
        return internalInitialize(gameletInitArgs);
    }

    /**
     * Returns before touching the mode or the key if already initialized. Any previous key is
     * destroyed before it is replaced. If NativeInitPxAuth returns 0, the key is dropped but the
     * mode stays Standalone. GameDelegate then receives null init args.
     */
    public static int initializeStandalone(@NonNull String authKey){
        EGameletErrorCode preCheckRet = preCheck("initialize", false, false, true, authKey);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (gIsInitialized)
        {
            return EGameletErrorCode.Success.getValue();
        }

        int ret;
        gMode = EGameletMode.Standalone;

        if(gAuthKey != null){
            NativeDestroyPxAuth(gAuthKey);
        }

        gAuthKey = authKey;

        ret = NativeInitPxAuth(authKey);
        if (ret == 0){
            gAuthKey = null;
            return EGameletErrorCode.InternalError.getValue();
        }

        ret = internalInitialize(null);

        return ret;
    }

    /**
     * Steps run in order: directories, Logger, settings, cache path, engine start, log bridge,
     * config, entry info, serverConfig parse, NativeInitialize, delegates, then the flag. A
     * failure after StartUp returns with the engine started but gIsInitialized false.
     */
    public static int internalInitialize(@Nullable GameletInitArgs gameletInitArgs){
        EGameletErrorCode preCheckRet = preCheck("internalInitialize", false, false, true);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (gIsInitialized)
        {
            return EGameletErrorCode.Success.getValue();
        }

        String logDir = GameletUtil.getExternalFilesDir(getApplicationContext());
        String cacheDir = GameletUtil.getExternalCacheDir(getApplicationContext());
        // With logDir "<files>", logs go to "<files>/GameletSDK/logs" and settings to
        // "<files>/GameletSDK/settings/settings.txt"; the cache goes to "<cache>/GameletSDK".
        File log4cppFilePath = new File(new File(logDir, SDK_TAG), "logs");
        File cacheDirPath = new File(cacheDir, SDK_TAG);

        Logger.initialize(log4cppFilePath.getAbsolutePath(), 3.0F, SDK_TAG);
        File settingsFile = new File(new File(logDir, SDK_TAG), "settings");
        UserSettings.loadFromFile(new File(settingsFile, "settings.txt").getAbsolutePath());

        NativeSetCachePath(cacheDirPath.getAbsolutePath());

        Logger.debug("[Entry Trace] call %s", "initialize");

        int ret;
        // A non-zero engine code is returned raw rather than mapped to an EGameletErrorCode.
        ret = PxEmbeddedMgr.StartUp(getActivity(), 0, true);
        if (ret != 0)
        {
            Logger.critical("PxEmbeddedMgr.StartUp failed, ret: %d", ret);
            return ret;
        }

        PxLog.SetLogSwitch(true);
        PxLog.AddLogListener(new PxLogListener()
        {
            public void Log(int nLogGroup, int nLevel, final String strLog)
            {
                // Engine levels are mapped by ordinal; levels that match no case are dropped. An
                // ordinal beyond EPxLogLevel's range would throw ArrayIndexOutOfBoundsException
                // here.
                switch (EPxLogLevel.values()[nLevel])
                {
                    case EPxLogLog:
                    case EPxLogDebug:
                        Logger.debug("PxEmbdMgr, LogGroup: %d: %s", nLogGroup, strLog);
                        break;

                    case EPxLogWarn:
                        Logger.warning("PxEmbdMgr, LogGroup: %d: %s", nLogGroup, strLog);
                        break;

                    case EPxLogError:
                        Logger.error("PxEmbdMgr, LogGroup: %d: %s", nLogGroup, strLog);
                        break;

                    default:
                        break;
                }

                // Only script-group errors go back to native code. They are posted to the main
                // thread, and SDK readiness is checked when the Runnable runs, not when the error
                // is logged.
                if (nLogGroup == EPxLogGroup.EPxLogGroupScript.ordinal()
                        && nLevel == EPxLogLevel.EPxLogError.ordinal())
                {
                    GameletUtil.callInMainThread(new Runnable()
                    {
                        public void run()
                        {
                            if (canCallJsSDK())
                            {
                                NativeReportScriptError(strLog);
                            }
                        }
                    });
                }
            }
        });

        // A config already supplied by setConfig takes precedence over the bundled asset.
        if (gConfig == null)
        {
            gConfig = GameletUtil.readAssetFile(getApplicationContext(), "openplatform/config.json");
        }

        if (gConfig == null)
        {
            Logger.critical("read gamelet config failed");
            return EGameletErrorCode.ConfigFileNotFound.getValue();
        }

        // Standalone mode skips the push, but it still needs a config whose general.serverConfig
        // parses, or initialization fails below.
        if(gMode == EGameletMode.Gamelet){
            ret = NativeSetConfig(gConfig);
            if (ret != 0)
            {
                Logger.critical("OPLAT_SetConfig error: %d", ret);
                return EGameletErrorCode.SetConfigFileError.getValue();
            }
        }

        try{
            // A failure while building the entry info is logged and is not fatal.
            JSONObject entryInfo = new JSONObject();
            entryInfo.put("entryType", "AndroidApp");
            entryInfo.put("entryVersion", Build.VERSION.RELEASE);
            NativeSetEntryInfo(entryInfo.toString());
        }catch (JSONException e){
            Logger.critical("set entry info failed, error: %s", e.getMessage());
        }

        try
        {
            JSONObject json = new JSONObject(gConfig);
            gServerConfig = json.getJSONObject("general").getJSONObject("serverConfig");

            // gameName is optional and is only logged.
            try
            {
                String gameName = json.getJSONObject("info").getString("gameName");
                Logger.debug("gamaName in config.json: %s", gameName);
            }
            catch (JSONException e)
            {
                Logger.warning("get gameName from config.json failed, error: %s", e.getMessage());
            }
        }
        catch (JSONException e)
        {
            Logger.critical("decode gamelet config error: %s", e.getMessage());
            return EGameletErrorCode.ConfigFileDecodeError.getValue();
        }

        NativeInitialize();

        GameDelegate.initialize(gameletInitArgs);
        ViewManager.initialize(getActivity());

        Logger.debug("[Entry Trace] Gamelet SDK initialized");

        // Set last, so every earlier failure path leaves the SDK uninitialized.
        gIsInitialized = true;
        return EGameletErrorCode.Success.getValue();
    }

    /**
     * A missing key yields false, which makes open pick the Debug log level.
     */
    private static boolean isProductEnv(EGameletEnvironment env)
    {
        try
        {
            JSONObject envConfig = gServerConfig.getJSONObject(Integer.toString(env.getValue()));
            return envConfig.getBoolean("isProductEnv");
        }
        catch (JSONException e)
        {
            Logger.critical("isProductEnv failed, error: %s", e.getMessage());
        }

        return false;
    }

    /**
     * Needs initialization but not script readiness, and does nothing if already open. A product
     * environment gets Error logging and any other gets Debug. gIsJsSdkInitialized stays false
     * until native code sends S2E_SDK_INITIALIZED, and until then SDK-gated calls return
     * NotOpened.
     */
    public static int open(@NonNull EGameletEnvironment environment, @NonNull String userData)
    {
        EGameletErrorCode preCheckRet = preCheck("open", true, false, true, userData);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (gIsJsSdkOpened)
        {
            return EGameletErrorCode.Success.getValue();
        }

        if (isProductEnv(environment))
        {
            Logger.setLogLevel(Logger.LogLevel.Error);
        } else
        {
            Logger.setLogLevel(Logger.LogLevel.Debug);
        }

        Logger.debug("[Entry Trace] open JS SDK, env: %d, name: %s, userData: %s",
                environment.getValue(), getEnvName(environment), userData);

        NativeOpenJsSdk(environment.getValue(), userData);

        // Script VM messages are only relayed to PxLog; the other callbacks are ignored.
        gJsSdkVM = new PxEmbdScriptVM(new PxEbdScriptVMListener() {
            public void OnMessage(String strMessage) {
                PxLog.Log(strMessage);
            }

            public void OnClose() {
            }

            public void OnInternalError(int nErrorCode, String strErrorMsg) {
            }

            public void OnOpen(String strUrl, String strUserData, String strName, boolean bRelative) {
            }

            public void OnLoadComplete(String strFile, boolean bSuccess) {
            }
        });

        gJsSdkVM.DoFile("asset://openplatform/gameletcore.bin");

        gIsJsSdkOpened = true;
        return EGameletErrorCode.Success.getValue();
    }

    /**
     * If the app is already bound, it is only shown again through setAppVisibility, and the new
     * boxLayout and openArgs are ignored. Otherwise the view is bound before the native open, so
     * that open can find it.
     */
    public static int openApp(@NonNull View boxLayout, @NonNull String appId, @NonNull String openArgs)
    {
        EGameletErrorCode preCheckRet = preCheck("openApp", true, true, true, boxLayout, appId, openArgs);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] appId: %s, openArgs: %s", appId, openArgs);
        if (ViewManager.isAppIdExist(appId))
        {
            return setAppVisibility(appId, true);
        }

        ViewManager.bindAppId(appId, boxLayout);

        return NativeOpenApp(appId, openArgs);
    }

    /**
     * viewInfo is not in preCheck's null list, but its fields are read for the log, so it must be
     * non-null. An app that already exists is shown again rather than reopened.
     */
    public static int openApp(@NonNull String appId, @NonNull String openArgs, ViewInfo viewInfo)
    {
        EGameletErrorCode preCheckRet = preCheck("openApp", true, true, true, appId, openArgs);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] appId: %s, openArgs: %s, x: %d, y: %d, width: %d, height: %d",
                appId, openArgs, viewInfo.x, viewInfo.y, viewInfo.width, viewInfo.height);
        if (ViewManager.isAppIdExist(appId))
        {
            return setAppVisibility(appId, true);
        }

        ViewManager.generatePxViewWrapper(appId, viewInfo.x, viewInfo.y, viewInfo.width, viewInfo.height, true);

        return NativeOpenApp(appId, openArgs);
    }

    /**
     * Guards run in this order: preCheck, PxView type, standalone mode, then auth; the page's load
     * result is returned.
     */
    public static int openUrl(@NonNull View boxLayout, @NonNull String url){
        EGameletErrorCode preCheckRet = preCheck("openUrl", true, false, true, boxLayout, url);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] url: %s", url);
        if(!(boxLayout instanceof PxView)){
            return EGameletErrorCode.InvalidArgs.getValue();
        }

        if (gMode != EGameletMode.Standalone)
        {
            Logger.critical("openUrl failed, invalid mode");
            return EGameletErrorCode.InvalidMode.getValue();
        }

        int verifyRet = NativeVerifyPxAuth(gAuthKey);
        if (verifyRet == 0){
            Logger.error("not authorized");
            return EGameletErrorCode.NotAuthorized.getValue();
        }

        return ((PxView)boxLayout).PageLoadUrl(url);
    }

    /**
     * Checks run in a fixed order, so the first failure decides the code; a call off the main
     * thread before initialize returns NotInMainThread. Args are scanned in order, so
     * openApp(view, null, args) logs "arg 1 is null" and returns InvalidArgs.
     */
    private static EGameletErrorCode preCheck(String trace, boolean isCheckInit, boolean isCheckJsSDK, boolean isCheckActivity, Object... args){
        Logger.debug("[Entry Trace] call %s", trace);

        if (!GameletUtil.isInMainThread()) {
            Logger.critical("call in non-main thread");
            return EGameletErrorCode.NotInMainThread;
        }

        if (isCheckInit && !gIsInitialized) {
            Logger.critical("not initialized");
            return EGameletErrorCode.NotInitialized;
        }

        if(isCheckJsSDK && (!gIsJsSdkOpened || !gIsJsSdkInitialized)) {
            Logger.critical("JS SDK is not opened or initialized");
            return EGameletErrorCode.NotOpened;
        }

        if (isCheckActivity && (gActivity == null || gActivity.get() == null)) {
            Logger.critical("gActivity is null");
            return EGameletErrorCode.ContextIsNull;
        }

        for (int i = 0; i < args.length; i++){
            if (args[i] == null) {
                Logger.critical("arg %d is null", i);
                return EGameletErrorCode.InvalidArgs;
            }
        }

        return EGameletErrorCode.Success;
    }

    /**
     * Needs the script SDK to be ready; the native call returns nothing, so Success is reported
     * whenever the guards pass.
     */
    public static int refreshUserData(@NonNull String userData)
    {
        EGameletErrorCode preCheckRet = preCheck("refreshUserData", true, true, true, userData);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] userData: %s", userData);
        NativeRefreshUserData(userData);

        return EGameletErrorCode.Success.getValue();
    }

    /**
     * Send message to app
     *
     * @param appId App id
     * @param msg   Message content
     * @return error code
     */
    public static int sendMessageToApp(@NonNull String appId, @NonNull String msg)
    {
        EGameletErrorCode preCheckRet = preCheck("sendMessageToApp", true, true, true, appId, msg);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] appId: %s, msg: %s", appId, msg);
        try
        {
            // msg is embedded as a string, not parsed: appId "a1" with msg "{}" becomes
            // {"cmd":<G_SEND_MESSAGE_TO_APP value>,"toAppID":"a1","args":"{}"}.
            JSONObject json = new JSONObject();
            json.put("cmd", EGameletCMD.G_SEND_MESSAGE_TO_APP.getValue());
            json.put("toAppID", appId);
            json.put("args", msg);
            NativeSendMessageToApp(json.toString());
        }
        catch (Exception e)
        {
            Logger.error("sendMessageToApp %s failed, error %s", appId, e.getMessage());
            return EGameletErrorCode.InternalError.getValue();
        }

        return EGameletErrorCode.Success.getValue();
    }

    /**
     * Uses the same guard order as openUrl, logs under the "openUrl" trace, and returns the page's
     * send result.
     */
    public static int sendMessageToView(@NonNull View boxLayout, @NonNull String msg){
        EGameletErrorCode preCheckRet = preCheck("openUrl", true, false, true, boxLayout, msg);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] msg: %s", msg);
        if(!(boxLayout instanceof PxView)){
            return EGameletErrorCode.InvalidArgs.getValue();
        }

        if (gMode != EGameletMode.Standalone)
        {
            Logger.critical("sendMessageToView failed, invalid mode");
            return EGameletErrorCode.InvalidMode.getValue();
        }

        int verifyRet = NativeVerifyPxAuth(gAuthKey);
        if (verifyRet == 0){
            Logger.error("not authorized");
            return EGameletErrorCode.NotAuthorized.getValue();
        }

        return ((PxView)boxLayout).PageSendMsg(msg);
    }

    /**
     * Has no init check, so it can precede initialize, and calling it again replaces both
     * references and the engine's Activity.
     */
    public static int setActivity(@NonNull Activity activity)
    {
        EGameletErrorCode preCheckRet = preCheck("setActivity", false, false, false);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        gActivity = new WeakReference<>(activity);
        gApplicationContext = new WeakReference<>(activity.getApplicationContext());

        PxEmbeddedMgr.SetActivity(activity);

        return EGameletErrorCode.Success.getValue();
    }

    /**
     * Returns ViewManager's result. Only on success is the app told
     * {"type":"onSetVisibility","content":"1"} or "0"; that notification's own result is ignored.
     */
    public static int setAppVisibility(@NonNull String appId, boolean isShow)
    {
        EGameletErrorCode preCheckRet = preCheck("setAppVisibility", true, true, true, appId);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        Logger.debug("[Entry Trace] appId: %s, visible: %b", appId, isShow);
        int ret = ViewManager.setAppVisibility(appId, isShow);
        if (ret == EGameletErrorCode.Success.getValue())
        {
            try
            {
                JSONObject json = new JSONObject();
                json.put("type", "onSetVisibility");
                json.put("content", isShow ? "1" : "0");
                sendMessageToApp(appId, json.toString());
            }
            catch (Exception e)
            {
                Logger.error("setAppVisibility sendMessageToApp %s exception, error %s", appId, e.getMessage());
            }
        }

        return ret;
    }

    /**
     * A null config reloads the bundled asset. Once initialized, the config is pushed to native
     * code at once in either mode; before that it is only stored for internalInitialize, and 0 is
     * returned.
     */
    public static int setConfig(String config)
    {
        int ret = 0;
        EGameletErrorCode preCheckRet = preCheck("setConfig", false, false, true);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        if (config == null)
        {
            config = GameletUtil.readAssetFile(getApplicationContext(), "openplatform/config.json");
        }

        gConfig = config;
        if (gIsInitialized)
        {
            ret = NativeSetConfig(gConfig);
        }

        Logger.debug("[Entry Trace] setConfig, config: %s, ret: %d", config, ret);
        return ret;
    }
    /**
     * Needs initialization; the engine's result is returned unchanged.
     */
    public static int setDefaultFont(@NonNull String fontName){
        EGameletErrorCode preCheckRet = preCheck("setDefaultFont", true, false, true, fontName);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        int ret = PxEmbeddedMgr.SetDefaultFont(fontName);
        Logger.debug("[Entry Trace] setDefaultFont, fontName: %s, ret: %d", fontName, ret);
        return ret;
    }
    /**
     * Has no init check. initialize and initializeStandalone overwrite the mode, and a change
     * after initialization affects only later mode checks, not the config push already made.
     */
    public static int setMode(EGameletMode mode){
        EGameletErrorCode preCheckRet = preCheck("setMode", false, false, false);
        if (preCheckRet != EGameletErrorCode.Success)
        {
            return preCheckRet.getValue();
        }

        gMode = mode;
        return EGameletErrorCode.Success.getValue();
    }

    public static EGameletMode getMode(){
        return gMode;
    }

    /**
     * Same condition as preCheck's SDK check; the log bridge uses it before reporting script
     * errors.
     */
    public static boolean canCallJsSDK()
    {
        return gIsJsSdkOpened && gIsJsSdkInitialized;
    }
}
