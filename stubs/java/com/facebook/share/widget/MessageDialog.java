// Stand-in for the Facebook SDK's MessageDialog: sends a link through Messenger's screen, which
// can be shown only when the Messenger app is installed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog extends FacebookDialog<ShareLinkContent, Sharer.Result> {
    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.orca.SHARE", 64208);
    }

    /**
     * Content is ignored; the SDK checks that it is supported.
     */
    public boolean canShow(ShareLinkContent content) {
        return FacebookSdk.isAppInstalled("com.facebook.orca");
    }

    @Override
    Intent intent(Intent intent, ShareLinkContent content) {
        return intent.setData(content.getContentUrl());
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("postId"));
    }
}
