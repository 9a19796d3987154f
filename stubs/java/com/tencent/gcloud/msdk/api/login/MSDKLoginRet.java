// Stand-in for MSDK's login result (sign-in SDK, not available here).
package com.tencent.gcloud.msdk.api.login;

public class MSDKLoginRet {
    public String openID;
    public String channel;
    public String channelInfo;
    public String token;
    public String pf;
    public String pfKey;
}
