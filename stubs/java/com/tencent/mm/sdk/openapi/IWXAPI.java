// Stand-in for the WeChat SDK's IWXAPI: the app's link to the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** The WeChat client's version code, 0 when it is not installed. */
    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    /** Hands the request to the WeChat client; false when it is not installed. */
    boolean sendReq(BaseReq req);
}
