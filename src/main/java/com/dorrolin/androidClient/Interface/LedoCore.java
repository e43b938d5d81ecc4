/*
 * Gives a game one entry point for login, logout, payment, account binding, social sharing and
 * float-window flows, each run by starting MainActivity. CreateInstance builds a single instance
 * whose constructor sets up device info, the event database, user-defined messages and the log
 * file, and also sets up push when it is given an Activity. Each request method checks and clears
 * the shared static isLogin_ gate, stores its listener in an instance field, then starts
 * MainActivity with a command extra naming the flow plus flow-specific extras. onFinishSDKWork
 * takes a result Bundle and picks the stored listener by the keys it contains. The static fields
 * hold process-wide settings such as the game id, game activity, push ids and language, and they
 * keep their values after RemoveInstance.
 */
package com.dorrolin.androidClient.Interface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fcm.push.FcmPush;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SharePostTask;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.sdkevent.DBHelper;
import com.dorrolin.androidClient.sdkevent.DataBaseUtil;
import com.dorrolin.androidClient.sdkevent.GetInformation;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

public class LedoCore {
    private static String TAG = "LedoCore";

    /**
     * Singleton built by CreateInstance; null before the first call and again after
     * RemoveInstance.
     */
    private static LedoCore instance_ = null;
    /**
     * Kept static so removeFloatWindow can unbind the same connection that openFloatWindow bound.
     */
    static ServiceConnection conn_ = null;

    public static String mobilesdk_App_Id = "";
    /**
     * Sent with most requests; stays "0" until the constructor stores the id passed to
     * CreateInstance.
     */
    public static String gameID_ = "0";
    public static String gcmSenderID = "";
    public static String gcmPushpicture = "";
    /**
     * Set by both push openers; while it is null, gameIntent falls back to the package launch
     * intent.
     */
    public static Activity gameActivity = null;
    public static String setLanguage = "";
    public static boolean isAutoLogin_ = false;
    /**
     * Copied from the Login argument only after MainActivity has been started.
     */
    public static boolean isCrashListener_ = true;
    /**
     * Cleared by openFloatWindow and set again only when unbindService succeeds in
     * removeFloatWindow, so openFloatWindow binds at most once until then.
     */
    public static boolean isLoginFloat_ = true;
    // Cleared when an SDK request is started; no new request starts while it is false
    public static boolean isLogin_ = true;
    /**
     * Key of the extra whose value names the flow MainActivity should run; floatWindowPage puts
     * caller-supplied text here instead of one of these constants.
     */
    public static final String commandKey = "command";
    public static final String commandValueLogin = "login";
    public static final String commandValueLogout = "logout";
    public static final String commandValuePay = "pay";
    public static final String commandValueBind = "bind";
    /**
     * In the shown code, only bindUserSucceed sends this command.
     */
    public static final String commandValueBindSucceedLogin = "bindFailLogin";
    public static final String commandValueFbFanction = "facebookFanction";
    public static final String commandValueFbInviteFriends = "facebookInviteFriends";
    public static final String commandValueFbSendMessenger = "facebookSendMessenger";
    public static final String commandValueBlueSmsPay = "blueSms";
    public static final String commandValueLinePay = "linePay";
    public static final String commandValueCardPay = "CardPay";
    public static final String commandValueBankCardPay = "BankCard";
    public static final String commandValueBbs = "bbs";
    public static final String commandValueShare = "share";
    /**
     * Extra keys for the request Intents; several payment methods put a value under a key whose
     * name differs from the parameter it carries, so map the extras by the method bodies, not by
     * these names.
     */
    public static final String intentKeyIsAutoLogin = "isAutoLogin";
    public static final String intentKeyToken = "token";
    public static final String intentKeyGameId = "gameid";
    public static final String intentKeyGameInviteUrl = "inviteUrl";
    public static final String intentKeyShareGameLink = "shareGameLink";
    public static final String intentKeyGameorder = "gameorder";
    public static final String intentKeyExt = "ext";
    public static final String intentKeyState = "gameState";
    public static final String intentKeyUserid = "userid";
    public static final String intentKeyLoginState = "isFirstLogin";
    public static final String intentKeyLogout = "logout";
    public static final String intentKeyShareGameName = "shareGameName";
    public static final String intentKeyCommodity = "commodity";
    public static final String intentKeyCommodityBody = "commodityBody";
    public static final String intentKeyAmount = "amount";
    public static final String intentKeyCurrency = "currency";
    public static final String intentKeyPurchaseId = "purchaseId";
    public static final String intentKeySMSId = "sisId";
    public static final String intentKeyPropsName = "PurchaseName";
    public static final String intentKeyBluePayPrice = "BluePayPrice";
    public static final String intentKeyGameScheme = "gameScheme";
    /**
     * Set in onServiceConnected once FloatService is bound.
     */
    FloatService.MyBinder myBinder;
    /**
     * Each listener is replaced by the next request of its kind and read by onFinishSDKWork;
     * bindUserSucceed also writes logoutListener_.
     */
    LedoOnLoginListener loginListener_ = null;
    LedoOnLogoutListener logoutListener_ = null;
    LedoOnPayListener payListener_ = null;
    LedoOnBindListener bindListener_ = null;
    LedoOnFbMessengerListener messengerListener_ = null;
    LedoOnFbInviteListener inviteListener_ = null;
    LedoShareListener mShareListener_ = null;
    LedoBbsListener mLedoBbsListener_ = null;
    public static boolean isMainLand_ = false;
    
