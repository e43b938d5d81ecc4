package com.dorrolin.androidClient.fcm.push;

import java.lang.reflect.Method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a tap on the notification built by MyMessagingService: it closes the shade, reports the
 * click id and brings the game activity to the front, with the push's URL page over it when the
 * push has one.
 */
public class FcmNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Closing the notification shade is best effort, and a failure is only logged.
		this.collapseStatusBar(context);

		// 点击记录

		String GCM_push_click = context.getResources().getString(context.getResources().getIdentifier("GCM_push_click", "string", context.getPackageName()));

		JSONObject json = new JSONObject();

		try {

			// The id of the last push received; it may be null or belong to an earlier message if
			// that push's data could not be read.
			json.put("click_id", MyMessagingService.id);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		AsyncHttpsPostTask mAsyncPostTask = new AsyncHttpsPostTask(GCM_push_click, json.toString(), new INetTaskListener() {
			@Override
			public String getResult(String result) {

				LedoSdkLog.i("click_id_result", "click_id_result:" + result, true, false);

				return null;
			}

			@Override
			public void onNetInterrupt() {

			}
		});

		mAsyncPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// With no url from the last push, the game activity is opened; NEW_TASK is needed because
		// a receiver context has no task of its own.
		if(MyMessagingService.url == null || "".equals(MyMessagingService.url)) {
			
			try {
				
				Intent startIntent2 = LedoCore.gameIntent(context);
				startIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				
				context.startActivity(startIntent2);
				
			} catch (Exception e) {
				
				LedoSdkLog.w("FcmNotificationReceiver", "url为null" + e.toString(), false, false);
				
			}
			
		} else {

			// With a url, the URL page opens over the game.
			try {

				Intent startIntent = LedoCore.gameIntent(context);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivities(new Intent[]{startIntent, new Intent(context, FcmUrlPage.class).setData(Uri.parse(MyMessagingService.url))});
			} catch (Exception e) {
				
				LedoSdkLog.w("FcmNotificationReceiver", "url" + MyMessagingService.url + "::" + e.toString(), false, false);
		
				Intent startIntent2 = LedoCore.gameIntent(context);
				startIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				
				context.startActivity(startIntent2);
			}

		}
	}

	/**
	 * Calls the hidden collapsePanels through reflection; any failure, such as a missing service
	 * or method, is caught and logged.
	 */
	private static void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Class<?> statusBarManager = statusBarService.getClass();
			Method collapse = statusBarManager.getMethod("collapsePanels");
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			LedoSdkLog.w("FcmNotificationReceiver", "collapseStatusBar() " + e, false, false);
		}
	}
}
