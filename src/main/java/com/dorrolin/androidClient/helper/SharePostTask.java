/*
 * Shares text, an image or a web page through the WeChat SDK. ShareWX and ShareFriends store the
 * content in instance fields, register the shared IWXAPI and check that the app is installed. They
 * then call shareText, sharePicture or shareWebPage for shareType 1, 2 or 3; any other type does
 * nothing. ShareWX sends to scene 0; ShareFriends sends to scene 1, and only if the installed app
 * reports an API level of at least TIMELINE_SUPPORTED_VERSION. The share methods read the fields
 * set just before them, so those fields must be filled first.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class SharePostTask {
	private static String TAG = "SharePostTask";
	static SharePostTask mShareTask;
	public static IWXAPI mApi;
	public static String APP_ID;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final int THUMB_SIZE = 150;
	public int mShareType;
	public String mTitle;
	public String mContent;
	public String mUrl;
	public Bitmap mBit;
	static Activity mActivity;
	public int mShareWay;

	/**
	 * The activity is stored only when the singleton is first created; later calls get the same
	 * instance and their argument is ignored.
	 */
	public static SharePostTask GetSharePostTask(Activity mActivitya) {
		if (mShareTask == null) {
			mShareTask = new SharePostTask();
			mActivity = mActivitya;
		}
		return mShareTask;
	}

	public void ShareWX(String appID, int shareType, String title,
			String content, String url, Bitmap Bit) {
		APP_ID = appID;
		mShareType = shareType;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mBit = Bit;
		initWechatShare(mActivity);
		LedoSdkLog.i(TAG,"ShareWX",true,true);
		if (!isWebchatAvaliable()) {
			Toast.makeText(mActivity, "请先安装微信", 1).show();
			return;
		}
		mShareWay = 0;
		switch (mShareType) {
		case 1:
			shareText(mShareWay);
			break;
		case 2:
			sharePicture(mShareWay);
			break;
		case 3:
			shareWebPage(mShareWay);
			break;
		}
	}

	public void ShareFriends(String appID, int shareType, String title,
			String content, String url, Bitmap Bit) {
		APP_ID = appID;
		mShareType = shareType;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mBit = Bit;
		initWechatShare(mActivity);

		mShareWay = 1;

		int wxSdkVersion = mApi.getWXAppSupportAPI();
		if (!isWebchatAvaliable()) {
			Toast.makeText(mActivity, "您的设备没有安装微信", 1).show();
			return;
		} else if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(mActivity, "该微信版本不支持分享朋友圈，请更新后尝试",
					1).show();
			return;
		}
		switch (mShareType) {
		case 1:
			shareText(mShareWay);
			break;
		case 2:
			sharePicture(mShareWay);
			break;
		case 3:
			shareWebPage(mShareWay);
			break;
		}

	}

	public void shareText(int direction) {
		// Null or empty text is skipped silently, with no toast or log.
		if (mContent == null || mContent.length() == 0) {
			return;
		}
		try {
			WXTextObject textObj = new WXTextObject();
			textObj.text = mContent;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = mContent;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("textshare");
			req.message = msg;
			req.scene = direction;

			mApi.sendReq(req);
			LedoSdkLog.i(TAG,"shareText",true,true);
		}catch (Exception e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG,"shareText::err"+e.toString(),true,true);
		}
	}

	public void sharePicture(int direction) {
		if (mBit == null) {
			return;
		}
		try {
			WXImageObject imgObj = new WXImageObject(mBit);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The thumbnail is forced to 150x150 pixels whatever the source aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(mBit, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = WeiXUtil.bmpToByteArray(thumbBmp, true);

			// Because of integer division the real cutoff is 33 KB: 33791 bytes gives 32 and is
			// sent, while 33792 gives 33 and is rejected.
			if ((msg.thumbData.length / 1024) > 32) {
				Toast.makeText(mActivity, "您分享的图片过大", 0).show();
				return;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = direction;

			mApi.sendReq(req);
			LedoSdkLog.i(TAG,"sharePicture",true,true);
		}catch (Exception e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG,"sharePicture::err"+e.toString(),true,true);
		}
	}

	public void shareWebPage(int direction) {
		// All four fields must be set; if any is null the call ends without notice.
		if (mUrl == null || mTitle == null || mContent == null || mBit == null) {
			return;
		}

		try{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mUrl;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mTitle;
			msg.description = mContent;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(mBit, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = WeiXUtil.bmpToByteArray(thumbBmp, true);

			// The same 32 KB thumbnail limit applies here as in sharePicture, but an oversized
			// thumbnail is only logged, with no toast.
			int imageSize = msg.thumbData.length / 1024;

			if ((imageSize) > 32) {
				LedoSdkLog.i(TAG,"imageSize>32" ,true,true);
				return;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = direction;

			mApi.sendReq(req);
			LedoSdkLog.i(TAG,"shareWebPage",true,true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LedoSdkLog.w(TAG,"shareWebPage::err"+e.toString(),true,true);
		}
	}

	/**
	 * Appending the current millisecond count makes each transaction id distinct, e.g. "img"
	 * followed by that count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 创建并注册微信接口
	private static void initWechatShare(Context context) {
		// The API object is created once, with the first APP_ID; later calls only re-register
		// whatever APP_ID holds at that moment.
		if (mApi == null) {
			mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		}
		mApi.registerApp(APP_ID);
	}

	private boolean isWebchatAvaliable() {
		try {
			// Installation is detected by looking up the WeChat package; a lookup failure counts
			// as not installed.
			mActivity.getPackageManager().getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
