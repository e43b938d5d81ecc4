// Stand-in for the WeChat SDK's IMediaObject: the content of a message.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IMediaObject {
    void fill(Intent intent);
}
