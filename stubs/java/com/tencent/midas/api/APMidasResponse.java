// Stand-in for the Midas billing SDK's pay answer (billing service, not available here).
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_SUCC = 0;
    public static final int PAYRESULT_ERROR = -1;

    public int resultCode;
    public String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }
}
