// Stand-in for the WeChat SDK's BaseReq: a request to the WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public abstract class BaseReq {
    public String transaction;

    /** Puts the request's content into the intent handed to the client. */
    abstract void fill(Intent intent);
}
