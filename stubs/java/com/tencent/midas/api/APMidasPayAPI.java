// Stand-in for the Midas billing SDK (billing service, not available here). It answers unpaid:
// without an openId it asks for a login, else it reports a failed payment. Only a test's own call
// to setPayResult gives another answer.
package com.tencent.midas.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
    private static final String TAG = "Midas";
    private static int payResultCode = APMidasResponse.PAYRESULT_ERROR;
    private static String payResultMsg = "not paid";

    public static void setEnv(String env) {
        Log.d(TAG, "setEnv " + env);
    }

    public static void setLogEnable(boolean enable) {
        Log.d(TAG, "setLogEnable " + enable);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        Log.d(TAG, "init " + describe(request));
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        Log.d(TAG, "launchPay " + describe(request));
        if (TextUtils.isEmpty(request.openId)) {
            Log.d(TAG, "launchPay answers need login");
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = payResultCode;
        response.resultMsg = payResultMsg;
        Log.d(TAG, "launchPay answers " + response.resultCode + " " + response.resultMsg);
        // The callback runs at once on the caller's thread, before launchPay returns; the real SDK
        // answers only after its payment flow.
        callBack.MidasPayCallBack(response);
    }

    private static String describe(APMidasBaseRequest r) {
        String text = "offerId=" + r.offerId + " openId=" + r.openId + " openKey=" + r.openKey + " sessionId="
                + r.sessionId + " sessionType=" + r.sessionType + " pf=" + r.pf + " pfKey=" + r.pfKey
                + " zoneId=" + r.zoneId + " reserv=" + r.reserv;
        if (r instanceof APMidasGoodsRequest) {
            APMidasGoodsRequest goods = (APMidasGoodsRequest) r;
            text += " tokenType=" + goods.tokenType + " goodsTokenUrl=" + goods.goodsTokenUrl;
        }
        return text;
    }

    /** For tests only. */
    public static void setPayResult(int resultCode, String resultMsg) {
        payResultCode = resultCode;
        payResultMsg = resultMsg;
    }
}
