// Stand-in for the Midas billing SDK (billing service, not available here). It answers unpaid:
// without an openId it asks for a login, else it reports a failed payment. Only a test's own call
// to setPayResult gives another answer.
package com.tencent.midas.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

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
        Log.d(TAG, "init openId=" + request.openId + " openKey=" + request.openKey + " pf=" + request.pf
                + " pfKey=" + request.pfKey);
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        Log.d(TAG, "launchPay openId=" + request.openId);
        if (TextUtils.isEmpty(request.openId)) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = payResultCode;
        response.resultMsg = payResultMsg;
        callBack.MidasPayCallBack(response);
    }

    /** For tests only. */
    public static void setPayResult(int resultCode, String resultMsg) {
        payResultCode = resultCode;
        payResultMsg = resultMsg;
    }
}
