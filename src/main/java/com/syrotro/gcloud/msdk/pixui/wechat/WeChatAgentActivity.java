/*
 * Receives WeChat OpenSDK callbacks and sends the user back to the game. onCreate and onNewIntent
 * first check for a relay transaction aimed at a companion package. Otherwise onCreate registers
 * the app id read from ConfigManager, and IWXAPI.handleIntent dispatches to onReq or onResp. Both
 * callbacks write wake-up data (platform, openid, result code, extra message) into the activity's
 * own intent and pass it to goBackToMainActivity, which starts the game activity with its extras
 * and finishes this one. A static WeChatListener, set through setListener, also receives requests
 * and responses.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.tools.ConfigManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAgentActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Manifest meta-data key whose string value, when present, names the activity class to return
     * to instead of the launcher activity.
     */
    private final static String CUSTOM_MAIN_ACTIVITY = "MSDK_GAME_ACTIVITY_CLASS_NAME";
    private final static String MSDK_WECHAT_CHANNEL = "WeChat";


    /**
     * Static, so one listener is shared by every instance of this activity until setListener
     * replaces it.
     */
    private static WeChatListener listener;

    /** Data to also pass to the Plug-in side from MSDK library. */
    public static String pluginDataCache = "";

    /**
     * platform field returned by login callback data from WXEntryActivity
     */
    public static final String MSDK_WAKEUP_PLATFORM = "platform";

    /**
     * openId field returned by login callback data from WXEntryActivity
     */
    public static final String MSDK_WAKEUP_OPENID = "openid";

    private IWXAPI api;


    /**
     * Values written to the THIRD_REQ_RESULT extra: 0 when the wake-up carried usable data, -1
     * otherwise.
     */
    private static int MSDK_ERRORCODE_SUCCESS = 0;
    private static int MSDK_ERRORCODE_UNKNOWN = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleGameStickIntent(getIntent())) {
            return;
        }
        String appId = ConfigManager.getInstance(this).readProperties(WeChatConst.MSDK_WECHAT_CONFIG_SECTION, WeChatConst.MSDK_WECHAT_APP_ID);
        api = WXAPIFactory.createWXAPI(this, appId, false);

        boolean bSucc = api.registerApp(appId);
        if (!bSucc) {
            if(!isFinishing())
                finish();
        }

        Intent intent = getIntent();
        // handleIntent returns false when the intent holds no WeChat payload; the game is then
        // started with whatever extras the intent has.
        boolean isHandled = api.handleIntent(intent, this);
        if (!isHandled) {
            // open game activity
            goBackToMainActivity(this, getIntent());
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // communicate  sdk
        if (listener != null) {
            // The listener sees the raw request first, and the game is started whether or not a
            // listener is set.
            listener.onReqListener(baseReq);
        }

        // open game activity
        Intent intent = getWakeupIntent(baseReq);
        goBackToMainActivity(this, intent);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // 19: launch mini program response
        if (baseResp.getType() == 19) {
            // open game activity
            Intent intent = getWakeupIntent(baseResp);
            goBackToMainActivity(this, intent);
        } else if (listener == null &&  baseResp instanceof SendAuth.Resp) {
            // open game activity
            Intent intent = getIntent();
            // A login response becomes wake-up data only when no listener is set. The auth code
            // goes into the static pluginDataCache as JSON, so code abc gives {"code":"abc"} and a
            // null code gives {}. A null openId is sent as an empty string.
            intent.putExtra(MSDK_WAKEUP_PLATFORM, MSDK_WECHAT_CHANNEL);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", ((SendAuth.Resp) baseResp).code);
            } catch (JSONException e) {
                // ignored
            }
            pluginDataCache = jsonObject.toString();
            String openId = baseResp.openId;
            if (openId == null){
                openId = "";
            }
            intent.putExtra(MSDK_WAKEUP_OPENID, openId);

            goBackToMainActivity(this, intent);
        }

        // The listener hears every response type after any game launch. The isFinishing guard
        // avoids a second finish when goBackToMainActivity already ended the activity.
        if (listener != null) {
            listener.onRespListener(baseResp);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one that getIntent, and so both getWakeupIntent
        // helpers, read and modify.
        setIntent(intent);

        if (handleGameStickIntent(getIntent())) {
            return;
        }
        if (!api.handleIntent(intent, this)){
            goBackToMainActivity(this, intent);
        }
    }

    private Intent getWakeupIntent(BaseResp baseResp) {
        // Changes the activity's current intent in place. extMsg is read only from mini-program
        // launch responses, and the result code is always success.
        Intent intent = getIntent();
        String extInfo = "";
        if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            extInfo = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
        }
        int errCode = MSDK_ERRORCODE_SUCCESS;
        intent.putExtra(MSDK_WAKEUP_PLATFORM, MSDK_WECHAT_CHANNEL);
        intent.putExtra("_wxobject_message_ext", extInfo);
        intent.putExtra("THIRD_REQ_RESULT", errCode);
        return intent;
    }

    private Intent getWakeupIntent(BaseReq baseReq) {
        // Only ShowMessageFromWX and LaunchFromWX requests supply an openid. A non-empty one adds
        // openid and platform and sets result 0; any other request gets result -1 and no platform.
        Intent intent = getIntent();

        String openId = "";
        if (baseReq instanceof  ShowMessageFromWX.Req){
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req)baseReq;
            openId = req.openId;
        } else if (baseReq instanceof  LaunchFromWX.Req){
            LaunchFromWX.Req req = (LaunchFromWX.Req)baseReq;
            openId = req.openId;
        } else {
            openId = "";
        }
        int errCode = MSDK_ERRORCODE_UNKNOWN;
        if(!openId.isEmpty()){  //判断是不是正常点登录
            errCode = MSDK_ERRORCODE_SUCCESS;
            intent.putExtra(MSDK_WAKEUP_OPENID, baseReq.openId);
            intent.putExtra(MSDK_WAKEUP_PLATFORM, MSDK_WECHAT_CHANNEL);
        }
        intent.putExtra("THIRD_REQ_RESULT", errCode);
        return intent;
    }

    /**
     * when app go back
     * @param activity
     * @param intent
     */
    private void goBackToMainActivity(Activity activity, Intent intent) {
        // An empty class name means the package's launcher activity is used. If there is no launch
        // intent, the method returns without starting anything or finishing.
        String customMainActivityClassName = readFromAppLN(activity, CUSTOM_MAIN_ACTIVITY, "");

        Intent startMainIntent = null;

        if (customMainActivityClassName.isEmpty()) {
            startMainIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (startMainIntent == null) {
                return;
            }
        } else {
            startMainIntent = new Intent();
            startMainIntent.setClassName(activity, customMainActivityClassName);
        }

        // NEW_TASK with RESET_TASK_IF_NEEDED makes the game start in, or bring forward, its own
        // task rather than this activity's.
        startMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (intent != null) {
            // Copies only the extras of the wake-up intent, not its action or data.
            startMainIntent.putExtras(intent);
        }

        activity.startActivity(startMainIntent);
        activity.finish();
    }

    /**
     * Get data from application node defined in AndroidManifest.xml
     */
    private String readFromAppLN(Context context, String name, String defaultValue) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ApplicationInfo info;
            try {
                // A missing package, a missing key or a caught exception leaves the default in
                // place.
                info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    defaultValue = info.metaData.getString(name, defaultValue);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            } catch (ClassCastException e) {
                // ignored
            }
        }

        return defaultValue;
    }


    /**
     * 不绘制界面, 做中转使用
     *
     * @param intent
     * @return
     */
    private boolean handleGameStickIntent(Intent intent) {

        // The do/while(false) is a breakable block. Each failed check breaks out and the method
        // returns false, so the normal WeChat handling runs.
        try {
            do {
                if (intent == null || intent.getExtras() == null) {
                    break;
                }
                String transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                if (transaction == null || !transaction.startsWith("gamestick_launch")) {
                    break;
                }
                // If the companion package is not installed, this throws NameNotFoundException,
                // which the outer catch turns into false.
                PackageInfo info = getPackageManager().getPackageInfo("com.syrotro.gamestick",
                        PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
                if (info == null) {
                    break;
                }
                if (info.signatures.length <= 0) {
                    break;
                }

                String certMd5 = null;
                StringBuilder md5StrBuff = new StringBuilder();

                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(info.signatures[0].toByteArray());
                // Builds lowercase hex, padding single-digit bytes. Byte 0x0A gives "0a", and byte
                // -1 masks to 255 and gives "ff", so the digest string is always 32 characters.
                for (byte b : digest.digest()) {
                    if (Integer.toHexString(0xFF & b).length() == 1) {
                        md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
                    } else {
                        md5StrBuff.append(Integer.toHexString(0xFF & b));
                    }
                }
                certMd5 = md5StrBuff.toString();
                // Only the first signing certificate is compared, case-insensitively because the
                // hex built above is lowercase.
                if (!("7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) ||
                        "00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5))) {
                    break;
                }

                Intent newIntent = new Intent();
                newIntent.setComponent(null);
                newIntent.setAction("com.syrotro.gamestick.wxtransactionac");
                newIntent.putExtra("AuthPackageName", getPackageName());

                newIntent.setPackage("com.syrotro.gamestick");
                // Passes only this package's name to the companion, then finishes and returns true
                // so onCreate skips the WeChat setup.
                startActivityForResult(newIntent, 1);

                //退出当前Activity
                this.finish();

                return true;

            } while (false);

        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    public static void setListener(WeChatListener listener) {
        WeChatAgentActivity.listener = listener;
    }

}
