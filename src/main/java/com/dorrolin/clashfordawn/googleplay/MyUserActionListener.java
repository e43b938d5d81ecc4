/*
 * Forwards login and logout successes from the user plugin to the game through JniProxy; other
 * result codes fall through the switch and do nothing.
 */
package com.dorrolin.clashfordawn.googleplay;

import com.melmemex.icefire.JniProxy;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.listener.UserActionListener;

class MyUserActionListener extends UserActionListener {
    @Override
    public void onUserActionResult(UserActionResultCode userActionResultCode, String s,
            HashMap<String, String> hashMap) {
        switch (userActionResultCode) {
            case kLoginSuccess: {
                // A successful login is passed on with the fixed argument 0; the message and extra
                // map are not forwarded.
                JniProxy.onLogined(0);
                break;
            }
            case kLogoutSuccess: {
                JniProxy.onLogout();
                break;
            }
        }
    }
}
