/*
 * Payment result listener that MyPlatform sets on the IAP plugin; it receives results and takes no
 * action.
 */
package com.dorrolin.clashfordawn.googleplay;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.listener.PayResultListener;

class MyPayResuleListener extends PayResultListener {

    @Override
    public void onPayResult(PayResultCode resultCode, String resultMsg,
            HashMap<String, String> exInfo) {
    }

}
