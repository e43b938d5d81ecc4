// Stand-in for the Facebook SDK's ShareApi, which posts through Facebook's servers: none is
// reachable here, so a share ends in an error.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("no Facebook server to share through"));
    }
}
