// Stand-in for the WeChat SDK's WXAPIFactory: an IWXAPI that hands requests to the installed
// WeChat client (package com.tencent.mm) as an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The checkSignature argument is ignored, so the WeChat client's signing certificate is never
     * verified. The WeChat SDK checks that certificate when this argument is true.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            private PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (wechat() == null) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.SEND_MESSAGE").setPackage(WECHAT_PACKAGE)
                        .putExtra("appId", registeredAppId).putExtra("transaction", req.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                req.fill(intent);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
