// Stand-in for the WeChat SDK's SendMessageToWX: a message sent to a chat (scene 0) or the
// timeline (scene 1).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        void fill(Intent intent) {
            intent.putExtra("scene", scene).putExtra("title", message.title)
                    .putExtra("description", message.description).putExtra("thumbData", message.thumbData);
            message.mediaObject.fill(intent);
        }
    }
}
