/*
 * Share result listener whose handler takes the result code, message and extra map and does
 * nothing with them.
 */
package com.dorrolin.clashfordawn.googleplay;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.listener.ShareResultListener;

class MyShareResultListenter extends ShareResultListener {

    @Override
    public void onShareResult(ShareResultCode shareResultCode, String s,
            HashMap<String, String> hashMap) {
        // scoialshare 结果
    }

}
