/*
 * Handles a tap on a push notification. It posts the tapped message's click id to an endpoint in
 * the background, then brings the game to the front, opening an FcmUrlPage on top when a URL is
 * present. Both values are read from GCMIntentService's static fields.
 */
package com.dorrolin.clashfordawn.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dorrolin.androidClient.GCMIntentService;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fcm.push.FcmUrlPage;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationReceiver extends BroadcastReceiver {

    /**
     * Not read: the click id and URL of the last message are GCMIntentService's; an empty URL
     * means no URL page is opened.
     */
    public static String click_id = "";
    public static String invokeUrl = "";
    private String url;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The endpoint comes from the string resource GCM_push_click; LedoCore.gameActivity may
        // be unset if the process was started by this click.
        url = context.getResources().getString(context.getResources().getIdentifier("GCM_push_click", "string", context.getPackageName()));

        // The body is a JSON object with a single click_id field; if put fails, the trace is
        // printed and the post still goes out.
        JSONObject json = new JSONObject();
        try {
            json.put("click_id", GCMIntentService.click_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener ignores both the response and any interruption, so the tap is handled the
        // same whether or not the post succeeds.
        AsyncHttpsPostTask  asyncHttpsPostTask = new AsyncHttpsPostTask(url, json.toString(), new INetTaskListener() {

            @Override
            public void onNetInterrupt() {
            }

            @Override
            public String getResult(String data) {
                return null;
            }
        });

        // Runs on the shared thread pool rather than the serial AsyncTask executor.
        asyncHttpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (GCMIntentService.url != null && !"".equals(GCMIntentService.url)) {
            // 启动主程序
            Intent i = LedoCore.gameIntent(context);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
            // brings an existing game activity forward instead of stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // 启动新页面
            Intent j = new Intent(context, FcmUrlPage.class).setData(Uri.parse(GCMIntentService.url));
            
            // startActivities places the game below the URL page, so backing out of the page
            // returns to the game.
            context.startActivities(new Intent[]{i, j});
        } else {
            // 启动主程序
            Intent i = LedoCore.gameIntent(context);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
        

    }

}
