// Stand-in for the PixUI renderer's view (a native renderer, not available here): keeps its page, draws nothing.
package com.pixui.embedded;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class PxView extends View {
    private final int width;
    private final int height;
    private PxViewListener listener;
    private String url;
    private String lastMessage;

    public PxView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    /**
     * The listener is stored but never called, so no load, error or event callback ever arrives
     * from this stub.
     */
    public void SetPxListener(PxViewListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always returns 0 without loading anything; the URL and size are only kept and
     * logged.
     */
    public int PageLoadUrl(String url) {
        this.url = url;
        Log.d(PxEmbeddedMgr.TAG, "PageLoadUrl " + url + " " + width + "x" + height);
        return 0;
    }

    public int PageSendMsg(String message) {
        lastMessage = message;
        Log.d(PxEmbeddedMgr.TAG, "PageSendMsg " + message);
        return 0;
    }

    public int PageClose() {
        Log.d(PxEmbeddedMgr.TAG, "PageClose " + url);
        url = null;
        return 0;
    }
}
