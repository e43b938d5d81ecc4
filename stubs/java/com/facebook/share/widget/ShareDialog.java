// Stand-in for the Facebook SDK's ShareDialog: shares a link through the Facebook app's screen.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<ShareLinkContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", 64207);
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
