// Stand-in for the Midas billing SDK's game-currency request (billing service, not available here).
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
