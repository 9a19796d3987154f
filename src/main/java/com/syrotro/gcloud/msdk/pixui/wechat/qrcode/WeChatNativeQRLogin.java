/*
 * Runs WeChat's QR-code login through the OpenSDK diff-device OAuth and reports the outcome as
 * JSON strings to a WeChatNativeQRCodeListener. One shared instance starts authorization in
 * showQRCode and registers itself as the OAuthListener. Each SDK callback (image ready, code
 * scanned, auth finished) launches WeChatQRCodeActivity with an action extra, and that activity
 * calls cancel when it closes. The static mSeqId is shared by every log line, payload and intent.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.ConfigManager;
import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;
import com.syrotro.gcloud.msdk.pixui.wechat.WeChatConst;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatNativeQRLogin implements OAuthListener {
    private static final String TAG = "QRLogin";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that sees it
     * non-null also sees a fully built object.
     */
    private static volatile WeChatNativeQRLogin instance = null;

    private IDiffDevOAuth wxOAuth;
    private WeChatNativeQRCodeListener listener;
    /**
     * Static and replaced by each getInstance call with a non-empty id, so it holds the latest
     * such id rather than one per login.
     */
    private static String mSeqId = "";

    private WeChatNativeQRLogin(){
        wxOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    /**
     * A null or empty seqId keeps the previous id, so WeChatQRCodeActivity can pass whatever id it
     * received without clearing it.
     */
    public static WeChatNativeQRLogin getInstance(String seqId) {
        if (instance == null) {
            synchronized (WeChatNativeQRLogin.class) {
                if (instance == null) {
                    instance = new WeChatNativeQRLogin();
                }
            }
        }
        if (seqId != null && !seqId.isEmpty()) {
            mSeqId = seqId;
        }
        return instance;
    }

    public void showQRCode(Context context, String timeStamp, String nonceStr, String signature, String extScope, WeChatNativeQRCodeListener listener) {
        MSDKPIXLogger.d(mSeqId,"showQRCode invoked");
        // Ending the earlier session first means a repeated call replaces it instead of running
        // two authorizations at once.
        wxOAuth.stopAuth();
        wxOAuth.removeAllListeners();

        this.listener = listener;
        // extScope is appended after a comma, e.g. "a" gives "...,snsapi_message,a".
        String scope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message";
        if (extScope != null && !extScope.isEmpty()) {
            scope += "," + extScope;
        }

        String appId = ConfigManager.getInstance(context).readProperties(WeChatConst.MSDK_WECHAT_CONFIG_SECTION,WeChatConst.MSDK_WECHAT_APP_ID);
        // A false return means the request never started; it is reported with code 3, the code
        // used here for every error that is not a cancel.
        if (!wxOAuth.auth(appId, scope, timeStamp, nonceStr, signature, this)) {
            notifyLoginFail(3,"weixin qr code login, sdk auth fail");
        }
    }

    /**
     * The cancel notice (code 2) is sent before the listener is cleared, because notifyLoginFail
     * sends nothing once the listener is null.
     */
    public void cancel(boolean notifyLoginFail) {
        wxOAuth.stopAuth();
        wxOAuth.removeAllListeners();
        wxOAuth.detach();
        if (notifyLoginFail) {
            notifyLoginFail(2,"weixin qc code login, user cancel");
        }
        listener = null;
    }

    /**
     * Without a listener the failure is only logged; a JSONException is logged and the partly
     * filled object is still sent.
     */
    private void notifyLoginFail(int code,String msg){
        MSDKPIXLogger.e(mSeqId,"code : "+code+", msg : "+msg);
        if (listener != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code",code);
                jsonObject.put("thirdCode",-1);
                jsonObject.put("msg",msg);
                jsonObject.put("seqId",mSeqId);
            } catch (JSONException e) {
                MSDKPIXLogger.e(mSeqId,"notifyLoginFail with error: "+e.getMessage());
            }
            listener.notifyLoginFail(jsonObject.toString());
        }
    }

    /**
     * Bytes are decoded, then re-encoded as PNG into qrcodeImg.png in the app's private "msdk"
     * directory, replacing any earlier file, so the activity is handed a path. The bitmap is
     * recycled right after this and is not used again here.
     */
    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        Bitmap bitmap = null;
        if (qrcodeImgPath != null) {
            bitmap = BitmapFactory.decodeFile(qrcodeImgPath);
        } else if (imgBuf != null) {
            bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
            if (bitmap != null) {
                ContextWrapper cw = new ContextWrapper(MSDKPlatform.getActivity());
                File directory = cw.getDir("msdk", Context.MODE_PRIVATE);
                File file = new File(directory, "qrcodeImg.png");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    qrcodeImgPath = file.getAbsolutePath();
                } catch (Exception e) {
                    // the path stays null and the failure is reported below
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        // closing failed, the image has already been written
                    }
                }
            }
        }
        if (bitmap != null) {
            bitmap.recycle();
        }

        // A null path means the SDK gave no path and the bytes were missing, undecodable or could
        // not be written.
        if (qrcodeImgPath == null) {
            notifyLoginFail(3,"weixin qr code login, get qr code image error!");
        } else {
            updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_READY, qrcodeImgPath);
        }
    }

    @Override
    public void onQrcodeScanned() {
        updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_SCANNED,null);
    }

    /**
     * The window is told to close first, whatever the result; then OK gives success with the auth
     * code, Cancel gives code 2 and any other error code 3.
     */
    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_AUTH,null);
        switch (errCode) {
            case WechatAuth_Err_OK:
                notifyLoginSuccess(authCode);
                break;
            case WechatAuth_Err_Cancel:
                notifyLoginFail(2,"onAuthFinish errCode : " + errCode + ", user cancel");
                break;
            default:
                notifyLoginFail(3,"onAuthFinish errCode : " + errCode);
                break;
        }
    }

    /**
     * pluginData holds the inner {code} object serialized as a string, not a nested object, so a
     * receiver must parse it a second time.
     */
    private void notifyLoginSuccess(String code) {
        if (listener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channel", "WeChat");
                jsonObject.put("channelID", 1);

                JSONObject childObject = new JSONObject();
                childObject.put("code",code);
                jsonObject.put("pluginData", childObject.toString());
            } catch (JSONException e) {
                MSDKPIXLogger.e(mSeqId,"notifyLoginSuccess with error: "+e.getMessage());
            }
            listener.notifyLoginSuccess(jsonObject.toString());
        }

    }

    private void updateQrCodeImgActivity(String action, String qrcodeImg) {
        Intent intent = new Intent(MSDKPlatform.getActivity(), WeChatQRCodeActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("mSeqId", mSeqId);
        if (qrcodeImg != null) {
            intent.putExtra("qrcode_img", qrcodeImg);
        }
        MSDKPlatform.getActivity().startActivity(intent);
    }

}
