/*
 * Turns a local file path into something WeChat can open. It returns a content URI with read
 * access granted to the WeChat package when WeChat's reported API level and Android 7.0 or later
 * allow it, and otherwise the plain path. An empty string means the path is empty or the file does
 * not exist.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

public class WeChatFileProvider extends FileProvider {
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";


    // 支持FileProvider的微信版本号
    private static final int MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION = 654314752;


    /**
     * 文件上传携带的URI
     * @param activity
     * @param api
     * @param path
     * @param authority
     * @return
     */
    public static String getFileUri(Activity activity, IWXAPI api, String path, String authority) {
        if (null == path || path.length() == 0) {
            return "";
        }

        File file = new File(path);
        if (!file.exists()) {
            return "";
        }

        int wxSdkVersion = api.getWXAppSupportAPI();

        // 微信版本支持fileProvider，并且sdk宿主版本在android7.0（24）以上
        if (wxSdkVersion >= WeChatFileProvider.MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority is the package name with .wechat.fileprovider appended and must
                // match a declared provider. If it does not, getUriForFile throws and the method
                // falls back to the plain path.
                Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".wechat.fileprovider", file);
                activity.grantUriPermission(WeChatFileProvider.WECHAT_PACKAGE_NAME, uriForFile,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                return uriForFile.toString();

            } catch (Exception e) {
                // ignored
            }
        }
        return file.getPath();
    }
}
