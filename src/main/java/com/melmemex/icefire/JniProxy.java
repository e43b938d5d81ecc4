/*
 * Static bridge between the game's native code and a ChannelPlatformInterface. initialize stores
 * an activity and the platform object, and later calls are forwarded to that object. Calls that
 * open platform UI (login, guest register, account change, share, purchase, centre, forum,
 * feedback, logout) are posted through the stored activity's runOnUiThread. Queries and data
 * setters call the platform on the caller's thread, and their String results turn null into an
 * empty string. onLogined and onLogout hand results back to native code through
 * GameApp.mView.queueEvent, while onGuestRegistered calls its native method directly.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.util.Log;

public class JniProxy {

    /**
     * Set only by initialize; every UI-bound call goes through its runOnUiThread, so those calls
     * need initialize to have run first.
     */
    private static Activity application;
    public static Activity currentActivity;

    private static ChannelPlatformInterface channelPlatformInterface;

    public static boolean usePlatformExit = false;

    // platform begin
    public static void initialize(Activity activity, ChannelPlatformInterface platformInterface) {
        application = activity;
        channelPlatformInterface = platformInterface;
    }

    public static void release() {
        // The exit event is logged before the null check, so it is recorded even when no platform
        // interface was ever set.
        FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");

        // release and showPauseScreen are the only methods that tolerate a missing platform
        // interface, so they can run at exit or on a resume even if initialize never happened.
        if(channelPlatformInterface != null) {
            channelPlatformInterface.release();
        }

    }

    public static boolean isLogined() {
        return channelPlatformInterface.isLogined();
    };

    public static boolean isGuest() {
        return channelPlatformInterface.isGuest();
    }

    public static void login(final String logintype) {
        // In the posted task, the event is logged, the platform login is called, and
        // enableEnterButton runs as soon as that login call returns.
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FlurryManager.LogEvent("EVENT_JNIPROXY_SHOWLOGIN",
                        true);
                channelPlatformInterface.login(logintype);
                GameJNILib.enableEnterButton();
            }
        });
    }

    public static String getSessionId() {
        String sessionid = channelPlatformInterface.getSessionId();
        // A null session id is returned as an empty string, so native callers never receive null;
        // the other String getters in this class follow the same rule.
        if (sessionid == null)
            return "";
        return sessionid;
    };

    public static void guestRegister() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.guestRegister();
            }
        });
    }

    public static String getUserName() {
        String username = channelPlatformInterface.getUserName();
        if (username == null)
            return "";
        return username;
    }

    public static String getUserID() {
        String userid = channelPlatformInterface.getUserID();
        if (userid == null)
            return "";
        return userid;
    }

    public static String getPlatformID() {
        String platformid = channelPlatformInterface.getPlatformID();
        if (platformid == null)
            return "";
        return platformid;
    }

    public static void changeAccount() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.changeAccount();
            }
        });
    }

    public static void socialShare(final String shareContent) {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.socialShare(shareContent);
            }
        });
    }

    public static void purchase(final String _orderNo, final int _itemId,
            final String _itemName, final int _itemNum, final float _price,
            final int _serviceID, final String _payType,
            final String _roleName, final String _roleID, final String _rate) {
        // Only the order number, item, count, price and service id are logged; pay type, role data
        // and rate go to the platform without being logged. The parameters are final so the posted
        // Runnable can capture them.
        Log.d("91SDK", "Purchase: orderNo: " + _orderNo + " itemId: " + _itemId
                + " itemName: " + _itemName + " itemNum: " + _itemNum
                + " price: " + _price + " serviceID: " + _serviceID);
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.purchase(_orderNo, _itemId, _itemName,
                        _itemNum, _price, _serviceID, _payType, _roleName,
                        _roleID, _rate);
            }
        });
    }

    // TOOLBAR BEGIN
    public static void enterPlatformCenter() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.enterPlatformCenter();
            }
        });
    }

    public static void enterPlatformForum() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.enterPlatformForum();
            }
        });
    }

    public static void enterPlatformFeedback() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.enterPlatformFeedback();
            }
        });
    }

    public static boolean hasPlatformCenter() {
        return channelPlatformInterface.hasPlatformCenter();
    }

    public static boolean hasPlatformForum() {
        return channelPlatformInterface.hasPlatformForum();
    }

    public static boolean hasFeedback() {
        return channelPlatformInterface.hasFeedback();
    }

    public static String getPlatformCenterName() {
        String back2platform = channelPlatformInterface.getPlatformCenterName();
        if (back2platform == null)
            return "";
        return back2platform;
    }

    public static String getPlatformForumName() {
        String android_locked = channelPlatformInterface.getPlatformForumName();
        if (android_locked == null)
            return "";
        return android_locked;
    }

    public static String getPlatformFeedbackName() {
        String change_account = channelPlatformInterface
                .getPlatformFeedbackName();
        if (change_account == null)
            return "";
        return change_account;
    }

    // TOOLBAR END

    public static void logoutPlatform() {
        application.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                channelPlatformInterface.logoutPlatform();
            }
        });
    }

    /**
     * Unlike login, this and setValues call the platform directly on the caller's thread rather
     * than through runOnUiThread.
     */
    public static void loginGameCallback() {
        channelPlatformInterface.loginGameCallback();
    }

    public static void setValues(String values) {
        channelPlatformInterface.setValues(values);
    }

    // platform end

    // JNI CALLBACK BEGIN
    public static void onLogined(final int state) {
        // These Java-side steps run on the caller's thread before the native callback is queued:
        // the two GameCenterManager calls come first, then the launch player is stopped and ended,
        // then the event is logged.
        GameCenterManager.loadUrlFromConfig();
        GameCenterManager.getAchievementsFromSDK();
        GameApp.getLaunchBGMp3().stopBackgroundMusic();
        GameApp.getLaunchBGMp3().end();
        FlurryManager.LogEvent("EVENT_JNIPROXY_ONLOGINED",
                true);
        // nativeOnLogined is not called here but queued through GameApp.mView.queueEvent, so
        // native code receives the state on that view's event thread; state is final so the
        // Runnable can capture it.
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JniProxy.nativeOnLogined(state);
            }
        });
    }

    private static native void nativeOnLogined(int state);

    public static void onGuestRegistered(int result) {
        // Called on the caller's thread, unlike onLogined and onLogout, which queue their native
        // call on GameApp.mView.
        nativeOnGuestRegistered(result);
    }

    private static native void nativeOnGuestRegistered(int result);

    public static native void nativeSetMAC(String mac);

    public static void onLogout() {
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JniProxy.nativeOnLogout();
            }
        });
    }

    private static native void nativeOnLogout();

    public static void onBuyFinished(int state) {
    }

    // JNI CALLBACK END

    private static boolean autoLogin = false;

    public static void autoLogin() {
    }

    /**
     * Only stored for isAutoLogin to report; changing it makes no platform call.
     */
    public static void setAutoLogin(boolean autologin) {
        autoLogin = autologin;
    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    public static String getPlatformHockeyAppID() {
        String hockeyAppID = channelPlatformInterface.getPlatformHockeyAppID();
        if (hockeyAppID == null)
            return "";

        return hockeyAppID;
    }

    public static void showPauseScreen() {
        // A subclass may still wait for the network before initializing, as IceFireApp does.
        if (channelPlatformInterface != null)
            channelPlatformInterface.showPauseScreen();
    };

    /**
     * Returns the platform's answer unchanged; unlike showPauseScreen, it needs initialize to have
     * run.
     */
    public static boolean showExitScreen() {
        return channelPlatformInterface.showExitScreen();
    };

    /**
     * index is passed through unchanged, so its meaning is whatever the platform implementation
     * gives it.
     */
    public static boolean supportFeature(int index) {
        return channelPlatformInterface.supportFeature(index);
    };

    public static void postinitializeGame() {
        channelPlatformInterface.postinitializeGame();
    };

    /**
     * The platform name comes back as an int, so the empty-string rule for Strings does not apply
     * here.
     */
    public static int getPlatformName() {
        return channelPlatformInterface.getPlatformName();
    };

    public static String getSDKVersion() {
        String sdkversion = channelPlatformInterface.getSDKVersion();
        if (sdkversion == null)
            return "";

        return sdkversion;
    };

    /**
     * All five arguments are forwarded in the same order, with no checking or conversion here.
     */
    public static void submitExtendDataToSDK(int param1, String param2,
            int param3, int param4, String param5) {
        channelPlatformInterface.submitExtendDataToSDK(param1, param2, param3,
                param4, param5);
    };

    public static void setLanguage(String language) {
        channelPlatformInterface.setLanguage(language);
    };

}