    /**
     * Per instance: true until the first Login, which sends it as intentKeyLoginState and then
     * clears it, so later Logins report false until a new instance is made.
     */
    boolean isFirstLogin_ = true;

    /**
     * Only the first call builds the instance; later calls, even with another gameID or context,
     * keep the existing one. Push setup runs only when context is an Activity.
     */
    public static void CreateInstance(String gameID, Context context, boolean isCN) {
        if (instance_ == null) {
            instance_ = new LedoCore(gameID, context, isCN);
            // The platform plugin hands in the game activity: push starts with it, with the
            // sender and app ids of the app's Firebase settings.
            if (context instanceof Activity) {
                Activity game = (Activity) context;
                // getIdentifier returns 0 for a missing resource, and getString then throws, so
                // the app must define both gcm_defaultSenderId and google_app_id as string
                // resources.
                instance_.openGcmPush(game.getString(game.getResources().getIdentifier("gcm_defaultSenderId", "string", game.getPackageName())), game, "fcm_icon");
                instance_.openFcmPush(game, game.getString(game.getResources().getIdentifier("google_app_id", "string", game.getPackageName())));
            }
        }
    }

    /**
     * Returns null before CreateInstance and after RemoveInstance.
     */
    public static LedoCore GetInstance() {
        return instance_;
    }

    /**
     * Drops only the reference; static settings such as gameID_, gameActivity and the push ids
     * keep their values, and the next CreateInstance runs the constructor's setup again.
     */
    public static void RemoveInstance() {
        instance_ = null;
    }

