// Stand-in for the iPayNow plugin: no payment service exists here, so paying only starts the
// plugin's payment screen intent with the signed message, and nothing is paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

public final class IpaynowPlugin {
    public static void pay(Activity activity, String signedMessage) {
        activity.startActivity(new Intent("com.ipaynow.plugin.PAY").putExtra("message", signedMessage));
    }
}
