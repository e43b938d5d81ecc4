/*
 * The service keeps itself as context from onCreate, and notifyMessage builds each notification
 * from that. onMessageReceived posts the notification first and then stores the push's url and
 * click_id for the tap handler. Every notification uses one fixed id and one broadcast
 * PendingIntent with request code 0, so a new push replaces the last one. A step that fails inside
 * notifyMessage is logged, and the remaining steps still run.
 */
package com.dorrolin.androidClient.fcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorrolin.androidClient.helper.LedoSdkLog;

/**
 * Posts a notification for each incoming push and keeps its url and click_id in statics for
 * FcmNotificationReceiver, which reports the click id when the notification is tapped.
 */
public class MyMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyMessagingService";

	/**
	 * Set in onCreate; notifyMessage depends on it and runs only after the service has been
	 * created.
	 */
	private Context context = null;
	/**
	 * A single id for every push, so notify() replaces the earlier notification instead of adding
	 * one.
	 */
	private static int status_code = 123;

	/**
	 * Overwritten by each push; a tap reads the latest values, so after two pushes tapping reports
	 * the second one's click_id.
	 */
	public static String url = null;
	public static String id;

	@Override
	public void onCreate() {

		super.onCreate();

		try {

			// Uses the service itself as context, so notifications need no game activity.
			context = this;
			LedoSdkLog.i("notifyMessage", "fcm消息接收服务", true, false);
		} catch (Exception e) {

			LedoSdkLog.w("notifyMessage", "fcm消息接收服务", true, false);
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		try {

			LedoSdkLog.i("MyMessagingService", "remoteMessage:", true, false);

			notifyMessage(remoteMessage);

			// A missing key gives null here, and the tap then opens only the game.
			url = remoteMessage.getData().get("url");
			id = remoteMessage.getData().get("click_id");

			LedoSdkLog.i("onMessageReceived", "click_id:" + id, true, false);
		} catch (Exception e) {

			LedoSdkLog.w("TAG", "onMessageReceivedtitle" + remoteMessage.getNotification().getTitle() + ":" + remoteMessage.getNotification().getBody() + ":" + remoteMessage.getFrom(), true, false);
		}
	}

	private void notifyMessage(RemoteMessage remoteMessage) {
		
		try {

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			Notification.Builder notificationBuilder;
			notificationBuilder = new Notification.Builder(context);

			// Only an empty ticker in the data falls back to the notification body; any other
			// value, null included, is passed as it is.
			if (remoteMessage.getData().get("ticker") != null && "".endsWith(remoteMessage.getData().get("ticker"))) {
				
				notificationBuilder.setTicker(remoteMessage.getNotification().getBody());
			} else {
				try {
					
					notificationBuilder.setTicker(remoteMessage.getData().get("ticker"));
				} catch (Exception e) {
					
					LedoSdkLog.w("notifyMessage1", "ticker" + e.toString(), false, false);
				}
			}

			
			try {

				// getNotification() is null for data-only messages; the exception is caught and
				// the title stays unset.
				notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
			} catch (Exception ee) {

				LedoSdkLog.w("notifyMessage2", "title" + ee.toString(), true, false);
			}

			
			try {

				notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
			} catch (Exception ee) {

				LedoSdkLog.w("notifyMessage3", "getBody" + ee.toString(), true, false);
			}

			
			try {

				// If no drawable has this name, getIdentifier returns 0.
				notificationBuilder.setSmallIcon(context.getResources().getIdentifier("fcm_icon", "drawable", context.getPackageName()));
			} catch (Exception e) {
				
				LedoSdkLog.w("notifyMessage:", "setSmallIcon" + e.toString(), true, false);
			}

			LedoSdkLog.i("notifyMessage:", "setLargeIcon", false, false);

			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

			
			
			Intent newIntent = new Intent(context, FcmNotificationReceiver.class);

			newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_CANCEL_CURRENT cancels the earlier PendingIntent with request code 0, so only
			// the newest notification's intent is live.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			notificationBuilder.setContentIntent(contentIntent);

			// The notification is removed once it is tapped.
			notificationBuilder.setAutoCancel(true);

			notificationManager.notify(status_code, notificationBuilder.build());
		} catch (Exception e) {
			LedoSdkLog.w("notifyMessage4", e.toString(), true, false);
		}
	}
}
