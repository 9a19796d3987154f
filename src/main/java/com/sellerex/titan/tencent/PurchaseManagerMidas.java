/*
 * Implements the PurchaseManager contract on the Midas payment SDK. init configures the SDK once
 * with login-derived credentials; purchase counts an active flow and launches the payment on the
 * UI thread, and the payment callback sorts the outcome into purchases, pendingProducts or
 * failedPurchases. Every request is filled by setMsdkArgs from the current MSDK login result, so a
 * user must be logged in before init or purchase. purchaseFlowCount rises once per purchase and
 * falls, never below zero, in the callbacks and onResume.
 */
package com.sellerex.titan.tencent;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseManagerMidas extends PurchaseManager {
    /**
     * The same object as the app passed to the constructor; the cast throws ClassCastException if
     * that app is not a GameAppTencent.
     */
    public GameAppTencent tencentApp;
    public String pendingProductId = "";

    public PurchaseManagerMidas(GameApp app) {
        super(app);
        tencentApp = (GameAppTencent) app;
    }

    /**
     * Looked up by product id; an id absent from the map yields null from
     * getProductDetailsImplementation.
     */
    public final Map<String, ProductInfo> productInfos = new HashMap<>();

    public void init() {
        // The permission flag, environment and log setting are all applied before
        // APMidasPayAPI.init so the SDK starts with them in place.
        Tencent.setIsPermissionGranted(true);

        APMidasGameRequest request = new APMidasGameRequest();
        setMsdkArgs(request);

        APMidasPayAPI.setEnv("release");
        APMidasPayAPI.setLogEnable(false);
        APMidasPayAPI.init(tencentApp, request);
    }

    @Override
    public ProductInfo getProductDetailsImplementation(final String productId) {
        return productInfos.get(productId);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void purchase(final String productId, String goodsTokenUrl) {
        // A null id is dropped before the counter rises, which also keeps null ids out of
        // purchases, where addPurchase calls equals on stored ids.
        if (productId == null) {
            return;
        }

        pendingProductId = productId;
        synchronized (this) {
            // Balanced by a decrement in the pay callback, the login callback or onResume; each
            // decrement is clamped at zero, so one purchase followed by both a callback and
            // onResume ends at 0, not -1.
            purchaseFlowCount++;
        }
        tencentApp.runOnUiThread(() -> runLaunchOnUi(productId, goodsTokenUrl));
    }

    @Override
    public void consumePurchase(String productID) {

    }

    @Override
    public void collectProductDetails() {
        productDetails.addAll(productInfos.values());
    }

    @Override
    public void onResume() {
        synchronized (this) {
            purchaseFlowCount = Math.max(purchaseFlowCount - 1, 0);
        }
    }

    /**
     * Keeps at most one entry per productID by a linear scan, so a second success for the same
     * product is ignored while the first is still held.
     */
    public final void addPurchase(PurchaseInfo product) {
        for (int i = 0; i < purchases.size(); i++) {
            PurchaseInfo pi = purchases.get(i);

            if (pi.productID.equals(product.productID)) {
                return;
            }
        }
        purchases.add(product);
    }

    public final void onPurchaseFlowEnded() {
    }

    public final void setMsdkArgs(APMidasBaseRequest args) {
        // Read on every request, so the credentials match whichever account is logged in at the
        // moment the request is built.
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
        args.offerId = "YOUR_MIDAS_OFFER_ID";  //appid (米大师平台)
        args.openId = loginRet.openID;    //登录获取到的用户openid
        //如果是QQ，这是登录成功返回的paytoken；如果是微信，这是token
        if ("QQ".equals(loginRet.channel)) {
            try {
                JSONObject channelJson = new JSONObject(loginRet.channelInfo);
                if (channelJson.has("pay_token")) {
                    args.openKey = channelJson.getString("pay_token");
                }
            } catch (Exception e) {
                // channelInfo 无法解析时保持 openKey 不变
            }

            args.sessionType = "itop";
            args.sessionId = "itopid";
        } else if ("WeChat".equals(loginRet.channel)) {
            args.openKey = loginRet.token;
            args.sessionType = "itop";
            args.sessionId = "itopid";
        }

        // reserv, pf and pfKey are set for every channel; channels other than QQ and WeChat leave
        // openKey and the session fields at the request's defaults.
        args.reserv = "enableScanPay=1";

        args.pf = loginRet.pf;//授权拿到的pf
        args.pfKey = loginRet.pfKey;//授权拿到pfkey
    }

    public final void runLaunchOnUi(String productId, String goodsTokenUrl) {
        launchMidasPurchaseFlow(productId, goodsTokenUrl);
    }

    /**
     * Runs on the UI thread via runLaunchOnUi; every path through the callbacks below lowers the
     * flow counter once.
     */
    public final void launchMidasPurchaseFlow(final String productID, String goodsTokenUrl) {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        setMsdkArgs(request);
        request.zoneId = "1"; //分区id
        request.tokenType = 1;
        request.goodsTokenUrl = goodsTokenUrl;
        APMidasPayAPI.launchPay(tencentApp, request, new IAPMidasPayCallBack() {

            @Override
            public void MidasPayCallBack(APMidasResponse resp) {
                // Success records the product through verifyReceipt, a result code of 2 marks it
                // pending, and any other code becomes a BillingProductFailed carrying the SDK's
                // code and message.
                if (resp.resultCode == APMidasResponse.PAYRESULT_SUCC) {
                    verifyReceipt(productID);
                } else if (resp.resultCode == 2) {
                    pendingProducts.add(productID);
                } else {
                    BillingProductFailed f = new BillingProductFailed();
                    f.errorCode = resp.resultCode;
                    f.localizedDescription = resp.getResultMsg();
                    f.productID = productID;
                    failedPurchases.add(f);

                    onPurchaseFlowEnded();
                }

                synchronized (this) {
                    purchaseFlowCount = Math.max(purchaseFlowCount - 1, 0);
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                // A login-required result logs the user out and closes the flow without recording
                // a failure.
                tencentApp.letUserLogout(2);
                synchronized (this) {
                    purchaseFlowCount = Math.max(purchaseFlowCount - 1, 0);
                }
            }
        });
    }

    @Override
    public void updateBeforeFrame() {
        super.updateBeforeFrame();
    }

    public void verifyReceipt(String productID) {
        PurchaseInfo purchase = new PurchaseInfo();
        purchase.productID = productID;
        addPurchase(purchase);
    }
}
