package com.dorrolin.androidClient.fcm.push;

import java.lang.reflect.Method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.LedoSdkLog;

/**
 * Handles a tap on the notification built by MyMessagingService: it closes the shade and brings
 * the game activity to the front, with the push's URL page over it when the push has one.
 */
public class FcmNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Closing the notification shade is best effort, and a failure is only logged.
		this.collapseStatusBar(context);
		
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
