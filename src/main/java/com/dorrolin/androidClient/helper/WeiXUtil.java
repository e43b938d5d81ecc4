package com.dorrolin.androidClient.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns the share thumbnail into the PNG bytes WeChat takes.
 */
public class WeiXUtil {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// After recycling, the caller's bitmap can no longer be drawn.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
