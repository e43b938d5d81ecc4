// Stand-in for the Facebook SDK's FacebookBroadcastReceiver: reports the outcome of an app call
// broadcast (extras "call_id", "action", and "error" when it failed).
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra("call_id");
        String action = intent.getStringExtra("action");
        if (appCallId == null || action == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras.containsKey("error")) {
            onFailedAppCall(appCallId, action, extras);
        } else {
            onSuccessfulAppCall(appCallId, action, extras);
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
