// Stand-in for the WeChat SDK's WXWebpageObject: a link message.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;

    @Override
    public void fill(Intent intent) {
        intent.putExtra("webpageUrl", webpageUrl);
    }
}
