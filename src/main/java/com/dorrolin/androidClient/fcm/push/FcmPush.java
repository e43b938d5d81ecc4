/*
 * Starts Firebase with the given app id and then registers the device's messaging token with the
 * game server, posting the token, game id and user id as JSON to a URL kept in a string resource.
 * init has to run first, because getRegId asks for a token only once a FirebaseApp exists; until
 * then the token stays "" and nothing is posted. Both methods catch exceptions and log or drop
 * them, so a failed setup never reaches the caller.
 */
package com.dorrolin.androidClient.fcm.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmPush {

	private static final String TAG = "FcmPush";

	public static void init(Context context, String mobilesdk_app_id) {

		// A null context or a null or empty app id skips all of the Firebase setup.
		if (context == null || mobilesdk_app_id == null || "".equals(mobilesdk_app_id)) {
			return;
		}

		try {

			Log.i(TAG, "mobilesdk_app_id == " + mobilesdk_app_id);

			FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId(mobilesdk_app_id).build();
			// Only the first call in a process starts Firebase; a later call with another id keeps
			// the app that already exists.
			if (FirebaseApp.getApps(context).isEmpty()) {
				FirebaseApp.initializeApp(context, options);
			}
			Log.i(TAG, "FirebaseAPP初始化完成");

			String uId = "";
			try {

				uId = DataManager.GetDataManager().GetLastUserid();
			} catch (Exception e) {

				Log.i(TAG, "FirebaseAPP初始化获取uid失败");
			}
			// If the user id lookup throws, uId stays "", which is not null, so registration still
			// goes ahead with an empty user id.
			if (uId != null && LedoCore.gameID_ != null) {

				getRegId(context, LedoCore.gameID_, uId);
			}
		} catch (Exception e) {

			Log.w(TAG, "FirebaseAPP初始化异常" + e.toString());
		}

	}

	public static void getRegId(Context context, final String gameId, final String gameUid) {

		try {

			String token = "";

			if (!FirebaseApp.getApps(context).isEmpty()) {
				token = FirebaseInstanceId.getInstance().getToken();
			}

			String GCM_push_register_id = context.getResources().getString(context.getResources().getIdentifier("GCM_push_register_id", "string", context.getPackageName()));

			// An empty token means no app was started, so nothing is sent.
			if (token.equals("")) {

				Log.i(TAG, "注册regId为空");
			} else {

				Log.i(TAG, "appid  =  " + DataManager.GetDataManager().GetLastUserid().toString());
				Log.i(TAG, "注册regId  =  " + token);

				JSONObject json = new JSONObject();

				try {
					json.put("gcmRegId", token);
					json.put("appid", gameId);
					json.put("userid", gameUid);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				AsyncHttpsPostTask mAsyncPostTask = new AsyncHttpsPostTask(GCM_push_register_id, json.toString(), new INetTaskListener() {

					@Override
					public String getResult(String result) {

						System.out.println();
						Log.i(TAG, "上传结果result" + result.toString());
						return null;
					}

					@Override
					public void onNetInterrupt() {

						Log.i(TAG, "onNetInterrupt");
					}
				});

				// The post runs on the shared thread pool; its reply is only logged.
				mAsyncPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} catch (Exception e) {

		}
	}
}
