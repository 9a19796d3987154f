/*
 * Adapts WeChat requests and responses to a JSListener, passing the stored json string as the
 * method argument with each event. With a null JSListener, events are dropped.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatListener {
    public interface JSListener {
        void onReqListener(String method, BaseReq req);

        void onRespListener(String method, BaseResp resp);
    }

    private JSListener listener;
    private String json;

    public WeChatListener(String json, JSListener listener) {
        this.json = json;
        this.listener = listener;
    }

    public void onReqListener(BaseReq req){
        if(listener != null) {
            listener.onReqListener(json, req);
        }
    }

    public void onRespListener(BaseResp resp){
        if(listener != null) {
           listener.onRespListener(json, resp);
        }
    }

}
