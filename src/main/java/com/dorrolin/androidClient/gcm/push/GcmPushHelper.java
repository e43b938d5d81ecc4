/*
 * Keeps one shared helper whose context is replaced on every GetInstance call, so openGcmPush
 * works with the latest caller's context. openGcmPush does nothing without a sender id, and only
 * asks GCMRegistrar to register when no registration id is stored yet. With an id, it builds a
 * JSON body and posts it through AsyncHttpsPostTask; both the answer and a network interrupt are
 * only logged.
 */
package com.dorrolin.androidClient.gcm.push;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device with GCM for the sender set by LedoCore.openGcmPush and sends the
 * registration id with the game and user ids to GCM_push_register_id. Without a registration id
 * it asks GCM for one; GCMIntentService.onRegistered calls back here once it arrives.
 */
public class GcmPushHelper {
    private static String TAG = "GcmPushHelper";
    private static GcmPushHelper instance_ = null;
    private Context mContext;

    public static GcmPushHelper GetInstance(Context context) {
        if (instance_ == null) {
            instance_ = new GcmPushHelper();
        }
        // Set on every call, not only on creation, so a later caller's context replaces the
        // earlier one.
        instance_.mContext = context;
        return instance_;
    }

    public void openGcmPush(String gameId, String userId) {
        if (LedoCore.gcmSenderID == null || LedoCore.gcmSenderID.isEmpty()) {
            return;
        }
        String regId = GCMRegistrar.getRegistrationId(mContext);
        // An empty id means this device has no registration yet; this call starts one and posts
        // nothing, leaving the upload to a later openGcmPush.
        if (regId.isEmpty()) {
            GCMRegistrar.register(mContext, LedoCore.gcmSenderID);
            return;
        }
        // A JSONException while filling the body is printed, and whatever keys were already put
        // are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("gcmRegId", regId);
            json.put("appid", gameId);
            json.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The url is resolved by resource name in the app's own package, not through an R
        // constant.
        String url = mContext.getResources().getString(mContext.getResources().getIdentifier("GCM_push_register_id", "string", mContext.getPackageName()));
        // THREAD_POOL_EXECUTOR lets this post run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        new AsyncHttpsPostTask(url, json.toString(), new INetTaskListener() {
            @Override
            public String getResult(String result) {
                LedoSdkLog.i(TAG, "openGcmPush::" + result, true, false);
                return null;
            }

            @Override
            public void onNetInterrupt() {
                LedoSdkLog.w(TAG, "openGcmPush::onNetInterrupt", true, false);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
