/*
 * SDK action listener that MyPlatform sets on the agent; it receives action results and doesn't
 * act on them.
 */
package com.dorrolin.clashfordawn.googleplay;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.listener.SDKActionListener;

class MySDKActionListener extends SDKActionListener {
    @Override
    public void onSDKActionResult(SDKActionResultCode sdkActionResultCode, String s,
            HashMap<String, String> hashMap) {
    }
}
