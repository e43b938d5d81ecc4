// Stand-in for the Facebook SDK's AppInviteDialog: invites friends through the Facebook app's
// screen, which can be shown only when the Facebook app is installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialog<AppInviteContent, AppInviteDialog.Result> {

    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
        super(activity, "com.facebook.APP_INVITE", 64209);
    }

    public static boolean canShow() {
        return FacebookSdk.isAppInstalled("com.facebook.katana");
    }

    @Override
    Intent intent(Intent intent, AppInviteContent content) {
        return intent.putExtra("applink_url", content.getApplinkUrl());
    }

    @Override
    Result result(Intent data) {
        return new Result(data == null ? null : data.getExtras());
    }
}
