/*
 * Names a section and a key in the form ConfigManager.readProperties takes.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

/** Where the WeChat settings sit in MSDKConfig.ini. */
public class WeChatConst {
    public static final String MSDK_WECHAT_CONFIG_SECTION = "WeChat";
    public static final String MSDK_WECHAT_APP_ID = "WECHAT_APP_ID";
}
