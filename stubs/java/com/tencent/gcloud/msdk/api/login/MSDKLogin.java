// Stand-in for MSDK's login (sign-in service, not available here): nobody is logged in unless a
// test sets a login result.
package com.tencent.gcloud.msdk.api.login;

public class MSDKLogin {
    private static MSDKLoginRet loginRet = new MSDKLoginRet();

    public static MSDKLoginRet getLoginRet() {
        return loginRet;
    }

    /** For tests only. */
    public static void setLoginRet(MSDKLoginRet ret) {
        loginRet = ret;
    }
}
