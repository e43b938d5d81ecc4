// Stand-in for the WeChat SDK's WXTextObject: a text message.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXTextObject implements IMediaObject {
    public String text;

    @Override
    public void fill(Intent intent) {
        intent.putExtra("text", text);
    }
}