    /**
     * Opens the game activity, or the app's launch screen when a push started the process and no
     * game activity is set yet.
     */
    public static Intent gameIntent(Context context) {
        if (gameActivity != null) {
            return new Intent(context, gameActivity.getClass());
        }
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Runs for every new instance, not just the first in the process; the id and region flag go
     * into statics shared with the rest of the SDK.
     */
    public LedoCore(String gameID, Context context, boolean isCN) {
        gameID_ = gameID;
        isMainLand_ = isCN;
        GetInformation.createGetInformation(context);
        DBHelper.createDBHelper(context);
        DataBaseUtil.createSQLitDatabase();
        UserDefinedMessage.getUserDefinedMessage();
        LogRecord.CreateLogRecord(context.getApplicationContext());
        LogRecord.GetLogRecord().CreateFile();
    }

    /**
     * Does no work and always returns true; all setup happens in the constructor.
     */
    public boolean Initialize(Activity activity) {
        return true;
    }

    public void setLanguage(String language){
        setLanguage = language;
    }

    /**
     * When isLogin_ is false, the call is dropped without reaching the listener. The first-login
     * flag is sent before it is cleared, and the init event is recorded after the activity has
     * started. isCrashListener and isAutoLogin must not be null, because unboxing them throws.
     */
    public void Login(Activity activity, Boolean isCrashListener ,Boolean isAutoLogin, LedoOnLoginListener loginListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        loginListener_ = loginListener;
        isAutoLogin_ = isAutoLogin;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLogin);
        intent.putExtra(intentKeyLoginState, isFirstLogin_);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyIsAutoLogin, isAutoLogin_);
        activity.startActivity(intent);
        RecordEventUtil.ledoSdkRecordEvent("init",true);
        isCrashListener_ = isCrashListener;
        isFirstLogin_ = false;
        LedoSdkLog.i(TAG, "Login", true, false);
    }

    /**
     * The result reaches payListener_ through the "PayResult" key. Every payment method shares
     * that one field, so a newer payment request replaces the listener of an older one.
     */
    public void pay(Activity activity, String orderId, String propDesc, String purchaseId, LedoOnPayListener payListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        payListener_ = payListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValuePay);
        intent.putExtra(intentKeyGameorder, orderId);
        intent.putExtra(intentKeyExt, propDesc);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyPurchaseId, purchaseId);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "pay", true, false);
    }

    /**
     * Extras go by slot, not by parameter name: propId under intentKeyBluePayPrice, blue_price
     * under intentKeyCurrency, and SMSid as an int under intentKeySMSId.
     */
    public void BluePaySMS(Activity activity, String orderId, String propId, int SMSid, String propName, String blue_price, String propDesc, LedoOnPayListener payListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        payListener_ = payListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBlueSmsPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, orderId);
        intent.putExtra(intentKeyBluePayPrice, propId);
        intent.putExtra(intentKeySMSId, SMSid);
        intent.putExtra(intentKeyPropsName, propName);
        intent.putExtra(intentKeyCurrency, blue_price);
        intent.putExtra(intentKeyExt, propDesc);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "BluePaySMS", true, false);
    }

    /**
     * Uses the same slot mapping as BluePaySMS, without the SMS id and with schemeURL under
     * intentKeyGameScheme.
     */
    public void LinePay(Activity activity, String orderId, String propId, String propName, String blue_price, String propDesc, String schemeURL, LedoOnPayListener payListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        payListener_ = payListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLinePay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, orderId);
        intent.putExtra(intentKeyBluePayPrice, propId);
        intent.putExtra(intentKeyPropsName, propName);
        intent.putExtra(intentKeyCurrency, blue_price);
        intent.putExtra(intentKeyExt, propDesc);
        intent.putExtra(intentKeyGameScheme, schemeURL);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "LinePay", true, false);
    }

    /**
     * propId goes under intentKeyCurrency, cashcard_price under intentKeyAmount and propState
     * under intentKeyState.
     */
    public void CashCardPay(Activity activity, String orderId, String propName, String cashcard_price, String propId, String propDesc, String propState, LedoOnPayListener payListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        payListener_ = payListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueCardPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, orderId);
        intent.putExtra(intentKeyPropsName, propName);
        intent.putExtra(intentKeyCurrency, propId);
        intent.putExtra(intentKeyAmount, cashcard_price);
        intent.putExtra(intentKeyExt, propDesc);
        intent.putExtra(intentKeyState, propState);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "CashCardPay", true, false);
    }

    /**
     * propId goes under intentKeyCurrency and bluePrice under intentKeyBluePayPrice.
     */
    public void BankCardPay(Activity activity, String orderId, String bluePrice, String propName, String propId, String propDesc, LedoOnPayListener payListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        payListener_ = payListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBankCardPay);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameorder, orderId);
        intent.putExtra(intentKeyPropsName, propName);
        intent.putExtra(intentKeyCurrency, propId);
        intent.putExtra(intentKeyExt, propDesc);
        intent.putExtra(intentKeyBluePayPrice, bluePrice);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "BankCardPay", true, false);
    }

    /**
     * The result returns to bindListener_ through the "BindResult" key.
     */
    public void bindUser(Activity activity, LedoOnBindListener bindListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        bindListener_ = bindListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBind);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "bindUser", true, false);
    }

    /**
     * The logout value is sent twice, once as the command and once under intentKeyLogout; the
     * result is matched by the "logout" key.
     */
    public void LogOut(Activity activity, LedoOnLogoutListener logoutListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        logoutListener_ = logoutListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueLogout);
        intent.putExtra(intentKeyLogout, commandValueLogout);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "LogOut", true, false);
    }    
    
    /**
     * Sends the commandValueBindSucceedLogin command but stores its listener in logoutListener_,
     * so that listener is called only for a Bundle holding the "logout" key.
     */
    public void bindUserSucceed(Activity activity, LedoOnLogoutListener logoutListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        logoutListener_ = logoutListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueBindSucceedLogin);
        intent.putExtra(intentKeyGameId, gameID_);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "bindUserSucceed", true, false);
    }

    /**
     * The result comes back to messengerListener_ under the "FbMessenger" key.
     */
    public void facebookMessenger(Activity activity, String shareGameLink, LedoOnFbMessengerListener messengerListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        messengerListener_ = messengerListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueFbSendMessenger);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyShareGameLink, shareGameLink);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "facebookMessenger", true, false);
    }

    /**
     * The result comes back to inviteListener_ under the "FbInvite" key.
     */
    public void facebookInvite(Activity activity, String inviteUrl, LedoOnFbInviteListener inviteListener) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        inviteListener_ = inviteListener;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, commandValueFbInviteFriends);
        intent.putExtra(intentKeyGameId, gameID_);
        intent.putExtra(intentKeyGameInviteUrl, inviteUrl);
        activity.startActivity(intent);
        LedoSdkLog.i(TAG, "facebookInvite", true, false);
    }

    /**
     * Only records the values; GcmPushHelper registers at login.
     */
    public void openGcmPush(String sender, Activity activity, String imageUrl) {
        gcmSenderID = sender;
        gameActivity = activity;
        gcmPushpicture = imageUrl;
    }

    /**
     * Stores the activity and app id in statics before calling FcmPush.init, and gameIntent then
     * reopens this activity's class.
     */
    public void openFcmPush(Activity activity, String mobilesdk_App_Id) {
        gameActivity = activity;
        LedoCore.mobilesdk_App_Id = mobilesdk_App_Id;
        FcmPush.init(activity, mobilesdk_App_Id);
    }

    /**
     * Both listeners are required; if either is null, nothing is bound or logged. The bbs and
     * share listeners are stored only on a call that actually binds. Exceptions are logged, not
     * rethrown.
     */
    public void openFloatWindow(final Activity activity, final LedoBbsListener bbsListener, final LedoShareListener shareListener) {
        try {
            if (bbsListener == null || shareListener == null) {
                return;
            }
            if (isLoginFloat_) {
                isLoginFloat_ = false;
                mShareListener_ = shareListener;
                mLedoBbsListener_ = bbsListener;
                conn_ = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LedoSdkLog.i(TAG, "--Service Disconnected--", true, false);
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        LedoSdkLog.i(TAG, "--Service Connected--", true, false);
                        // The cast needs FloatService to return a MyBinder from its binding; any
                        // other binder type throws ClassCastException.
                        myBinder = (FloatService.MyBinder) service;
                        myBinder.getService();
                    }
                };
                FloatService.setValue(activity);
                // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is
                // called later on the main thread, not inside this call.
                activity.bindService(new Intent(activity, FloatService.class), conn_, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            LedoSdkLog.i(TAG, "openFloatWindow::Exception::" + e.toString(), true, true);
        }
        LedoSdkLog.i(TAG, "openFloatWindow", true, false);
    }

    /**
     * Starts MainActivity with the caller's text as the command and no game id or listener, yet it
     * still clears isLogin_.
     */
    public void floatWindowPage(Activity activity, String text) {
        if (!isLogin_) {
            return;
        } else {
            isLogin_ = false;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(commandKey, text);
        activity.startActivity(intent);
    }

    /**
     * unbindService throws for a connection that is not bound; in that case isLoginFloat_ stays
     * false and openFloatWindow will not bind again.
     */
    public void removeFloatWindow(Activity activity) {
        try {
            activity.unbindService(conn_);
            isLoginFloat_ = true;
        } catch (Exception e) {
            LedoSdkLog.w(TAG, "removeFloatWindow::Exception::" + e.toString(), true, true);
        }
        LedoSdkLog.i(TAG, "removeFloatWindow", true, false);
    }

    /**
     * Not gated by isLogin_ and stores no listener. A titleName of 1 selects ShareWX; any other
     * value, such as 0 or 2, selects ShareFriends.
     */
    public void Share(final Activity activity, String appName, int titleName, final int condition, String shareUrl, String description, String fileUrl, Bitmap bitmap) {
        SharePostTask sharePostTask = SharePostTask.GetSharePostTask(activity);
        if (titleName == 1) {
            sharePostTask.ShareWX(appName, condition, shareUrl, description, fileUrl, bitmap);
        } else {
            sharePostTask.ShareFriends(appName, condition, shareUrl, description, fileUrl, bitmap);
        }
        LedoSdkLog.i(TAG, "Share", true, false);
    }

    /**
     * Keys are checked in a fixed order: login, logout, PayResult, BindResult, FbInvite,
     * FbMessenger, share, bbs. A key whose listener is null falls through to the next check. Every
     * listener call except bind's ends the method, and the closing log runs only when no return
     * was taken. Example: a Bundle with "login" and "PayResult" keys and a set loginListener_
     * reaches only onLoginResult.
     */
    public void onFinishSDKWork(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(commandValueLogin) && loginListener_ != null) {
            loginListener_.onLoginResult(bundle);
            return;
        }
        if (bundle.containsKey(commandValueLogout) && logoutListener_ != null) {
            logoutListener_.onLogoutResult(bundle);
            return;
        }
        if (bundle.containsKey("PayResult") && payListener_ != null) {
            payListener_.onPayResult(bundle);
            return;
        }
        if (bundle.containsKey("BindResult") && bindListener_ != null) {
            bindListener_.onBindResult(bundle);
        }
        if (bundle.containsKey("FbInvite") && inviteListener_ != null) {
            inviteListener_.onInviteResult(bundle);
            return;
        }
        if (bundle.containsKey("FbMessenger") && messengerListener_ != null) {
            messengerListener_.onMessengerResult(bundle);
            return;
        }
        if (bundle.containsKey(commandValueShare) && mShareListener_ != null) {
            mShareListener_.onShareResult(bundle);
            return;
        }
        if (bundle.containsKey(commandValueBbs) && mLedoBbsListener_ != null) {
            mLedoBbsListener_.onBbsResult(bundle);
            return;
        }
        LedoSdkLog.i(TAG, "onFinishSDKWork", true, false);
    }


}
