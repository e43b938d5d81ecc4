/*
 * MainActivity is the SDK screen that each game request opens. onCreate reads the "command" extra
 * and sends it to a handler, which adds a fragment to container_main, starts another activity, or
 * finishes at once. Every result goes back through a Return method, which stores the LedoCore
 * instance in adapter and a Bundle in result and then calls finish. onDestroy hands that Bundle to
 * adapter.onFinishSDKWork and drops the manager singletons. The static mInstance lets fragments
 * and callbacks reach the live screen. PlaceholderFragment builds the saved-account chooser from
 * DataManager's token pool and checks the chosen token over the network.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.facebook.LedoSdkFbShareAndInvite;
import com.dorrolin.androidClient.fcm.push.FcmPush;
import com.dorrolin.androidClient.fragments.BindUserOtherMethod;
import com.dorrolin.androidClient.fragments.BluePayIdrCashCard;
import com.dorrolin.androidClient.fragments.BluePayThbCash;
import com.dorrolin.androidClient.fragments.FloatWindowBbsPage;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.gcm.push.GcmPushHelper;
import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.pay.BluePayManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.oversea.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.oversea.googleplay.activity.LedoGooglePlayPay;
import com.dorrolin.oversea.googleplay.activity.LedoGoogleSignActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends Activity {

    /**
     * Spinner shown by showActivityProgressDialog while a saved token is checked;
     * closeActivityDialog dismisses whichever dialog was created last, so the two must be called
     * in that order.
     */
    private  ProgressDialog xh_pDialog;

    private static final String TAG = "LedoMainActivity";
    /**
     * Set by CreateInstance in onCreate and cleared in onDestroy; fragments and network callbacks
     * reach the screen through GetMainActivity, which returns null outside that span.
     */
    public static MainActivity mInstance = null;
    /**
     * Holds the savedInstanceState of the latest onCreate, null on a fresh start.
     */
    public static Bundle mBundle = null;
    /**
     * Set only when startBBsFragment shows the bbs page.
     */
    private static IFragment mCurrentFragment = null;


    /**
     * Game id from the launching intent's "gameid" extra; ReturnTokenToGameApp passes it to the
     * GCM push helper after a login.
     */
    public  String sGameID = null;
    String googleidurl = null;


    /**
     * Keeps the first activity registered: while mInstance is non-null a later call is ignored, so
     * a second MainActivity created before the first is destroyed does not replace it.
     */
    public static void CreateInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = (MainActivity) activity;
        }
    }

    public static void RemoveInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public static MainActivity GetMainActivity() {
        return mInstance;
    }

    // 运行时修改语言
    public void switchLanguage(Locale locale) {
        // 获得res资源对象
        Configuration config = getResources().getConfiguration();

        Resources resources = getResources(); // 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。

        // 设置语言
        config.locale = locale;
        // updateConfiguration applies the changed locale to this Resources object, so getString
        // calls made after it, such as those in the command handlers, resolve in the new language.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Entry point for each SDK request. The launching intent must carry extras with a non-null
     * "command", since getExtras() and command.equals are used without checks and a missing bundle
     * or command throws. The window is set up before setContentView, the language is applied, and
     * the manager singletons are created before any handler runs, because the handlers read
     * DataManager and NetTaskManager.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        Window window = getWindow();
        // Both window requests come before setContentView; requestWindowFeature in particular must
        // precede it or Android throws.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置窗口透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // params is the window's own attribute object; 0.8 darkens what lies behind the activity,
        // and the bbs branch lowers it to 0 through the same object.
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);

        // Layout found by name at run time, as is every resource in this class; getIdentifier
        // returns 0 for an unknown name.
        setContentView(MainActivity.this.getResources().getIdentifier("ledo_activity_main", "layout",getPackageName()));
        googleidurl =MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("get_google_id","string",this.getPackageName()));

        //设置语言
        setLanguage(LedoCore.setLanguage);

        // Registered before any handler runs, since fragments and callbacks started from the
        // handlers call GetMainActivity.
        CreateInstance(this);



        Intent activityIntent = getIntent();

        String command = activityIntent.getExtras().getString("command");
        this.sGameID = activityIntent.getExtras().getString("gameid");

        // Each singleton is built around this activity; onDestroy removes DataManager, XmlManager
        // and NetTaskManager again.
        DataManager.CreateInstance(this);
        XmlManager.CreateInstance(this);
        NetTaskManager.CreateInstance(this);
        AccountRecord.CreateAccountRecord(this);
        TempAccountManager.CreateInstance(this);

        LedoSdkLog.i(TAG, "onCreate()::command=" + command, true, true);

        LedoCore.GetInstance();
        // The crash handler is created only when the core asks for it and none exists yet, so
        // repeated launches do not set it up twice.
        if (LedoCore.isCrashListener_ && CrashDispose.GetCrashDispose() == null) {
            CrashDispose.CreateCrashDispose(getApplicationContext());
            CrashDispose.GetCrashDispose().init(this);
        }

        // On a first login the device details are written to the log record before the command is
        // handled.
        boolean isFirstLogin = activityIntent.getExtras().getBoolean("isFirstLogin");
        if (isFirstLogin) {
            LogRecord.GetLogRecord().WriterDeviceImformation();
        }

        // Commands are matched exactly and case-sensitively; a value matching no branch and not
        // "share" adds no fragment and calls no Return method, so the activity stays open on the
        // empty layout.
        if (command.equals("login")) {
            HandleCommandLogin(activityIntent, savedInstanceState);

        } else if (command.equals("logout")) {
            HandleCommandLogout();

        } else if (command.equals("pay")) {
            HandleCommandPay(activityIntent, savedInstanceState);

        } else if (command.equals("bind")) {
            HandleCommandBindTempUserToAccount(savedInstanceState);

        } else if (command.equals("bindFailLogin")) {
            HandleCommandBindSucceedLogin(savedInstanceState);
        }

        //bluepay
        else if (command.equals("blueSms")) {
            HandleCommandBluePaySms(activityIntent, savedInstanceState);
        }
        else if (command.equals("linePay")) {
            HandleCommandBluePayLinePay(activityIntent, savedInstanceState);
        }
        else if (command.equals("CardPay")) {
            HandleCommandBluePayCardPay(activityIntent, savedInstanceState);
        }
        else if (command.equals("BankCard")) {
            HandleCommandBluePayBankCard(activityIntent, savedInstanceState);
        }

        //fb invite and sendmessage
        else if (command.equals("facebookSendMessenger")||command.equals("facebookInviteFriends")) {
            HandleCommandFacebookFunction(savedInstanceState,activityIntent);
        }

        //论坛界面
        else if(command.equals("bbs")){

            //设置背景不变暗
            params.dimAmount = 0.0f;
            // The bbs page floats over the game, so the dim set above is removed before the
            // fragment is shown.
            getWindow().setAttributes(params);



            HandleCommandFloatPage(savedInstanceState,command);
        }
        //分享界面
        if(command.equals("share")){
            // share is checked in a separate if, but it equals none of the commands above, so it
            // runs only for share and finishes at once with a true share result.
            ReturnSharePageToGameApp(true);
        }
    }

    /**
     * The only caller passes "bbs", so this check always passes.
     */
    private void HandleCommandFloatPage(final Bundle savedInstanceState, String command) {
        if(command.equals("bbs")){
            startBBsFragment();
        }
    }

    /**
     * Chooses among three login paths. With a saved token and either the auto or the first-login
     * flag, the token is checked on the server under a progress dialog. Otherwise, the first-ever
     * launch with no token asks the server for login history, a later first login with no token
     * shows LoginQuickly, and a non-first login shows the saved-account list. Example:
     * isFirstLogin false, isAutoLogin false, token saved: the check is skipped and
     * PlaceholderFragment is added.
     */
    private void HandleCommandLogin(Intent activityIntent, final Bundle savedInstanceState) {
        boolean isFirstLogin = activityIntent.getExtras().getBoolean("isFirstLogin");
        boolean isAutoLogin = activityIntent.getExtras().getBoolean("isAutoLogin");
        String lastToken = DataManager.GetDataManager().GetLastToken();

        // Example: isAutoLogin true with a saved token takes this branch; isAutoLogin true with no
        // token falls to the else branch, where isFirstLogin false leads to the account list.
        if (((isAutoLogin) || (isFirstLogin)) && (lastToken != null)) {
            final String uid = DataManager.GetDataManager().GetLastUserid();
            final String token = lastToken;
            final String userName = DataManager.GetDataManager().GetLastUserName();
            final String usertype = DataManager.GetDataManager().GetLastUserType();
            String VerifyToken_url = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("VerifyToken_url","string",this.getPackageName()));

            // Opened before the request and closed in both listener callbacks.
            showActivityProgressDialog();

            NetTaskManager.GetNetManager().RequestVerifytoken(uid, token, VerifyToken_url, new INetTaskListener() {
                @Override
                public String getResult(String response) {
                    MainActivity.this.closeActivityDialog();
                    // ResponseVerifytoken gets the uid, token, name and type read before the
                    // request, so it works on the same account whose token was sent.
                    NetTaskManager.GetNetManager().ResponseVerifytoken(response, uid, token, userName, usertype);
                    return null;
                }

                @Override
                public void onNetInterrupt() {
                    MainActivity.this.closeActivityDialog();

                    String data = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("toast_internet_error_Message", "string", MainActivity.this.getPackageName()));

                    Toast.makeText(MainActivity.this, data, Toast.LENGTH_LONG).show();
                    // On a network failure the toast is shown and the activity finishes with a
                    // logout result, with no retry, unlike the account list's retry dialog.
                    MainActivity.this.ReturnToGameApp();
                }
            });

        } else {
            // 供新用户行为统计
            SharedPreferences prefs = getSharedPreferences("ledoFristSDKRecord", MODE_PRIVATE);
            // 0, also the default when the key is absent, marks that the first-launch branch below
            // has never run on this install; it is set to 1 there.
            int isfristlogin = prefs.getInt("fristlogin", 0);///0是第一次

            // This first-ever case adds no fragment here, so any UI must come from
            // ResponseHistoryLoginRecord.
            if ((isFirstLogin) && (isfristlogin == 0) && (lastToken == null)) {
                String Get_Histoty_Login_url = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("Get_Histoty_Login","string",this.getPackageName()));

                NetTaskManager.GetNetManager().RequestHistoryLoginRecord(Get_Histoty_Login_url,
                        new INetTaskListener() {
                            @Override
                            public String getResult(String response) {
                                NetTaskManager.GetNetManager().ResponseHistoryLoginRecord(response);
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {
                                // Like the token check above: tell the user and end the call.
                                String data = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("toast_internet_error_Message", "string", MainActivity.this.getPackageName()));
                                Toast.makeText(MainActivity.this, data, Toast.LENGTH_LONG).show();
                                MainActivity.this.ReturnToGameApp();
                            }


                        });

                // 记录已不是第一次登录
                SharedPreferences.Editor editor=prefs.edit();
                editor.putInt("fristlogin",1);
                // commit writes synchronously and runs right after the request is queued, not
                // after it answers, so the flag becomes 1 even if the history request then fails.
                editor.commit();

            } else if ((isFirstLogin) && (lastToken == null)) {
                // Reached when isFirstLogin is set, no token is saved and the first-launch flag is
                // already 1.
                getFragmentManager()
                        .beginTransaction()
                        .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), new LoginQuickly())
                        .commit();
            }

            // Independent of the branches above: every non-first login adds the account list
            // unless the activity is being recreated, in which case the fragment manager restores
            // the fragment already there.
            if ((!isFirstLogin) && (savedInstanceState == null)) {
                getFragmentManager()
                        .beginTransaction()
                        .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), new PlaceholderFragment())
                        .commit();
            }
        }
    }

    private void HandleCommandLogout() {
        // Forgets the last user, then finishes with a logout result.
        DataManager.GetDataManager().ClearLastUserInfo();
        ReturnToGameApp();
    }

    /**
     * Starts the Google Play purchase activity with the order fields copied from this intent.
     * Without a "gameorder" extra it returns at once and does not finish, so the activity stays
     * open. On a recreated activity, where savedInstanceState is non-null, the purchase is not
     * started again, so one request opens one purchase screen.
     */
    private void HandleCommandPay(Intent activityIntent, final Bundle savedInstanceState) {
        String gameorder = activityIntent.getExtras().getString("gameorder");
        if (gameorder == null) {
            return;
        }
        if (savedInstanceState == null) {
            Intent intent1 = new Intent(this, LedoGooglePlayPay.class);
            intent1.putExtra("gameorder", activityIntent.getExtras().getString("gameorder"));
            intent1.putExtra("ext", activityIntent.getExtras().getString("ext"));
            intent1.putExtra("amount", activityIntent.getExtras().getString("amount"));
            intent1.putExtra("purchaseId", activityIntent.getExtras().getString("purchaseId"));
            intent1.putExtra("gameid", activityIntent.getExtras().getString("gameid"));
            this.startActivity(intent1);
        }
    }

    /**
     * Reads the SMS payment fields and passes them to BluePayManager with this activity as
     * context; nothing is finished here.
     */
    private void HandleCommandBluePaySms(Intent activityIntent, final Bundle savedInstanceState) {

        String gameOrder = activityIntent.getExtras().getString("gameorder");
        String ext = activityIntent.getExtras().getString("ext");
        String price = activityIntent.getExtras().getString("BluePayPrice");
        // getInt yields 0 when "sisId" is absent.
        int sisId = activityIntent.getExtras().getInt("sisId");
        String purchaseName = activityIntent.getExtras().getString("PurchaseName");
        String currency = activityIntent.getExtras().getString("currency");

        BluePayManager.GetInstance(this).bluePaySms(this, price, sisId, purchaseName, ext, gameOrder, currency);

    }

    /**
     * Same fields as the SMS path, except that "gameScheme" takes the place of sisId.
     */
    private void HandleCommandBluePayLinePay(Intent activityIntent, final Bundle savedInstanceState) {

        String gameOrder = activityIntent.getExtras().getString("gameorder");
        String ext = activityIntent.getExtras().getString("ext");
        String price = activityIntent.getExtras().getString("BluePayPrice");
        String purchaseName = activityIntent.getExtras().getString("PurchaseName");
        String currency = activityIntent.getExtras().getString("currency");
        String gameScheme = activityIntent.getExtras().getString("gameScheme");
        BluePayManager.GetInstance(this).bluePayLinePay(this, price, purchaseName, gameScheme, ext, gameOrder, currency);
    }

    /**
     * Adds the cash-card fragment for the currency named by "gameState"; "THB" and "IDR" are the
     * only values handled, and the fragment gets the whole extras bundle as arguments. Another
     * value adds nothing, and a missing "gameState" makes equals throw inside the empty catch; in
     * both cases the screen stays open with no fragment.
     */
    private void HandleCommandBluePayCardPay(Intent activityIntent, final Bundle savedInstanceState) {

        try {
            String game = activityIntent.getExtras().getString("gameState");

            if (game.equals("THB")) {
                BluePayThbCash thbFragment = new BluePayThbCash();
                thbFragment.setArguments(activityIntent.getExtras());
                getFragmentManager().beginTransaction()
                        .add(MainActivity.this.getResources().getIdentifier("container_main", "id", this.getPackageName()), thbFragment).commit();

            } else if (game.equals("IDR")) {
                BluePayIdrCashCard cardFragment = new BluePayIdrCashCard();
                cardFragment.setArguments(activityIntent.getExtras());
                getFragmentManager().beginTransaction()
                        .add(MainActivity.this.getResources().getIdentifier("container_main", "id", this.getPackageName()), cardFragment).commit();
            }
        } catch (Exception e) {
        }


    }

    /**
     * Bank-card payment takes the LinePay fields minus gameScheme and hands them to
     * BluePayManager.
     */
    private void HandleCommandBluePayBankCard(Intent activityIntent, final Bundle savedInstanceState) {
        String gameOrder = activityIntent.getExtras().getString("gameorder");
        String ext = activityIntent.getExtras().getString("ext");
        String price = activityIntent.getExtras().getString("BluePayPrice");
        String purchaseName = activityIntent.getExtras().getString("PurchaseName");
        String currency = activityIntent.getExtras().getString("currency");
        BluePayManager.GetInstance(this).bluePayBankCard(this, price, purchaseName, ext, gameOrder, currency);
    }

    /**
     * Opens the bind screen only when the last user is a temporary account, compared against the
     * usertype_temp string; any other type shows now_not_temp_user and finishes with a logout
     * result. On a recreated activity nothing is done, leaving the restored fragment in place. A
     * null last user type makes equals throw.
     */
    private void HandleCommandBindTempUserToAccount(final Bundle savedInstanceState) {
        String lastUserType = DataManager.GetDataManager().GetLastUserType();
        String userType=MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("usertype_temp","string",MainActivity.this.getPackageName()));
        String data = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("now_not_temp_user","string",MainActivity.this.getPackageName()));
        if (savedInstanceState == null) {

            if (lastUserType.equals(userType)) {
                // The "MainFragment" tag lets the fragment be found later with findFragmentByTag.
                getFragmentManager().beginTransaction()
                        .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), new BindUserOtherMethod(), "MainFragment")
                        .commit();
            }
            else {

                Toast.makeText(MainActivity.this, data, Toast.LENGTH_LONG).show();
                ReturnToGameApp();

            }
        }
    }


    /**
     * Moves the account held in DataManager's temp fields into the token pool. Pool entries with
     * the same uid, and every temporary-type entry, are removed before the account is stored.
     * Example: pool {g1: uid 42, temp; g2: uid 7, Google} with temp uid 42 leaves g2 and adds the
     * new entry. An exception, such as a null temp uid, ends in ReturnToGameApp as the normal path
     * does.
     */
    private void HandleCommandBindSucceedLogin(final Bundle savedInstanceState) {
        try{
        // 替换GUID
        String newUserUUID = DataManager.GetDataManager().GetTempUserid();
        String newToken = DataManager.GetDataManager().GetTempToken();
        String newUserName = DataManager.GetDataManager().GetTempUserName();
        String newUserType = DataManager.GetDataManager().GetTempUserType();

        String userid = DataManager.GetDataManager().GetTempUserid();
        String usertyped=MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("usertype_temp","string",MainActivity.this.getPackageName()));

        Map<String, DataManager.UserInfo> tokens = DataManager.GetDataManager().GetTokens();
        for (String guid : tokens.keySet()) {
            DataManager.UserInfo ui = tokens.get(guid);
            // userid is the receiver of equals, so a pool entry with a null userUID does not throw
            // here.
            if (userid.equals(ui.userUID)) {
                DataManager.GetDataManager().RemoveUser(guid);
            }
            if (usertyped.equals(ui.userType)) {
                DataManager.GetDataManager().RemoveUser(guid);
            }
        }

        DataManager.GetDataManager().PutUserInfo(newUserUUID, newToken, newUserName, newUserType);

        ReturnToGameApp();
    }catch(Exception e){
        ReturnToGameApp();

    }
    }

    // facebook function
    private void HandleCommandFacebookFunction(final Bundle savedInstanceState,Intent activityIntent) {
        // The command is read again from the extras; it is the same value onCreate dispatched on.
        String command = activityIntent.getExtras().getString("command");
        LedoSdkFbShareAndInvite mLedoSdkFbShareAndInvite = new LedoSdkFbShareAndInvite();
        // Static fields are set before the fragment is added, so it can read the requested action
        // and the launching intent once attached.
        LedoSdkFbShareAndInvite.setInvoke = command;
        LedoSdkFbShareAndInvite.gameIntent = activityIntent;
        getFragmentManager()
                .beginTransaction()
                .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), mLedoSdkFbShareAndInvite)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adapter and result are set only by the Return methods, so this hands over the Bundle
        // staged by whichever ran last; if none ran, adapter is null and nothing is called. An
        // exception from the callback is printed and does not stop the teardown below.
        try{
            if(adapter != null) {
                adapter.onFinishSDKWork(result);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // The singletons are dropped only after the callback above has returned.
        DataManager.RemoveInstance();
        XmlManager.RemoveInstance();
        NetTaskManager.RemoveInstance();
        BluePayManager.RemoveInstance();
        // Cleared last, so GetMainActivity returns null once this screen is gone.
        MainActivity.RemoveInstance();

        // Set to true whatever command was handled.
        LedoCore.isLogin_=true;
        LedoSdkLog.i(TAG, " onDestroy ", true,true);

    }

    /**
     * Stages a login result with login true, token and userid, registers push for this game and
     * user, then finishes; the Bundle reaches the game from onDestroy. If LedoCore.GetInstance()
     * returns null the method returns without finishing. GCM errors are printed so the login still
     * completes, and Firebase registration needs both userid and LedoCore.gameID_ to be non-null.
     */
    public void ReturnTokenToGameApp(String token, String userid) {
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        result = new Bundle();
        result.putBoolean("login", true);
        result.putString("token", token);
        result.putString("userid", userid);
        try {
            LedoSdkLog.i(TAG, " ReturnTokenToGameApp:SendGoogleId ", true,false);
            GcmPushHelper.GetInstance(this).openGcmPush(this.sGameID,userid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // firebase Push
        if(userid != null && LedoCore.gameID_ != null)
        {
            FcmPush.getRegId(this,LedoCore.gameID_, userid);
        }

        finish();
        LedoSdkLog.i(TAG, " ReturnTokenToGameApp ", true,false);

    }

    /**
     * Used for logout and for the cancel and failure paths in this class: it stages "logout" true
     * and finishes. Each Return method replaces result, so only the last one called before
     * onDestroy is delivered.
     */
    public void ReturnToGameApp() {
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        result = new Bundle();
        result.putBoolean("logout", true);
        finish();
        LedoSdkLog.i(TAG, " ReturnToGameApp ", true,false);
    }

    /**
     * Stages the pay outcome string under "PayResult" and finishes.
     */
    public void ReturnPayResultToGameApp(String payResult) {
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        result = new Bundle();
        result.putString("PayResult", payResult);
        finish();
        LedoSdkLog.i(TAG, " ReturnPayResultToGameApp " + payResult, true,false);
    }

    /**
     * Stages "BindResult" and finishes; unlike the others it writes no log line.
     */
    public void ReturnBindResultToGameApp(String bindResult) {
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        result = new Bundle();
        result.putString("BindResult", bindResult);
        finish();
    }

    // facebook
    public void ReturnFbMessengerResultToGameApp(boolean result){
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        // The boolean parameter shadows the field, so the Bundle field is reached through this.
        this.result = new Bundle();
        this.result.putBoolean("FbMessenger",result);
        finish();
        LedoSdkLog.i(TAG, " ReturnFbMessengerResult :: " + result, true,false);
    }

    public void ReturnFbInviteResultToGameApp(boolean result){
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        this.result = new Bundle();
        this.result.putBoolean("FbInvite",result);
        finish();
        LedoSdkLog.i(TAG, " ReturnFbInviteResult :: " + result, true,false);
    }


    /**
     * Called from onCreate for the share command, so that command opens nothing and finishes at
     * once with share set to the given value.
     */
    public void ReturnSharePageToGameApp(boolean result){
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        this.result = new Bundle();
        this.result.putBoolean("share",result);
        finish();
        LedoSdkLog.i(TAG, " ReturnSharePageToGameApp :: " + result, true,false);
    }

    /**
     * Stages "bbs" with the given int but, unlike the other Return methods, does not finish; the
     * activity stays on the bbs page and the value is delivered when it is destroyed later.
     */
    public void ReturnBbsPageToGameApp(int result){
        adapter = LedoCore.GetInstance();
        if (adapter == null) {
            return;
        }
        this.result = new Bundle();
        this.result.putInt("bbs",result);
        LedoSdkLog.i(TAG, " ReturnSharePageToGameApp ReturnbbsPageToGameApp:: " + result, true,false);
    }

    /**
     * Stages bbs result 1 before showing the page, then replaces whatever is in container_main
     * with the bbs fragment tagged "FloatWindowBbsPage". An exception is printed and logged as a
     * warning, and the page is not shown.
     */
    public void startBBsFragment() {
        try {
            GetMainActivity().ReturnBbsPageToGameApp(1);
            FloatWindowBbsPage bbsPage = new FloatWindowBbsPage();
            getFragmentManager().beginTransaction()
                    .replace(MainActivity.this.getResources().getIdentifier("container_main", "id", this.getPackageName()), bbsPage, "FloatWindowBbsPage")
                    .commit();
            mCurrentFragment = bbsPage;
        }catch (Exception e){
            e.printStackTrace();
            LedoSdkLog.w(TAG, "startBBsFragment::" + e.toString(), true, true);
        }
    }

    /**
     * Set together by each Return method: adapter is the LedoCore instance and result the Bundle
     * given to it in onDestroy.
     */
    LedoCore adapter;
    IFragment fg;
    Bundle result;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == MainActivity.this.getResources().getIdentifier("action_settings", "id",getPackageName())) {
            // The settings item is consumed with no action; any other id goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data Intent returns before anything is forwarded, including to super.
        if(data == null ) {
            return;
        }

        if(LedoSdkFbShareAndInvite.callbackManager == null) {

        } else {
            // Results go to the Facebook callback manager that LedoSdkFbShareAndInvite holds, so
            // the share and invite flows get their outcome.
            LedoSdkFbShareAndInvite.callbackManager.onActivityResult(requestCode,resultCode,data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The phone permissions that BluePayManager.initBluePay asked for. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded without calling super, so BluePayManager alone handles the grant results.
        BluePayManager.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A placeholder fragment containing a simple view.
     * 主界面
     */
    public static class PlaceholderFragment extends IFragment implements Handler.Callback{

        private RelativeLayout mHasListLayout = null;
        private LinearLayout mParentLayout = null;
        private LinearLayout mHasListLedoLoginLayout = null;
        private OptionsAdapter mOptionAdaptor = null;
        private EditText mTextUserId = null;
        private ImageView mImageViewLogo = null;
        private ImageView mArrowImage = null;
        private ListView mListView = null;
        private Button mLastLogin = null;
        private Button mLedaLogin =null;

        /**
         * mUsers, mLogo and mUsertype are parallel lists, appended together in initDatas and cut
         * together in handleMessage, so one index names one account in all of them and in mGuids.
         */
        private ArrayList<String> mUsers = new ArrayList<String>();
        /**
         * Drawable names, resolved with getIdentifier when an entry is shown.
         */
        private ArrayList<String> mLogo = new ArrayList<String>();
        private ArrayList<String> mUsertype =new ArrayList<String>();
        // Token-pool keys kept in the same order as mUsers.
        private ArrayList<String> mGuids = new ArrayList<String>();
        /**
         * Index of the account last picked from the popup; reset to 0 on a delete because the
         * indices after the removed entry shift.
         */
        private int mSelIndex = 0;

        /**
         * Drawable names per account type, read from string resources in onCreateView;
         * mLogoNameLedo is used for any type not matched.
         */
        private String mLogoNameWeibo = null;
        private String mLogoNameLedo = null;
        private String mLogoNameGoogle = null;
        private String mLogoNameQQ = null;
        private String mLogoNameFacebook = null;
        private String mLogoNameTempAccount = null;

        /**
         * Type strings that each saved account's userType is compared with to pick its logo.
         */
        private String mUserTypeWeibo = null;
        private String mUserTypeGoogle = null;
        private String mUserTypeQQ = null;
        private String mUserTypeFacebook = null;
        private String mUserTypeTempAccount = null;


        /**
         * Popup content inflated in onCreateView and holding mListView; mSelectWindow is rebuilt
         * around it on each open.
         */
        private View mLoginWindow = null;
        private PopupWindow mSelectWindow = null;

        /**
         * Maps a shown user name to its pool key. A second account with the same name overwrites
         * the first, so typing that name finds the one loaded later.
         */
        private LinkedHashMap<String, String> mDictionary = new LinkedHashMap<String, String>();

        /**
         * Created in initWedget and handed to the list adapter, which posts pick (what 1) and
         * delete (what 2) messages back to handleMessage.
         */
        private Handler mHandler = null;

        /**
         * Becomes true once the list has been built; listListener opens the popup only then.
         */
        private boolean mFlag = false;

        /**
         * Runs after onCreateView, so mUsers is already filled; with any saved account the
         * common-login button is hidden.
         */
        @Override
        public void onStart() {
            super.onStart();

            if(mUsers.size() != 0){
                mLedaLogin.setVisibility(View.GONE);
            }
        }

        /**
         * Finds every view by resource name, reads the type and logo strings that initDatas needs,
         * and inflates the popup layout. The list is built only when the token pool is non-empty;
         * otherwise the saved-account area is hidden. The last-login button is wired in both cases
         * but is hidden in the second.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(PlaceholderFragment.this.getActivity().getResources().getIdentifier("ledo_fragment_main", "layout",this
                    .getActivity().getPackageName()), container, false);

            // The saved-account area has four parts: field row, last-login button, list layout and
            // login row; every no-account path hides all four together.
            mParentLayout = (LinearLayout) rootView.findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("parent","id",this.getActivity().getPackageName()));
            mHasListLayout = (RelativeLayout) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("relativelayout_haslist_fragment_main","id",this.getActivity().getPackageName()));
            mHasListLedoLoginLayout = (LinearLayout) rootView
                    .findViewById((PlaceholderFragment.this.getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main","id",this.getActivity().getPackageName())));
            mTextUserId = (EditText) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("edittext","id",this.getActivity().getPackageName()));
            mImageViewLogo = (ImageView) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("enterprise_logo","id",this.getActivity().getPackageName()));
            mArrowImage = (ImageView) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("btn_select","id",this.getActivity().getPackageName()));
            mLastLogin = (Button) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("button_LastLogin_fragment_main","id",this.getActivity().getPackageName()));
            mLedaLogin = (Button) rootView
                    .findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("button_commonLogin_fragment_main","id",this.getActivity().getPackageName()));

            // Type and logo strings are read before initWedget below, because initDatas compares
            // each account's type with them.
            mUserTypeWeibo =PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("usertype_weibo","string",this.getActivity().getPackageName()));
            mUserTypeQQ = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("usertype_QQ","string",this.getActivity().getPackageName()));
            mUserTypeGoogle =  PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("usertype_Google","string",this.getActivity().getPackageName()));
            mUserTypeFacebook =  PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("usertype_Facebook","string",this.getActivity().getPackageName()));
            mUserTypeTempAccount = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("usertype_temp","string",this.getActivity().getPackageName()));

            mLogoNameWeibo = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_Weibo","string",this.getActivity().getPackageName()));
            mLogoNameQQ = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_QQ","string",this.getActivity().getPackageName()));
            mLogoNameLedo = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_ledo","string",this.getActivity().getPackageName()));
            mLogoNameGoogle = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_google","string",this.getActivity().getPackageName()));
            mLogoNameFacebook =PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_facebook","string",this.getActivity().getPackageName()));
            mLogoNameTempAccount = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("value_logoName_temp","string",this.getActivity().getPackageName()));

            // Inflated with the container only for layout params; attachToRoot is false, so it is
            // shown later inside the PopupWindow.
            mLoginWindow = inflater.inflate(PlaceholderFragment.this.getActivity().getResources().getIdentifier("options","layout",this.getActivity().getPackageName()),
                    container, false);
            mListView = (ListView) mLoginWindow.findViewById(PlaceholderFragment.this.getActivity().getResources().getIdentifier("list","id",this.getActivity().getPackageName()));
            // 根据token池来判断是否显示用户列表
            if ((!DataManager.GetDataManager().IsTokenPoolEmpty()) && (DataManager.GetDataManager().GetTokens() != null)) {
                // The body runs once: initWedget builds the list and setting mFlag ends the loop.
                while (!mFlag) {
                    initWedget();
                    mFlag = true;
                }
            } else {
                mParentLayout.setVisibility(View.GONE);
                mLastLogin.setVisibility(View.GONE);
                mHasListLayout.setVisibility(View.GONE);
                mHasListLedoLoginLayout.setVisibility(View.GONE);
            }

            mLastLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordEventUtil.ledoSdkRecordEvent("switch_enter_click", true);
                    String loginName = mTextUserId.getText().toString();
                    // The selected entry's key is used while the field shows its name; otherwise
                    // the text in the field is looked up. A name not in mDictionary gives a
                    // null key and then a null UserInfo, so the click does nothing.
                    String currentUserID = (mSelIndex < mGuids.size() && loginName.equals(mUsers.get(mSelIndex)))
                            ? mGuids.get(mSelIndex) : mDictionary.get(loginName);
                    DataManager.UserInfo ui = DataManager.GetDataManager().GetTokens().get(currentUserID);
                    if (ui != null) {
                        final String uid = ui.userUID;
                        final String token = ui.userToken;
                        final String userName = ui.userName;
                        final String usertype = ui.userType;
                        String VerifyToken_url = PlaceholderFragment.this.getActivity().getResources().getString(PlaceholderFragment.this.getActivity().getResources().getIdentifier("VerifyToken_url","string",PlaceholderFragment.this.getActivity().getPackageName()));

                        // closeDialog in getResult is what closes this spinner.
                        showProgressDialog();

                        NetTaskManager.GetNetManager().RequestVerifytoken(uid, token, VerifyToken_url,new INetTaskListener() {

                            @Override
                            public String getResult(String response) {
                                PlaceholderFragment.this.closeDialog();
                                // Same handling as the saved-token path in HandleCommandLogin, fed
                                // from the chosen pool entry.
                                NetTaskManager.GetNetManager().ResponseVerifytoken(response, uid, token, userName, usertype);
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {

                                // The listener keeps a reference to itself so the confirm button
                                // can resend the same request with the same callbacks; each
                                // further failure shows the dialog again.
                                INetTaskListener listener =this;
                                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NetTaskManager.GetNetManager().RequestVerifytoken(uid,token,VerifyToken_url,listener);
                                    }
                                };

                                showConfirmDialog(confirmListener);
                            }
                        });


                    }
                }
            });

            // Recorded each time the view is created, including after recreation.
            RecordEventUtil.ledoSdkRecordEvent("home_page", true);
            StatisticPageTime.getStatisticPageTime().statisticTime("homepage_time");
            return rootView;
        }

        /**
         * 初始化布局
         */
        private void initWedget() {
            // Handler(Callback) binds to the looper of the thread it is made on, here the UI
            // thread, so the adapter's messages are handled there.
            mHandler = new Handler(this);
            // The field, the arrow and the surrounding layout all open the same popup.
            mTextUserId.setOnClickListener(new listListener());
            mArrowImage.setOnClickListener(new listListener());
            mParentLayout.setOnClickListener(new listListener());
            initDatas();
        }

        /**
         * 初始化数据
         */
        private void initDatas() {
            // Orders the pool for display: the entry whose token equals the last token goes first,
            // then the other keys in descending order. Example: keys {a, b, c} with b holding the
            // last token gives b, c, a. Name, key, logo and type are appended together. An
            // exception, including an empty pool making mUsers.get(0) throw, hides the
            // saved-account area.
            try {
                // 首先加载最后一次登录的用户名，用户id
                Map<String, DataManager.UserInfo> tokens = DataManager.GetDataManager().GetTokens();
                Set<String> set = tokens.keySet();
                Iterator<String> it = set.iterator();
                // A TreeSet sorts the keys, so the display order does not depend on the map's own
                // iteration order.
                TreeSet<String> stringSet = new TreeSet<String>();
                while (it.hasNext()) {
                    stringSet.add(it.next());
                }
                String lastToken = DataManager.GetDataManager().GetLastToken();
                if ((lastToken != null) && (!lastToken.isEmpty())) {
                    for (String item:stringSet) {
                        String guidPrefix = item;
                        DataManager.UserInfo ui = tokens.get(guidPrefix);
                        // Only the first key in sorted order whose token matches is moved to the
                        // front; a null userToken throws and lands in the catch.
                        if (ui.userToken.equals(lastToken)) {
                            mDictionary.put(ui.userName, guidPrefix);
                            mGuids.add(guidPrefix);
                            mUsers.add(ui.userName);
                            if (ui.userType.equals(mUserTypeWeibo)) {
                                mLogo.add(mLogoNameWeibo);
                            } else if (ui.userType.equals(mUserTypeQQ)) {
                                mLogo.add(mLogoNameQQ);
                            } else if (ui.userType.equals(mUserTypeGoogle)) {
                                mLogo.add(mLogoNameGoogle);
                            } else if (ui.userType.equals(mUserTypeFacebook)) {
                                mLogo.add(mLogoNameFacebook);
                            } else if(ui.userType.equals(mUserTypeTempAccount)){
                                mLogo.add(mLogoNameTempAccount);
                            }else {
                                mLogo.add(mLogoNameLedo);
                            }
                            stringSet.remove(item);
                            mUsertype.add(ui.userType);
                            // 集合已被修改，不能继续遍历
                            break;
                        }

                    }

                }

                // 然后继续加载其余的用户名用户id
                Iterator<String> iter = stringSet.descendingIterator();
                while(iter.hasNext())
                {
                    String guidPrefix =iter.next();
                    DataManager.UserInfo ui = tokens.get(guidPrefix);
                    mDictionary.put(ui.userName, guidPrefix);
                    mGuids.add(guidPrefix);
                    mUsers.add(ui.userName);

                    if (ui.userType.equals(mUserTypeWeibo)) {
                        mLogo.add(mLogoNameWeibo);
                    } else if (ui.userType.equals(mUserTypeQQ)) {
                        mLogo.add(mLogoNameQQ);
                    } else if (ui.userType.equals(mUserTypeGoogle)) {
                        mLogo.add(mLogoNameGoogle);
                    } else if (ui.userType.equals(mUserTypeFacebook)) {
                        mLogo.add(mLogoNameFacebook);
                    } else if(ui.userType.equals(mUserTypeTempAccount)){
                        mLogo.add(mLogoNameTempAccount);
                    }else {
                        mLogo.add(mLogoNameLedo);
                    }
                    mUsertype.add(ui.userType);
                }

                // Entry 0 is shown first; it is the last-login account when one matched above.
                mTextUserId.setText(mUsers.get(0));
                mImageViewLogo.setImageDrawable(PlaceholderFragment.this.getActivity()
                        .getResources()
                        .getDrawable(PlaceholderFragment.this.getActivity().getResources().getIdentifier(mLogo.get(0).toString(), "drawable",this.getActivity().getPackageName())));
            } catch (Exception e) {

                mParentLayout.setVisibility(View.GONE);
                mLastLogin.setVisibility(View.GONE);
                mHasListLayout.setVisibility(View.GONE);
                mHasListLedoLoginLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 创建弹出的窗口
         */
        private void initPopuWindow() {
            // A new adapter is made on each open and given mHandler, through which its rows report
            // picks and deletes.
            mOptionAdaptor = new OptionsAdapter(getActivity(), mHandler, mUsers, mLogo, mUsertype,mParentLayout);
            mListView.setAdapter(mOptionAdaptor);
            mListView.setBackgroundColor(Color.parseColor("#ffffff"));// ffffff
            // 获取下拉列表布局的宽度，将PopupWindow的宽度设置与之一致
            int width = mParentLayout.getWidth();
            // The width matches the field, which is 0 when this runs before layout. The height
            // is then forced to three field-heights.
            mSelectWindow = new PopupWindow(mLoginWindow,width,ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mSelectWindow.setOutsideTouchable(true);
            // Example: a 48-pixel field gives a 144-pixel popup, whatever the number of accounts.
            mSelectWindow.setHeight((mParentLayout.getHeight()) * 3);
            // 点击其他地方消失
            mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        /**
         * popuWindow开始显示
         */
        public void popupWindwShowing() {
            // Anchored under the field with no offset; initPopuWindow must have run first, since
            // mSelectWindow starts null.
            mSelectWindow.showAsDropDown(mParentLayout, 0, 0);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler.Callback#handleMessage(android.os.Message)
         */
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 picks entry selIndex: the field, logo and mSelIndex follow it and the popup
            // closes. what 2 asks before deleting entry delIndex and does the work only in the
            // confirm handler. Returning false lets the Handler's own handleMessage run as well.
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    int selIndex = data.getInt("selIndex");
                    mTextUserId.setText(mUsers.get(selIndex));
                    mSelIndex = selIndex;
                    mImageViewLogo.setImageDrawable(PlaceholderFragment.this.getActivity().getResources()
                            .getDrawable(PlaceholderFragment.this.getActivity().getResources().getIdentifier(mLogo.get(selIndex).toString(), "drawable",this.getActivity().getPackageName())));
                    dismiss();
                    break;
                case 2:
                    RecordEventUtil.ledoSdkRecordEvent("switch_delete_click", true);
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RecordEventUtil.ledoSdkRecordEvent("switch_confirm_delete", true);
                            // delIndex is read from the message's Bundle only on confirm. Example:
                            // lists [b, c, a]; deleting 0 removes b from the pool, clears the
                            // last-user data and shows c.
                            int delIndex = data.getInt("delIndex");
                            String userName = mUsers.get(delIndex);
                            String guidPrefix = mGuids.get(delIndex);

                            // 删除对应的token，用户名等数据
                            DataManager.GetDataManager().RemoveUser(guidPrefix);
                            // All the lists are cut at the same index to keep them aligned with
                            // one another.
                            mGuids.remove(delIndex);
                            mSelIndex = 0;
                            mUsers.remove(delIndex);
                            mLogo.remove(delIndex);
                            mUsertype.remove(delIndex);

                            // 删除的是最后一次登录的用户时，清除最后一次登录的数据
                            if (delIndex == 0) {
                                DataManager.GetDataManager().ClearLastUserInfo();
                            }
                            if (mUsers.size()==0) {

                                mParentLayout.setVisibility(View.GONE);
                                mLastLogin.setVisibility(View.GONE);
                                mHasListLayout.setVisibility(View.GONE);
                                mHasListLedoLoginLayout.setVisibility(View.GONE);
                                // With no saved account left, the list is hidden and the
                                // common-login button that onStart hid is shown again.
                                mLedaLogin.setVisibility(View.VISIBLE);
                                dismiss();
                            } else {
                                mTextUserId.setText(mUsers.get(0));
                                mImageViewLogo.setImageDrawable(PlaceholderFragment.this.getActivity().getResources()
                                        .getDrawable(PlaceholderFragment.this.getActivity().getResources().getIdentifier(mLogo.get(0).toString(), "drawable",PlaceholderFragment.this.getActivity().getPackageName())));
                            }
                            // Refreshes the adapter built in initPopuWindow so the list drops the
                            // deleted row.
                            mOptionAdaptor.notifyDataSetChanged();
                        }
                    };

                    // The cancel listener does nothing, so cancelling leaves the lists and the
                    // pool unchanged.
                    CancelOptionListener cancelListener = new CancelOptionListener();
                    DeleteUserNameDialog(confirmListener, cancelListener);
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * 箭头按钮点击事件
         */
        class listListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                RecordEventUtil.ledoSdkRecordEvent("switch_click", true);
                // Without a token pool mFlag stays false, so a click only records the event.
                if(mFlag) {
                    initPopuWindow();
                    popupWindwShowing();
                }
            }
        }

        /**
         * 点击取消按钮
         */
        class CancelOptionListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }

        /**
         * 点击popuwindow消失
         */
        public void dismiss() {
            // mSelectWindow exists once a popup has been opened, which is when the adapter can
            // send the messages that call this.
            mSelectWindow.dismiss();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Passes null to the page timer, as the login-button handlers do when they leave this
            // page.
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }
    }


    /**
     * Bound by name from a layout, which is why it is public and takes a View. LoginCommon is
     * added over the list rather than replacing it and goes on the back stack, so Back returns to
     * the list.
     */
    public void HandleCommonLoginBtnClicked(View v) {

        RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);

        getFragmentManager()
                .beginTransaction()
                .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), new LoginCommon(), "LoginCommon")
                .addToBackStack(null)
                .commit();

    }

    ///////////////////////facebook登陆与绑定/////////////////////////////
    public void HandleFaceBookLoginBtnClicked(View v) {

        // Stops the home-page timer, as the other login buttons do, before starting the Facebook
        // sign-in activity.
        RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);

        Intent intent = new Intent(this, LedoFacebookActivity.class);
        startActivity(intent);
    }

    public void HandleFaceBookBindBtnClicked(View v) {

        // The static mIsBind flag is set to true before the activity starts; nothing here sets it
        // back.
        LedoFacebookActivity.mIsBind=true;
        Intent intent = new Intent(this, LedoFacebookActivity.class);
        startActivity(intent);
    }
    //////////////////////facebook登陆与绑定//////////////////////////////

    ///////////////////////google登陆与绑定/////////////////////////////

    public void HandleGoogleLoginBtnClicked(View v) {

        RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);

        Intent intent= new Intent(this, LedoGoogleSignActivity.class);
        startActivity(intent);
    }

    public void HandleGoogleBindBtnClicked(View v) {

        // As with Facebook, mIsBind is set to true before the start and is not reset here.
        LedoGoogleSignActivity.mIsBind=true;
        Intent intent= new Intent(this, LedoGoogleSignActivity.class);
        startActivity(intent);
    }
    //////////////////////google登陆与绑定//////////////////////////////





    public void HandleLedoLoginBtnClicked(View v) {

        // Same fragment change as HandleCommonLoginBtnClicked, but the event and timer are
        // recorded after the commit.
        getFragmentManager()
                .beginTransaction()
                .add(MainActivity.this.getResources().getIdentifier("container_main", "id",this.getPackageName()), new LoginCommon(), "LoginCommon")
                .addToBackStack(null)
                .commit();

        RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = MainActivity.this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * Not cancelable, so Back cannot dismiss it; closeActivityDialog in the token listeners
     * removes it. Each call makes a new dialog and overwrites xh_pDialog.
     */
    public void showActivityProgressDialog() {

        String title = MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("dialogValue_ShowProgress_Title","string",this.getPackageName()));
        String Message =  MainActivity.this.getResources().getString(MainActivity.this.getResources().getIdentifier("dialogValue_ShowProgress_Message","string",this.getPackageName()));
        xh_pDialog = new ProgressDialog(this);
        xh_pDialog .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        xh_pDialog .setTitle(title);
        xh_pDialog .setMessage(Message);
        xh_pDialog.setIndeterminate(false);
        xh_pDialog.setCancelable(false);
        xh_pDialog.show();
    }

    public void closeActivityDialog(){
        // Requires showActivityProgressDialog to have run, since xh_pDialog is null before that.
        xh_pDialog.dismiss();
    }

    public void SendGoogleId() {
    }

    /**
     * Maps LedoCore's language code to a locale; only these six exact codes are handled, so any
     * other leaves the current locale, and a null code makes equals throw.
     */
    private void setLanguage(String language){
        if(language.equals("en")){
            this.switchLanguage(Locale.US);
        }else if(language.equals("de")){
            this.switchLanguage(Locale.GERMANY);
        }else if(language.equals("fr")){
            this.switchLanguage(Locale.FRANCE);
        }else if(language.equals("it")){
            this.switchLanguage(Locale.ITALY);
        }else if(language.equals("zh-Hant")){
            // zh-Hant maps to Locale.TAIWAN, Chinese as used in Taiwan.
            this.switchLanguage(Locale.TAIWAN);
        }else if(language.equals("ja")){
            this.switchLanguage(Locale.JAPAN);
        }
    }
}
