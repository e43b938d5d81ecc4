// Part of the Facebook SDK stand-in: a dialog is the Facebook (or Messenger) screen started for
// result; an OK result is a success, any other a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class FacebookDialog<CONTENT, RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    FacebookDialog(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(intent(new Intent(action), content), requestCode);
    }

    abstract Intent intent(Intent intent, CONTENT content);

    abstract RESULT result(Intent data);
}
