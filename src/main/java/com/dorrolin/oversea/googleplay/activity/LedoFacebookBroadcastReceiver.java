/*
 * Receives Facebook app-call results and only logs them under the "HelloFacebook" tag, reporting
 * the call id and whether the call succeeded or failed; action and extras are ignored.
 */
package com.dorrolin.oversea.googleplay.activity;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class LedoFacebookBroadcastReceiver extends
        FacebookBroadcastReceiver {

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
        Log.d("HelloFacebook",
                String.format("Photo uploaded by call " + appCallId + " succeeded."));
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
        Log.d("HelloFacebook", String.format("Photo uploaded by call " + appCallId + " failed."));
    }
}
