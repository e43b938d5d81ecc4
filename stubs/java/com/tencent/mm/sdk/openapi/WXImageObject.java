// Stand-in for the WeChat SDK's WXImageObject: an image message.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements IMediaObject {
    private final byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    @Override
    public void fill(Intent intent) {
        intent.putExtra("imageData", imageData);
    }
}
