/*
 * Wraps the Facebook SDK app-events logger as a single shared instance that records purchase,
 * level-up and tutorial events plus app activation and deactivation. CreateInstance must run
 * first: it initializes the SDK and creates the static logger that the instance methods use.
 */
package com.dorrolin.androidClient.Interface;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FaceBookDataAnalytics {
	private static FaceBookDataAnalytics instance_;
	private static AppEventsLogger mLogger;
	private static Activity mActivity;

	public static void CreateInstance(Activity activity) {
		// A second call keeps the first instance and its activity.
		if (instance_ == null)
			instance_ = new FaceBookDataAnalytics(activity);

	}

	public static FaceBookDataAnalytics GetInstance() {
		return instance_;
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	public FaceBookDataAnalytics(Activity mActivity) {
		FaceBookDataAnalytics.mActivity = mActivity;
		// A failure to initialize the SDK is only printed; the logger is still created afterwards.
		try {
			// 调用FacebookSdk对象初始化上下文
			FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
		} catch (Exception e) {
			// 捕获异常
			e.printStackTrace();
		}
		// 记录应用程序事件
		mLogger = AppEventsLogger.newLogger(mActivity);
	}

	// 记录加入购物车事件，附带货币、类型和商品id
	public void LogPurchase(String paramFB_currency, String paramType_product,
			String paramChannelid, double money) {
		Bundle bundle = new Bundle();
		bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,
				paramFB_currency);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
				paramType_product);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, paramChannelid);
		// The amount is passed as the event's value, with currency, content type and content id as
		// parameters.
		mLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, money,bundle);
	}

	// 玩家升级事件触发后，设置升级相关信息
	public void LogLevelUp(String levelString) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_mobile_level_achieved", levelString);
		mLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
	}

	public void LogCompletedTutorial() {
		// 完成教程
		mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
	}

	// 记录应用激活
	public static void LogActivityApp(Activity activity) {
		// Static and independent of the instance; any exception from the SDK is dropped.
		try {
			AppEventsLogger.activateApp(activity);
		} catch (Exception e) {
		}

	}

	// 记录应用停用
	public static void LogEventsLogger(Activity activity) {
		try {
			AppEventsLogger.deactivateApp(activity);
		} catch (Exception e) {
		}

	}

}
