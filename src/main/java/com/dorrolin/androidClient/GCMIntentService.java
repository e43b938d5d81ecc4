/*
 * Receives Google Cloud Messaging callbacks for the app and turns each pushed message into a
 * system notification. On registration it reads the last logged-in user id from DataManager and
 * passes it with LedoCore.gameID_ to GcmPushHelper. Each incoming message's extras are read,
 * click_id and url are kept in static fields, and generateNotification builds the notification.
 * The other callbacks only log.
 */
package com.dorrolin.androidClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.clashfordawn.googleplay.GcmNotificationReceiver;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;

public class GCMIntentService extends GCMBaseIntentService 
{
	private static final String TAG = "GCMIntentService";
    /**
     * Static, so these values outlive the message call; each new message overwrites them, and they
     * become null when the extra is absent.
     */
    public static String click_id = "";
    public static String url = "";

	public GCMIntentService() {
		// The sender id is read from LedoCore when the service is constructed, so it must already
		// be set by then.
		super(LedoCore.gcmSenderID);
	}

	//注册时调用
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		String uid = "";
		// 取最近登录的用户id
		try {
			// Any exception from the lookup or the log write is swallowed. If the lookup returns
			// null, uid stays null and the push helper is not called.
			uid = DataManager.GetDataManager().GetLastUserid();
			LogRecord.GetLogRecord()
					.WriterLog("GCMINtentService: onResgistered: userId = ||| "
							+ uid.toString());
		} catch (Exception e) {
		}
		if (uid != null && LedoCore.gameID_ != null) {
            GcmPushHelper.GetInstance(LedoCore.gameActivity).openGcmPush(LedoCore.gameID_,uid);
            LogRecord.GetLogRecord().WriterLog("GCMINtentService: onResgistered: LedoCore.gameID_ = ||| " + LedoCore.gameID_.toString()+"  uid = "+uid.toString());
		}

	}

    //注销时调用
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// Only a device also registered on the app server gets the unregister log line; otherwise
		// the callback is just noted and ignored.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			String uid = "";
			LogRecord.GetLogRecord()
					.WriterLog("GCMINtentService: onUnresgistered: userId = ||| "
							+ uid.toString());

		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}
	//接收到消息时调用
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.i(TAG, "Received message");
		// Every extra is read from the same Bundle, so a message without extras fails here before
		// any notification is built.
		String pushText = intent.getExtras().getString("text");
		String pushTitle = intent.getExtras().getString("title");
        click_id=intent.getExtras().getString("click_id");
        url=intent.getExtras().getString("url");
		
		// Uses the service context, so no game activity needs to be set when a message arrives.
		generateNotification(context,pushText,pushTitle);
		LogRecord.GetLogRecord().WriterLog("GCMINtentService: generateNotification() ||| "+context.toString()+"pushText = "+pushText+"pushTitle"+pushTitle);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		
	}

	//返回错误消息时调用
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The retry decision is left to the base class.
		return super.onRecoverableError(context, errorId);
	}
    //push消息顯示
		private static void generateNotification(Context context,String pushText,String pushTitle)
	{

        int version = Build.VERSION.SDK_INT;
		// Notification.Builder.build() exists only from API 16, so older devices show nothing for
		// a push.
		if(version < 16){
            return;

		}else{

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context);
			// The small icon is found by drawable name at runtime; getIdentifier gives 0 if
			// LedoCore.gcmPushpicture names no drawable in this package.
			int icon = context.getResources().getIdentifier(LedoCore.gcmPushpicture, "drawable", context.getPackageName());
			builder.setSmallIcon(icon);
			String ticker="123";
			builder.setTicker(ticker);
			builder.setContentTitle(pushTitle);
			builder.setContentText(pushText);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			// A fixed id makes each new push replace the notification already shown instead of
			// stacking a second one.
			final int uniqueId = 123;

			Intent intent = new Intent(context, GcmNotificationReceiver.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tapping the notification sends a broadcast to GcmNotificationReceiver rather than
			// starting an activity directly.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			builder.setContentIntent(contentIntent);

			Notification mNotification = builder.build();
			notificationManager.notify(uniqueId, mNotification);



		}
	}
}
