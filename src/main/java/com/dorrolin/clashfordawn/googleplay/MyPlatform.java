/*
 * Channel platform for this build. It reports feature 1 as supported and no others, and attaches
 * SDK, user, payment and share result listeners to its SDK agent. Share results notify the game
 * through GameJNILib.shareResult before the result code is examined.
 */
package com.dorrolin.clashfordawn.googleplay;

import android.app.Activity;

import com.melmemex.icefire.GameJNILib;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.listener.ShareResultListener;

public class MyPlatform extends ChannelPlatformInterfaceImpl {
    /**
     * Static, so every platform instance shares one share listener; shareResult is called for
     * every outcome, success or not.
     */
    protected static ShareResultListener m_shareResultCallback = new ShareResultListener() {
        @Override
        public void onShareResult(ShareResultCode shareResultCode, String s, HashMap<String, String> hashMap) {
            // socialshare 结果
            GameJNILib.shareResult();

            switch(shareResultCode) {
                case kShareSuccess:
                    // 分享成功，通过hashMap可以获得分享类型
                    String shareType = hashMap.get("shareType");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean supportFeature(int featureType) {
        // Feature 1 is the only id that returns true.
        switch (featureType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    public MyPlatform(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatformHockeyAppID() {
        return "";
    }

    @Override
    public void setLanguage(String language) {
        super.setLanguage(language);
    }

    @Override
    public void SetSDKRelatedListener() {
        // The listeners are attached only when the SDK agent exists; otherwise no result is
        // delivered.
        if (m_agentSDK != null) {
            // Each call creates new SDK, user and payment listeners, while the share listener is
            // the shared static one.
            m_agentSDK.setActionListener(new MySDKActionListener());
            m_agentSDK.getUserPlugin().setActionListener(new MyUserActionListener());
            m_agentSDK.getIAPPlugin().setResultListener(new MyPayResuleListener());
            m_agentSDK.getSharePlugin().setResultListener(m_shareResultCallback);
        }
    }

    @Override
    public void postinitializeGame() {
    }
}
