/*
 * Builds the JSON bodies for the client's login, registration, password recovery, account binding
 * and payment calls, posts them through AsyncHttpsPostTask, and turns the server's replies into
 * stored accounts, new screens and callbacks on the host activity. Request methods gather device
 * data and the resource-defined key names, then hand the body to a task together with the caller's
 * listener. Response methods take the reply text from the caller, read a numeric return code and
 * act on it. Multi-step flows move forward by each Response pushing the fragment that collects the
 * next input into the main container. Most handlers treat a positive code as success, while the
 * Google, Facebook and bind-account handlers test exact codes. The one shared instance must be
 * made with CreateInstance before GetNetManager is used, and every key it sends is resolved once,
 * in the constructor.
 */
package com.dorrolin.androidClient.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserMailConfirm;
import com.dorrolin.androidClient.fragments.BindUserMailPassword;
import com.dorrolin.androidClient.fragments.BindUserPhonePassword;
import com.dorrolin.androidClient.fragments.BindUserRetrievePasswordVerifycode;
import com.dorrolin.androidClient.fragments.BindUserVerifyPhone;
import com.dorrolin.androidClient.fragments.HistoryLoginRecord;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.fragments.RegisterMail;
import com.dorrolin.androidClient.fragments.RegisterPhoneRegister;
import com.dorrolin.androidClient.fragments.RegisterPhoneRegisterPassword;
import com.dorrolin.androidClient.fragments.RetrievePasswordVerifyCode;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.RandomValue;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import mobi.normerio.lib.hash.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager {

    private static String TAG = "NetTaskManager";
    /**
     * Activity that supplies resources, the fragment manager and the ReturnTokenToGameApp,
     * ReturnPayResultToGameApp and ReturnBindResultToGameApp callbacks; it is set once in the
     * constructor and never replaced.
     */
    public MainActivity mRoot;
    /**
     * Shared instance. It is null until CreateInstance runs and null again after RemoveInstance,
     * so GetNetManager can return null at either of those times.
     */
    private static NetTaskManager instance_ = null;

    /**
     * Builds the manager only on the first call. Later calls keep the existing instance and its
     * activity, even when a different activity is passed, until RemoveInstance clears it. The log
     * line runs on every call, including calls that create nothing.
     */
    public static void CreateInstance(MainActivity rootActivity){

        if(null == instance_) {

            instance_ = new NetTaskManager(rootActivity);
        }
        LedoSdkLog.i(TAG,"CreateInstance",true,true);
    }

    /**
     * Drops the shared reference only; the next CreateInstance then builds a fresh manager and
     * looks up every resource string again against the new activity.
     */
    public static void RemoveInstance(){

        if(null != instance_)
            instance_  = null;
    }

    /**
     * Returns the shared instance without creating one. The chained listeners in
     * ResponseBindUserRetrievePasswordVerifycode call this when their replies arrive, so the
     * instance must still be set at that later time.
     */
    public static NetTaskManager GetNetManager(){

        return instance_;
    }

    //key
    String jsonKeyDeviceOS;
    String jsonKeyDeviceInfo;
    String jsonKeyIdfa;
    String jsonKeyUserName;
    String jsonKeyPassword;
    String jsonKeyGameID;
    String jsonKeyRegistType;
    /**
     * Assigned twice in the constructor, first from jsonkey_device and then from
     * jsonkey_pay_device. Only the second value is in place once construction ends, so every
     * login, register, bind and pay body nests its device object under the pay key name.
     */
    String jsonKeyDevice;
    String jsonKeyChannel;
    String jsonKeyVerifyCode;
    String jsonKeyOpenID;
    String jsonKeyAccessToken;
    String jsonKeyPlatform;
    String jsonKeyCode;
    String jsonKeyNewpasswd;
    String jsonKeyPlat;
    //value
    String jsonValueCurrentGameId;
    /**
     * Address used by RequestTokenByChallenge. Most other request methods take their address from
     * the caller, while the values below are fixed per build through resources.
     */
    String jsonValueLoginUrl;
    String jsonValueRegisterByPhone;
    String jsonValueRegisterByMail;
    String jsonValuePlatfromWeibo;
    String jsonValuePlatformQQ;
    String jsonValuePlatFormGoogle;
    String jsonValuePlatFormFaceBook;
    /**
     * Shared endpoint for provider logins. ResponseRegisterByQQ, RequestLoginByGooglePlus and
     * RequestLoginByFaceBookPlus post here instead of to a caller-given address.
     */
    String jsonValue3rdLoginUrl;
    String jsonValueAlipayNotifyUrl;
    String jsonValueYeepayCallbackUrl;
    String jsonValueFcallbackUrl;
    String jsonValueYeePayUrl;
    /**
     * Card-payment addresses. The P8 value travels inside the body under p8_Url, and the other one
     * is where RequsetNotBankCardPay posts.
     */
    String jsonValueNotBackCardPayP8Url;
    String jsonValueNotBackCardPayUrl;
    //id
    int jsonResContainerMain;
    //ResultKey
    String jsonResultKeyChallenge;
    /**
     * Name of the reply field that nearly every handler reads first. Its string value becomes a
     * number through CodeOf or Integer.parseInt.
     */
    String jsonResultKeyReturnCode;
    String jsonResultKeyUserID;
    String jsonResultKeyToken;
    String jsonResultKeyUserType;
    String jsonResultKeyOpenID;
    String jsonResultKeyErrorCode;
    String jsonResultKeyAccessToken;
    String jsonResultKeyUID;
    String jsonResultKeyData;
    String jsonResultKeyEncryptkey;
    String jsonResultKeyCmd;
    String jsonResultKeyCode;
    String jsonResultKeyOrder;
    /**
     * Reply field read by ResponseNotBankCardPay. ResponseBalancePay and the QQ nickname fetch
     * read a literal "ret" key instead.
     */
    String jsonResultret;
    String jsonResultReturnMsg;
    //payjsonkey
    String jsonKeyUid;
    String jsonKeyToken;
    String jsonKeyPayType;
    String jsonKeyAppid;
    String jsonKeyGameorder;
    String jsonKeyExt;
    String jsonKeyIp;
    String jsonKeyTimesTamp;
    String jsonKeyAmount;
    String jsonKeyCurrency;
    String jsonKeyProductId;

    //绑定
    String jsonKeyTempuser;
    String jsonKeyBinduser;
    String jsonKeyType;
    String jsonKeyGameid;
    /**
     * Put in front of a user id to form a guest's display name, for example prefix + "58" for user
     * id "58". ResponseQuickly uses it, and so does the guest branch of the history dialog.
     */
    String variableValueLEDO;//游客登录前缀
    String variableValueWeibo;//微博登录前缀
    String variableValueQQ;//QQ登录前缀
    String userValueChannel;//渠道
    /**
     * Compared with each stored entry's userType to find guest accounts. The mail, phone, Google
     * and Facebook bind handlers remove all such entries on success.
     */
    String UserTypeTemp;//游客
    String UserTypeWeibo;//weibo
    String UserTypeQQ;//QQ
    String UserTypeGoogle;//Google
    String UserTypeFacebook;//Facebook
    String UserTypeNormal;//普通用户-用户名方式注册
    String UserTypeMail;//邮箱注册的用户
    String UserTypePhone;//手机注册的用户
    //google play 充值推送信息
    String urlGooglePay;

    String ValueWelcome;


    /**
     * Resolves every key, value and address by resource name, so each named string must exist in
     * the app package. getIdentifier returns 0 for a missing name and getString(0) throws
     * Resources.NotFoundException, which aborts construction. The game id is copied from
     * mRoot.sGameID here once, so a later change to that field does not reach any request.
     */
    public NetTaskManager(MainActivity activity){

        mRoot = activity;
        jsonKeyDeviceOS = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceOS", "string", mRoot.getPackageName()));
        jsonKeyDeviceInfo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceInfo", "string", mRoot.getPackageName()));
        jsonKeyIdfa = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_idfa", "string", mRoot.getPackageName()));
        jsonKeyUserName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_username", "string", mRoot.getPackageName()));
        jsonKeyPassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_password", "string", mRoot.getPackageName()));
        jsonKeyGameID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_gameid", "string", mRoot.getPackageName()));
        jsonKeyRegistType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_registtype", "string", mRoot.getPackageName()));
        // This value is replaced by the jsonkey_pay_device assignment at the end of the payment
        // block, so it never appears in a request.
        jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_device", "string", mRoot.getPackageName()));
        jsonKeyChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_channel", "string", mRoot.getPackageName()));
        jsonKeyVerifyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_verifycode", "string", mRoot.getPackageName()));
        jsonKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_openid", "string", mRoot.getPackageName()));
        jsonKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_access_token", "string", mRoot.getPackageName()));
        jsonKeyPlatform = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_platform", "string", mRoot.getPackageName()));
        jsonKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_code", "string", mRoot.getPackageName()));
        jsonKeyNewpasswd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_newpasswd", "string", mRoot.getPackageName()));
        jsonKeyPlat = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_plat", "string", mRoot.getPackageName()));

        jsonValueCurrentGameId = mRoot.sGameID;
        jsonValueLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_url", "string", mRoot.getPackageName()));
        jsonValueRegisterByPhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByPhone", "string", mRoot.getPackageName()));
        jsonValueRegisterByMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByMail", "string", mRoot.getPackageName()));
        jsonValuePlatfromWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_weibo", "string", mRoot.getPackageName()));
        jsonValuePlatformQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_qq", "string", mRoot.getPackageName()));
        jsonValuePlatFormGoogle = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_google", "string", mRoot.getPackageName()));
        jsonValuePlatFormFaceBook = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_facebook", "string", mRoot.getPackageName()));
        jsonValue3rdLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_3rd_platfrom_url", "string", mRoot.getPackageName()));
        jsonValueAlipayNotifyUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_notify_url", "string", mRoot.getPackageName()));
        jsonValueYeepayCallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Yeepay_callback_url", "string", mRoot.getPackageName()));
        jsonValueFcallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Fcallback_url", "string", mRoot.getPackageName()));
        jsonValueYeePayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_YeePay_url", "string", mRoot.getPackageName()));
        jsonValueNotBackCardPayP8Url = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_P8_url", "string", mRoot.getPackageName()));
        jsonValueNotBackCardPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_url", "string", mRoot.getPackageName()));

        // A view id, not a string. It is the container every pushed fragment in this class is
        // added to, and ResponseVerifytoken checks it to see whether a screen is showing yet.
        jsonResContainerMain = mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName());
        jsonResultKeyChallenge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_challenge", "string", mRoot.getPackageName()));
        jsonResultKeyReturnCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_returncode", "string", mRoot.getPackageName()));
        jsonResultKeyUserID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_userid", "string", mRoot.getPackageName()));
        jsonResultKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_token", "string", mRoot.getPackageName()));
        jsonResultKeyUserType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_usertype", "string", mRoot.getPackageName()));
        jsonResultKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_openid", "string", mRoot.getPackageName()));
        jsonResultKeyErrorCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_error_code", "string", mRoot.getPackageName()));
        jsonResultKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_access_token", "string", mRoot.getPackageName()));
        jsonResultKeyUID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_uid", "string", mRoot.getPackageName()));
        jsonResultKeyData = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_data", "string", mRoot.getPackageName()));
        jsonResultKeyEncryptkey = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_encryptkey", "string", mRoot.getPackageName()));
        jsonResultKeyCmd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Cmd", "string", mRoot.getPackageName()));
        jsonResultKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Code", "string", mRoot.getPackageName()));
        jsonResultKeyOrder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Order", "string", mRoot.getPackageName()));
        jsonResultret = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Ret", "string", mRoot.getPackageName()));
        jsonResultReturnMsg = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_ReturnMsg", "string", mRoot.getPackageName()));
        //支付相关
        jsonKeyUid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_uid", "string", mRoot.getPackageName()));
        jsonKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_token", "string", mRoot.getPackageName()));
        jsonKeyPayType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_type", "string", mRoot.getPackageName()));
        jsonKeyAppid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_appid", "string", mRoot.getPackageName()));
        jsonKeyGameorder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_gameorder", "string", mRoot.getPackageName()));
        jsonKeyExt = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ext", "string", mRoot.getPackageName()));
        jsonKeyIp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ip", "string", mRoot.getPackageName()));
        jsonKeyTimesTamp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_timestamp", "string", mRoot.getPackageName()));
        jsonKeyAmount = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_amount", "string", mRoot.getPackageName()));
        jsonKeyCurrency = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_currency", "string", mRoot.getPackageName()));
        jsonKeyProductId = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_productid", "string", mRoot.getPackageName()));
        // Second assignment of jsonKeyDevice; from here on every body that nests device data uses
        // this name.
        jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_device", "string", mRoot.getPackageName()));
        //绑定
        jsonKeyTempuser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_tempuser", "string", mRoot.getPackageName()));
        jsonKeyBinduser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_binduser", "string", mRoot.getPackageName()));
        jsonKeyType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_type", "string", mRoot.getPackageName()));
        jsonKeyGameid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_gameid", "string", mRoot.getPackageName()));
        variableValueLEDO = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_ledo", "string", mRoot.getPackageName()));
        variableValueWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_weibo", "string", mRoot.getPackageName()));
        variableValueQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_qq", "string", mRoot.getPackageName()));
        //渠道与用户类型
        userValueChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_channel", "string", mRoot.getPackageName()));
        UserTypeTemp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_temp", "string", mRoot.getPackageName()));
        UserTypeWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_weibo", "string", mRoot.getPackageName()));
        UserTypeQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_QQ", "string", mRoot.getPackageName()));
        UserTypeGoogle = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Google", "string", mRoot.getPackageName()));
        UserTypeFacebook = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Facebook", "string", mRoot.getPackageName()));
        UserTypeNormal = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Normal", "string", mRoot.getPackageName()));
        UserTypeMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_mail", "string", mRoot.getPackageName()));
        UserTypePhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_phone", "string", mRoot.getPackageName()));

        ValueWelcome = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_welcome", "string", mRoot.getPackageName()));

        //google play 充值推送信息
        urlGooglePay = mRoot.getResources().getString(mRoot.getResources().getIdentifier("Google_paly_verifygooglepayorder", "string", mRoot.getPackageName()));
    }

    /*************************Verifytoken****************************************/
    public void RequestVerifytoken(String strUserID,String strToken,String strUrl,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        // The token is sent only as its MD5 hash. ResponseVerifytoken later stores the unhashed
        // strToken its caller passes in.
        String strFinalToken = MD5.hash(strToken);
        LedoSdkLog.i(TAG,"RequestVerifytoken",true,false);
        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            // The user id is sent under the reply key name for user ids rather than under a
            // request key, so the request and reply field names match.
            jsonObject.put(jsonResultKeyUserID, strUserID);
            jsonObject.put(jsonKeyToken, strFinalToken);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this post run alongside other
            // requests instead of queueing on AsyncTask's serial executor. If building the JSON
            // throws, nothing is posted and the listener never hears back.
            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"4.RequestVerifytoken::"+e1.toString(),true,true);
        }

    }

    /**
     * Confirms a stored login. A positive code saves the account and gives the token to the game;
     * any other code shows the login choice if no screen is up yet. strError is passed in the
     * third PutUserInfo slot, the one other handlers fill with the display name.
     */
    public void ResponseVerifytoken(String strJsonResult, String userID,
                                           String strToken, String strError,String strUsertype){

        // Stays empty when the reply cannot be parsed. CodeOf turns an empty code into 0, which
        // takes the failure branch.
        String strResultCode="";
        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"5.RequestVerifytoken::"+e.toString(),true,true);
        }
        if(strUsertype.equals(UserTypeWeibo)){
        }else if(strUsertype.equals(UserTypeQQ)){
        }

        // The type is written before handleResult runs, so it is already in place while the code
        // is handled.
        XmlManager.mUsertype = strUsertype;

        XmlManager.GetXmlManager().handleResult(strResultCode);

        // Example: code "1" gives 1, so the account is saved and the token returned; "" from a
        // parse failure gives 0 and a negative code stays negative, and both take the else branch.
        if (CodeOf(strResultCode) > 0) {

            DataManager.GetDataManager().PutUserInfo(userID, strToken, strError, strUsertype);
            //页面停留时间
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            mRoot.ReturnTokenToGameApp(strToken, userID);
            //上报切换乐多事件
            RecordEventUtil.ledoSdkRecordEvent("switch_ledo_click",true);
        } else if (mRoot.getFragmentManager().findFragmentById(jsonResContainerMain) == null) {
            // The stored login was refused before any screen was shown: let the user pick again.
            mRoot.getFragmentManager()
                    .beginTransaction()
                    .add(jsonResContainerMain, new MainActivity.PlaceholderFragment())
                    .commit();
        }
    }






    /*************************历史登录****************************************/
    public void RequestHistoryLoginRecord(String strUrl,INetTaskListener listener){


        // Asks for the accounts used on this device, sending the game id and the device
        // identifier. The game id comes from LedoCore's instance rather than from
        // jsonValueCurrentGameId.
        LedoSdkLog.i(TAG,"RequestHistoryLoginRecord",true,false);

        JSONObject jsonObject_ = new JSONObject();

        try {
            jsonObject_.put("gameid", LedoCore.GetInstance().gameID_);
            jsonObject_.put("idfa", SystemInfoHelper.makeDeviceIdfa());

            // Uses literal key names, unlike the resource keys elsewhere. Any exception is caught
            // and logged, not only JSONException.
            AsyncHttpsPostTask getChallage = new AsyncHttpsPostTask(strUrl, jsonObject_.toString(), listener);
            getChallage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestHistoryLoginRecord::" + e.toString(), true, true);
        }
    }

    /**
     * Shows the history dialog when the server lists accounts and opens the quick-login screen
     * otherwise. If the reply is not JSON, or its code is missing or not a number, the outer catch
     * logs it and no screen is added.
     */
    public void ResponseHistoryLoginRecord(String strJsonResult){

        try
        {
            // A final copy lets the Handler below parse the user list again when a row is picked,
            // because the anonymous class cannot capture the non-final parameter.
            final String resultStr = strJsonResult;
            JSONObject jsonObject = new JSONObject(strJsonResult);
            // Integer.parseInt is used here, not CodeOf, so an empty or non-numeric code throws
            // and is handled only by the outer catch.
            int nReturnCode = Integer.parseInt(jsonObject.getString(jsonResultKeyReturnCode));

            if(nReturnCode>0){
                JSONArray userinfoJson = jsonObject.getJSONArray("users");
                // Handler() binds to the looper of the thread running this method, so this must
                // run on a thread that has one. The Handler is given to HistoryLoginRecord, and
                // each pick arrives as msg.what plus a Bundle holding selectItem and, for case 2,
                // userName.
                Handler mHistoryUserHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        //上报选择历史账号页面按钮点击次数
                        RecordEventUtil.ledoSdkRecordEvent("remoteList_option_click", true);
                        StatisticPageTime.getStatisticPageTime().statisticTime(null);
                        // check which one selected.
                        Bundle data = msg.getData();
                        // Read when the message arrives, not when the Handler is built, so it is
                        // whatever dialog DialogInvoke holds at pick time.
                        Dialog dialog = DialogInvoke.mHistoryUserDialog;

                        // Only cases 0, 2, 4, 23 and 24 change the screen. Every other value only
                        // reaches the dialog cancel and the stored-account update below.
                        switch (msg.what) {

                            // Another account: shows the placeholder choice screen and records
                            // that the other-account option was used.
                            case 0:
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new MainActivity.PlaceholderFragment())
                                        .commit();
                                RecordEventUtil.ledoSdkRecordEvent("remoteList_other_click", true);
                            break;
                            case 1:
                                break;
                            // Log in as a listed name. The placeholder goes in first, then
                            // LoginCommon is added on top with a back-stack entry, so pressing
                            // back returns to the placeholder. mSpecificUserName is static and set
                            // before the commit, so the new fragment can read it when it starts.
                            case 2:
                                String selectUserName = data.getString("userName");
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new MainActivity.PlaceholderFragment())
                                        .commit();
                                LoginCommon loginCommon_ = new LoginCommon();
                                LoginCommon.mSpecificUserName = selectUserName;
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), loginCommon_, "LoginCommon")
                                        .addToBackStack(null)
                                        .commit();
                            break;
                            case 3:
                                break;
                            // Quick login opens LoginQuickly with no back-stack entry, so back
                            // does not return to the history choice.
                            case 4:
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new LoginQuickly())
                                        .commit();
                            break;
                            case 5:
                                break;
                            case 6:
                                break;
                            case 7:
                                break;
                            case 8:
                                break;
                            case 9:
                                break;
                            case 10:
                                break;
                            case 11:
                                break;
                            case 12:
                                break;
                            case 13:

                            break;
                            case 14:
                                break;
                            case 15:
                                break;
                            case 16:
                                break;
                            case 17:
                                break;
                            case 18:
                                break;
                            case 19:
                                break;
                            case 20:
                                break;
                            case 21:
                                break;
                            case 22:

                                break;
                            case 23:
                                //Facebook登录
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new MainActivity.PlaceholderFragment())
                                        .commit();
                                //调起Facebook登录
                                mRoot.HandleFaceBookLoginBtnClicked(null);
                                break;
                            case 24:
                                //Google登录
                                mRoot.getFragmentManager()
                                        .beginTransaction()
                                        .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new MainActivity.PlaceholderFragment())
                                        .commit();
                                //调起Google登录
                                mRoot.HandleGoogleLoginBtnClicked(null);
                                break;
                        }

                        // Cancelled after every message, including those whose case shows nothing.
                        if(dialog != null)
                            dialog.cancel();

                        // Index of the picked row; getInt gives 0 when the Bundle has no
                        // selectItem.
                        int position = data.getInt("selectItem");
                        JSONArray mUser = null;
                        try {
                            mUser = new JSONObject(resultStr).getJSONArray("users") ;
                        }catch (JSONException e1){
                            e1.printStackTrace();
                            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord1::" + e1.toString(), true, true);
                        }
                        // Only rows 0 to 3 that match a listed user update storage. Example: with
                        // 3 users, position 3 equals the length and is skipped, while position 1
                        // reads users[1]. With 6 users, position 5 is skipped by the "< 4" test.
                        if(position!=mUser.length()&&position<4) {//可以添加的用户小于4,历史用户可以遍历
                            String iUser = null;
                            String iName = null;
                            String iType = null;
                            try {
                                JSONObject mUserInfo = mUser.getJSONObject(position);
                                iUser = mUserInfo.getString("userid");
                                iName = mUserInfo.getString("username");
                                iType = mUserInfo.getString("usertype");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord2::" + e1.toString(), true, true);
                            }
                            try {
                                // Any stored entry with the same uid is removed first, so the
                                // entry written below replaces it instead of sitting beside it.
                                Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
                                for (String key : user.keySet()) {
                                    if (iUser.equals(user.get(key).userUID)) {
                                        DataManager.GetDataManager().RemoveUser(key);
                                    }
                                }
                                // For a guest row only the display name is rebuilt and nothing is
                                // written back, so the entry removed above stays removed.
                                if (iType.equals(UserTypeTemp)) {
                                    iName = variableValueLEDO + iUser;

                                } else {
                                    if (iType.equals(UserTypeFacebook)) {
                                        iName = "Facebook" + iUser;
                                        // The token slot gets a random whole number from 0 to 99
                                        // as text. For example Math.random() 0.427 gives 42.7,
                                        // which the cast cuts to 42 and stores as "42". Only
                                        // userid, username and usertype are read from the row.
                                        String pwd = String.valueOf((int) (Math.random() * 100));
                                        DataManager.GetDataManager().PutUserInfo(iUser, pwd, iName, iType);
                                    } else if (iType.equals(UserTypeGoogle)) {
                                        iName = "Google" + iUser;
                                        String pwd = String.valueOf((int) (Math.random() * 100));
                                        DataManager.GetDataManager().PutUserInfo(iUser, pwd, iName, iType);
                                    } else {
                                        // Any other type keeps the server's username as its
                                        // display name.
                                        String pwd = String.valueOf((int) (Math.random() * 100));
                                        DataManager.GetDataManager().PutUserInfo(iUser, pwd, iName, iType);
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord3::" + e1.toString(), true, true);
                            }
                        }
                    }
                };
                // The dialog gets the raw users array and the Handler, and picks come back through
                // the Handler.
                HistoryLoginRecord historyLoginRecord = new HistoryLoginRecord(mRoot,userinfoJson,mHistoryUserHandler);
                DialogInvoke.historyLoginUser(mRoot,historyLoginRecord);
            }else{ //小于等于0的时候是服务器返回的错误码有错误
                // Reached for any code of 0 or below.
                try{
                    mRoot.getFragmentManager()
                            .beginTransaction()
                            .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new LoginQuickly())
                            .commit();
                }catch (Exception e){
                    // commit throws IllegalStateException once the activity has saved its state.
                    // The retry uses commitAllowingStateLoss so the screen is still added, though
                    // it will not be restored with the saved state.
                    mRoot.getFragmentManager()
                            .beginTransaction()
                            .add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new LoginQuickly())
                            .commitAllowingStateLoss();
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord4::" + e.toString(), true, true);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord5::" + e.toString(), true, true);
        }

    }
    /*************************快速登录****************************************/
    public void ResponseQuickly(String result) {

        // These defaults let the method carry on after a parse failure; the empty code then fails
        // in CodeOf and the user sees the placeholder screen.
        String strResultCode = "";
        String userId = "";
        String token = "";
        LedoSdkLog.i(TAG,"ResponseQuickly",true,false);
        try {

            JSONObject jsonObject = new JSONObject(result);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseQuickly::" + e1.toString(), true, true);
        }

        if(CodeOf(strResultCode)>0){
            // Guest account: the name is the guest prefix plus the id and the type is
            // UserTypeTemp, so the bind handlers can find and drop the entry later.
            DataManager.GetDataManager().PutUserInfo(userId, token, variableValueLEDO + userId, UserTypeTemp);
            mRoot.ReturnTokenToGameApp(token,userId);
        }else{
            // On failure the placeholder goes in first and then the code is reported. Unlike most
            // handlers, handleResult runs only on this branch and not on success.
            mRoot.getFragmentManager()
                    .beginTransaction()
                    .add(jsonResContainerMain, new MainActivity.PlaceholderFragment())
                    .commit();
            XmlManager.GetXmlManager().handleResult(strResultCode);
        }
    }


    /*************************challenge****************************************/
    public void RequestChallenge(String strUserName,String strUrl,INetTaskListener listener){
        // Only the user name is sent. ResponseChallenge pulls the challenge out of the reply, and
        // ResponseBindUserRetrievePasswordVerifycode adds it to a hashed password.
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(jsonKeyUserName, strUserName);

            AsyncHttpsPostTask getChallage = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getChallage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestChallenge",true,false);
        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "RequestChallenge::" + e1.toString(), true, true);
        }
    }

    /*************************Token****************************************/
    public void RequestToken(String strUserName,String strPassword,String strUrl,INetTaskListener listener){
        LedoSdkLog.i(TAG,"RequestToken",true,false);
        LedoSdkLog.i(TAG,"RequestToken userName == "+strUserName,true,false);
        LedoSdkLog.i(TAG,"RequestToken url == "+strUrl,true,false);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {
            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUserName, strUserName);
            // The password field is left out when null. The value is sent as given, so any hashing
            // is up to the caller; RequestRegister, by contrast, hashes its own password.
            if(strPassword != null)
               jsonObject.put(jsonKeyPassword, strPassword);

            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestToken::"+e1.toString(),true,true);
        }
    }


    /**
     * Returns the challenge on a positive code, and an empty string on a failure code or an
     * unparseable reply. The caller in ResponseBindUserRetrievePasswordVerifycode stops its chain
     * when it sees the empty string.
     */
    public String ResponseChallenge(String result){
        LedoSdkLog.i(TAG,"ResponseChallenge",true,false);
        String strChallenge = "";

        try {
            JSONObject jsonObject = new JSONObject(result);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            // Runs before the code is tested, so both failures and successes go through
            // handleResult.
            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {
                strChallenge = jsonObject.getString(jsonResultKeyChallenge);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseChallenge::"+e1.toString(),true,true);
        }
        return strChallenge;
    }


    /**
     * RequestToken with the configured login address in place of a caller-given one; the password
     * is passed on unchanged.
     */
    public void RequestTokenByChallenge(String strUserName,String strPassword,INetTaskListener listener){
        LedoSdkLog.i(TAG, "RequestTokenByChallenge", true, false);
        RequestToken(strUserName,strPassword,jsonValueLoginUrl,listener);
    }
    /**
     * strName is the name the user typed. It becomes the display name because the reply does not
     * carry one.
     */
    public void ResponseToken(String strJsonResult,String strName){

        String strResultCode = "";
        String userId = "";
        String token = "";
        String usertype = "";
        LedoSdkLog.i(TAG,"ResponseToken",true,false);
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);
            usertype = jsonObject.getString(jsonResultKeyUserType);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseToken::"+e1.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {

            // Only user types "1", "2" and "3" store the account and return the token, and each
            // branch does the same thing. Any other type still records the success event and page
            // time below, but the game gets no token.
            if(usertype.equals("1")){
                DataManager.GetDataManager().PutUserInfo(userId,token, strName, usertype);
                mRoot.ReturnTokenToGameApp(token, userId);
            }
            if(usertype.equals("2")){
                DataManager.GetDataManager().PutUserInfo(userId,token, strName, usertype);
                mRoot.ReturnTokenToGameApp(token, userId);
            }
            if(usertype.equals("3")){
                DataManager.GetDataManager().PutUserInfo(userId,token, strName, usertype);
                mRoot.ReturnTokenToGameApp(token, userId);
            }

            RecordEventUtil.ledoSdkRecordEvent("ldlogin_success", true);
            //统计--页面停留时间
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }
    }

    /*************************注册****************************************/
    public void RequestRegister(String strUserName,String strPassword,String strUrl,String strRegistType,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        String strIDFA;
        // Hashed before the JSON is built, so the raw password never enters the body; only its MD5
        // form is sent.
        String strFinalPassword = MD5.hash(strPassword);
        LedoSdkLog.i(TAG,"RequestRegister",true,false);
        try {

            strIDFA = SystemInfoHelper.makeDeviceIdfa();

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, strIDFA);

            jsonObject.put(jsonKeyUserName, strUserName);
            jsonObject.put(jsonKeyPassword, strFinalPassword);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            // The registration type comes from the caller here. The phone and mail flows fill it
            // from resources instead.
            jsonObject.put(jsonKeyRegistType, strRegistType);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            // The toast is shown only here and in the first phone and mail registration requests;
            // every other request builder just logs.
            Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRegister::"+e1.toString(),true,true);
        }
    }

    public void ResponseRegister(String strJsonResult,String strName){
        LedoSdkLog.i(TAG,"ResponseRegister",true,false);
        String strResultCode = "";
        String userId = "";
        String token = "";

        try{
            JSONObject jsonObject = new JSONObject(strJsonResult);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

        }catch(JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseRegister::"+e.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {
            // Stored as UserTypeNormal whatever the reply contains, because the type field is not
            // read.
            DataManager.GetDataManager().PutUserInfo(userId, token, strName, UserTypeNormal);
            mRoot.ReturnTokenToGameApp(token, userId);
        }
    }

    public void RequestRegistByPhone(String strPhoneNumber,String strUrl,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();

        try {

            // Only the number and the phone registration type are sent, with no device data, game
            // id or channel.
            jsonObject.put(jsonKeyUserName, strPhoneNumber);
            jsonObject.put(jsonKeyRegistType, jsonValueRegisterByPhone);

            AsyncHttpsPostTask asyncTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestRegistByPhone",true,false);
        } catch (JSONException e1) {
            Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRegistByPhone::"+e1.toString(),true,false);
        }
    }

    public void RequestRegistByMail(String strMailAddr,String strUrl,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();
        LedoSdkLog.i(TAG,"RequestRegistByMail",true,false);
        try {

            // Only the address is sent. Unlike the phone variant, no registration type is added.
            jsonObject.put(jsonKeyUserName, strMailAddr);

            AsyncHttpsPostTask mailRegistTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            mailRegistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRegistByMail::"+e1.toString(),true,true);
        }
    }

    /**
     * On a positive code pushes RegisterPhoneRegister holding the number, with a back-stack entry
     * so back returns to the number screen; on failure only handleResult runs.
     */
    public void RegistByPhoneStep2(String strJsonResult,String strPhoneNumber){
        LedoSdkLog.i(TAG,"RegistByPhoneStep2",true,false);
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {

                RegisterPhoneRegister registerPhoneRegister = new RegisterPhoneRegister();
                registerPhoneRegister.setPhoneNUmber(strPhoneNumber);

                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, registerPhoneRegister)
                        .addToBackStack(null)
                        .commit();
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RegistByPhoneStep2::"+e1.toString(),true,true);
        }
    }

    /**
     * Sends the number together with the code the user typed; nothing is hashed at this step.
     */
    public void RegistByPhoneStep3(String strPhoneNumber,String strVerifyCode,String strUrl,INetTaskListener listener){

        LedoSdkLog.i(TAG,"RegistByPhoneStep3",true,false);
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(jsonKeyUserName, strPhoneNumber);
            jsonObject.put(jsonKeyVerifyCode, strVerifyCode);

            AsyncHttpsPostTask asyncTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RegistByPhoneStep3::"+e1.toString(),true,true);
        }
    }

    /**
     * Same check as RegistByPhoneStep2, but pushes the password screen for the number.
     */
    public void RegistByPhoneStep4(String strJsonResult,String strPhoneNumber){
        LedoSdkLog.i(TAG,"RegistByPhoneStep4",true,false);
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {

                RegisterPhoneRegisterPassword registerPhoneRegisterPassword = new RegisterPhoneRegisterPassword();
                registerPhoneRegisterPassword.setPhoneNumber(strPhoneNumber);

                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, registerPhoneRegisterPassword)
                        .addToBackStack(null)
                        .commit();
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RegistByPhoneStep4::"+e1.toString(),true,true);
        }
    }

    /**
     * Last phone registration request: MD5 of the password, device data, game id, channel and the
     * phone registration type from resources.
     */
    public void RegistByPhoneStep5(String strPhoneNumber,String strPassword,String strUrl,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RegistByPhoneStep5",true,false);
        String strFinalPassword = MD5.hash(strPassword);

        try {
            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUserName, strPhoneNumber);
            jsonObject.put(jsonKeyPassword, strFinalPassword);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyRegistType, jsonValueRegisterByPhone);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask asyncTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RegistByPhoneStep5::"+e1.toString(),true,true);
        }
    }

    public void ResponseRegisterByPhone(String strJsonResult,String strName){

        String userId = "";
        String token = "";
        String strResultCode = "";

        LedoSdkLog.i(TAG,"ResponseRegisterByPhone",true,false);
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseRegisterByPhone::"+e1.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {
            // Stored with UserTypePhone, using the typed number as the display name.
            DataManager.GetDataManager().PutUserInfo(userId, token, strName, UserTypePhone);
            mRoot.ReturnTokenToGameApp(token, userId);
        }
    }

    /**
     * On success pushes RegisterMail holding the address with a back-stack entry and closes the
     * page timer; on failure only handleResult runs.
     */
    public void RegistByMailStep2(String result,String strMailAddr){
        LedoSdkLog.i(TAG,"RegistByMailStep2",true,false);
        try {

            JSONObject jsonObject = new JSONObject(result);

            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {

                RegisterMail registerMail = new RegisterMail();
                registerMail.setMailAddress(strMailAddr);

                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, registerMail)
                        .addToBackStack(null)
                        .commit();
                //统计页面停留时间
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RegistByMailStep2::"+e1.toString(),true,true);
        }
    }

    /**
     * Second mail registration request: hashed password, game id, the mail registration type and
     * device data. Unlike RegistByPhoneStep5 it sends no channel field.
     */
    public void RequestRegistByMainStep2(String strMailAddr,String strPassword,String strUrl,INetTaskListener listener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestRegistByMainStep2",true,false);
        try {
            String finalPassword = MD5.hash(strPassword);

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUserName, strMailAddr);
            jsonObject.put(jsonKeyPassword, finalPassword);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyRegistType, jsonValueRegisterByMail);
            jsonObject.put(jsonKeyDevice, jsonDevice);

            AsyncHttpsPostTask asyncTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRegistByMainStep2::"+e1.toString(),true,true);
        }
    }

    /**
     * Resend replies only report their code and change no screen or stored data.
     */
    public void ResponseResendByRegistercode(String result){
        LedoSdkLog.i(TAG,"ResponseResendByRegistercode",true,false);
        try {

            JSONObject jsonObject = new JSONObject(result);

            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            XmlManager.GetXmlManager().handleResult(strResultCode);



        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseResendByRegistercode::"+e1.toString(),true,true);
        }
    }

    /**
     * Same as ResponseResendByRegistercode, for the password-recovery code.
     */
    public void ResponseResendByRetrievecode(String result){
        try {

            JSONObject jsonObject = new JSONObject(result);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG,"ResponseResendByRetrievecode",true,false);
            XmlManager.GetXmlManager().handleResult(strResultCode);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseResendByRetrievecode::" + e1.toString(), true, true);
        }
    }

    public void ResponseRegisterByMail(String strJsonResult,String strName){

        String strResultCode = "";
        String userId = "";
        String token = "";
        LedoSdkLog.i(TAG,"ResponseRegisterByMail",true,false);
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseRegisterByMail::"+e1.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {
            //统计注册事件
            RecordEventUtil.ledoSdkRecordEvent("register_password_success", true);
            //统计页面停留时间
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            // Stored as UserTypeMail with the typed address as the display name, after both events
            // are recorded.
            DataManager.GetDataManager().PutUserInfo(userId, token, strName, UserTypeMail);
            mRoot.ReturnTokenToGameApp(token, userId);
        }
    }

    /*************************找回密码****************************************/
    public void RequestRetrievePassword(String strMailPhone,String strUrl,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();
        LedoSdkLog.i(TAG,"RequestRetrievePassword",true,false);
        try {

            jsonObject.put(jsonKeyUserName, strMailPhone);
            // The lang field is added only when LedoCore.setLanguage is non-null.
            if(LedoCore.setLanguage!=null)
                jsonObject.put("lang",LedoCore.setLanguage);
            AsyncHttpsPostTask asyncTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRetrievePassword::"+e1.toString(),true,true);
        }
    }

    /**
     * On success opens the recovery code screen, passing on the address or number so the next
     * request can send it again.
     */
    public void RetrievePasswordStep2(String result,String strMail){
        try {

            JSONObject jsonObject = new JSONObject(result);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            LedoSdkLog.i(TAG,"RetrievePasswordStep2",true,false);
            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {

                RetrievePasswordVerifyCode retrievePasswordVerifyCode_ = new RetrievePasswordVerifyCode();
                retrievePasswordVerifyCode_.setUserName(strMail);

                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, retrievePasswordVerifyCode_)
                        .addToBackStack(null)
                        .commit();
                //统计页面停留时间
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RetrievePasswordStep2::"+e1.toString(),true,true);
        }
    }

    /**
     * Same check as RetrievePasswordStep2, but opens the bind flow's code screen instead of the
     * login one.
     */
    public void BindRetrievePasswordStep2(String result,String strMail){
        try {

            JSONObject jsonObject = new JSONObject(result);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            LedoSdkLog.i(TAG,"BindRetrievePasswordStep2",true,false);
            XmlManager.GetXmlManager().handleResult(strResultCode);

            if (Integer.parseInt(strResultCode) > 0) {

                BindUserRetrievePasswordVerifycode bindUserRetrievePasswordVerifycode_ = new BindUserRetrievePasswordVerifycode();
                bindUserRetrievePasswordVerifycode_.setUserName(strMail);

                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, bindUserRetrievePasswordVerifycode_)
                        .addToBackStack(null)
                        .commit();
                //统计页面停留时间
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"BindRetrievePasswordStep2::"+e1.toString(),true,true);
        }
    }

    /**
     * Sends the code with the MD5 of the new password under the new-password key, plus game id,
     * device data and channel.
     */
    public void RetrievePasswordStep3(String strMailPhone,String strCode,String strNewPassword,String strUrl,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RetrievePasswordStep3",true,false);
        String strFinalPassword = MD5.hash(strNewPassword);

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUserName, strMailPhone);
            jsonObject.put(jsonKeyCode, strCode);
            jsonObject.put(jsonKeyNewpasswd, strFinalPassword);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RetrievePasswordStep3::"+e1.toString(),true,true);
        }
    }

    public void ResponseRetrievePasswordVerifycode(String result,String strName){

        String strResultCode = "";
        String userId = "";
        String token = "";
        String usertype = "";
        LedoSdkLog.i(TAG,"ResponseRetrievePasswordVerifycode",true,false);
        try {

            JSONObject jsonObject = new JSONObject(result);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            token = jsonObject.getString(jsonResultKeyToken);
            usertype = jsonObject.getString(jsonResultKeyUserType);

        } catch (JSONException e1) { e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseRetrievePasswordVerifycode::"+e1.toString(),true,true);

        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {
            //统计找回密码成功事件
            RecordEventUtil.ledoSdkRecordEvent("findcode_success", true);
            // 统计页面停留事件
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            // A successful reset also logs the user in: the account is stored with the server's
            // user type and the token goes to the game.
            DataManager.GetDataManager().PutUserInfo(userId, token, strName, usertype);
            mRoot.ReturnTokenToGameApp(token, userId);
        }
    }



    /**
     * Asks for a help link for this game. All three fields use literal keys and values, and the
     * game id is LedoCore's static field.
     */
    public void RequestBbsUrl(String strUrl , INetTaskListener listener){

        LedoSdkLog.i(TAG,"[RequestGuideUrl]::Enter RequestChallenge", true, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid" , LedoCore.gameID_);
            jsonObject.put("link_type" , "GAME_HELP");
            jsonObject.put("checkmark" , "default_mark" );

            AsyncHttpsPostTask getChallage = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getChallage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RequestGuideUrl]::get url,", true, false);
        }catch (JSONException e1){
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGuideUrl::" + e1.toString(), true, true);
        }


    }

    /**
     * Sends the caller-given idfa for the last logged-in user, nested under PhoneInfo with the
     * phone type fixed to android.
     */
    public void RequestSendGoogleID(String strUrl,String idfa,INetTaskListener listener) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPhone = new JSONObject();

        try {

            jsonPhone.put("userid", DataManager.GetDataManager().GetLastUserid());
            jsonPhone.put("idfa", idfa);
            jsonPhone.put("phonetype", "android");
            jsonObject.put("PhoneInfo", jsonPhone);


            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestSendGoogleID::"+e1.toString(),true,true);
        }
    }

    /*************************微博****************************************/
    public void RequestRegistByWeibo(String strNum,String strUrl,INetTaskListener listener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG, "RequestRegistByWeibo", true, false);
        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            // strNum goes under the generic code key, and the platform field carries the Weibo
            // name from resources.
            jsonObject.put(jsonKeyCode, strNum);
            jsonObject.put(jsonKeyPlatform, jsonValuePlatfromWeibo);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            String strJsonFormat = jsonObject.toString();

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(strUrl, strJsonFormat, listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestRegistByWeibo::"+e1.toString(),true,true);
        }
    }

    /**
     * Stores a Weibo login under the reply's screen_name, changed when another stored account
     * already uses that name.
     */
    public void ResponseLoginFromWeibo(String result){
        LedoSdkLog.i(TAG,"ResponseLoginFromWeibo",true,false);
        String token = "";
        String userId = "";
        String name = "";
        String usertype = "";
        String strResultCode="";
        try{
            JSONObject jsonObject = new JSONObject(result);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            token = jsonObject.getString(jsonResultKeyToken) ;
            userId = jsonObject.getString(jsonResultKeyUserID);
            usertype = jsonObject.getString(jsonResultKeyUserType);
            // Read last, so a reply without screen_name still fills the code, token, id and type,
            // and the account is then stored with an empty name.
            name = jsonObject.getString("screen_name");
        }catch(JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseLoginFromWeibo::"+e.toString(),true,true);
        }
        XmlManager.GetXmlManager().handleResult(strResultCode);
        if(CodeOf(strResultCode)>0){
            //判断微博登录唯一id是否一致,不一致则增加随机字符串
            if (Integer.parseInt(strResultCode) > 0) {
                Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
                for (String key : user.keySet()) {
                    // Each stored entry with a different uid but the same name adds one random
                    // letter. Example: an entry for uid 7 named "Ann" and a reply for uid 9 named
                    // "Ann" give "Ann" plus one letter. Later entries are compared with the new
                    // name, not the original.
                    if (!userId.equals(user.get(key).userUID) && name.equals(user.get(key).userName)) {
                        RandomValue mra = new RandomValue();
                        name = name + mra.getRandomLetter();

                    }
                }
            }
            DataManager.GetDataManager().PutUserInfo(userId, token, name, usertype);
            mRoot.ReturnTokenToGameApp(token, userId);
        }
    }

    /**
     * Reads the openid from the QQ token reply and posts a provider login with it, the access
     * token, the game id and channel to the shared provider address.
     */
    public void ResponseRegisterByQQ(String strTokenByQQ,String strAccessToken,INetTaskListener listener){
        LedoSdkLog.i(TAG,"ResponseRegisterByQQ",true,false);
        String openID = "";
        try {
            JSONObject jsonObject = new JSONObject(strTokenByQQ);
            openID = jsonObject.getString(jsonResultKeyOpenID);
        }catch (JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseRegisterByQQ::"+e.toString(),true,true);
        }
        //根据openID请求登录
        if (openID.isEmpty())
            return;

        // Reached only with a non-empty openid. An empty one, which is also what a parse failure
        // leaves, returns above with no request and no listener call.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyOpenID, openID);
            jsonObject.put(jsonKeyAccessToken, strAccessToken);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyPlatform, jsonValuePlatformQQ);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseRegisterByQQ2::" + e1.toString(), true, true);
        }
    }

    /**
     * Finishes a QQ login. On a positive code it fetches the nickname from QQ's public user-info
     * service, then stores the account and returns the token inside that GET's callback, so the
     * game hears of the login only after the second call answers.
     */
    public void ResponseLoginFromQQ(String strLoginByQQ,String strAccessToken,String strTokenByQQ){
        LedoSdkLog.i(TAG, "ResponseLoginFromQQ", true, false);
        String strResultCode = "";
        String token ="";
        String userId = "";
        String usertype = "";
        String strOpenID = "";
        String strClientId = "";
        try{

            JSONObject jsonObject = new JSONObject(strLoginByQQ);
            JSONObject jsonObjectToken = new JSONObject(strTokenByQQ);

            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            token = jsonObject.getString(jsonResultKeyToken) ;
            userId = jsonObject.getString(jsonResultKeyUserID);
            usertype = jsonObject.getString(jsonResultKeyUserType);
            strOpenID = jsonObjectToken.getString(jsonResultKeyOpenID);
            // client_id from the token reply is sent as oauth_consumer_key in the nickname query.
            strClientId = jsonObjectToken.getString("client_id");

        }catch(JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseLoginFromQQ::"+e.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if(CodeOf(strResultCode)>0){

            //向腾讯后台发送请求获取用户昵称
            String url = "";
            try {
                 // Each value is URL-encoded as UTF-8. If encoding fails, url stays empty and the
                 // GET task is still started with it.
                 url = "https://graph.qq.com/user/get_user_info?"
                        + "access_token=" + URLEncoder.encode(strAccessToken, "UTF-8")
                        + "&oauth_consumer_key=" + URLEncoder.encode(strClientId, "UTF-8")
                        + "&openid=" + URLEncoder.encode(strOpenID, "UTF-8")
                        + "&format=json";

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                LedoSdkLog.w(TAG,"ResponseLoginFromQQ2::"+e1.toString(),true,true);
            }
            // Copied into final locals because the anonymous listener can only capture effectively
            // final variables.
            final String mUserid = userId;
            final String mToken =  token;
            final String mUsertype = usertype;
            AsyncHttpsGetTask getTokenTask = new AsyncHttpsGetTask(url, "",new INetTaskListener() {
                @Override
                public String getResult(String result) {
                    if (result.isEmpty())
                        return null;

                    int jsonStringIndexStart = result.indexOf("{");
                    int jsonStringIndexEnd = result.indexOf("}") + 1;
                    String tempSubStr = result.substring(jsonStringIndexStart, jsonStringIndexEnd) + ";";

                    try {
                        String nickname_ = "";
                        JSONObject jsonObj = new JSONObject(result);
                        String resultCode = jsonObj.getString("ret");
                        // The nickname is read only when ret is "0". Otherwise it stays empty, and
                        // the account is still stored and the token returned under an empty name.
                        if(resultCode.equals("0")){
                            nickname_ = jsonObj.getString("nickname");
                        }
                        // Same renaming rule as the Weibo handler: one random letter for each
                        // stored entry that has another uid and this nickname.
                        if(Integer.parseInt(resultCode)==0){
                            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
                            for(String key :user.keySet()){
                                if(!mUserid.equals(user.get(key).userUID) && nickname_.equals(user.get(key).userName)){
                                    RandomValue mra = new RandomValue();
                                    nickname_ = nickname_+mra.getRandomLetter();

                                }
                            }
                        }
                        DataManager.GetDataManager().PutUserInfo(mUserid, mToken, nickname_, mUsertype);//userName为返回的nickname
                        mRoot.ReturnTokenToGameApp(mToken, mUserid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LedoSdkLog.w(TAG,"ResponseLoginFromQQ3::"+e.toString(),true,true);
                    }
                    return null;
                }
                // A network failure on the nickname fetch does nothing, so the game gets no token
                // in that case.
                @Override
                public void onNetInterrupt() {}
            });
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*************************乐多币****************************************/
    public void RequestBalance(String strUrl,INetTaskListener listener){

        // Balance query for the last logged-in account, with the currency sent as the literal "0".
        JSONObject jsonObject = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBalance",true,false);
        try {

            jsonObject.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            jsonObject.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            jsonObject.put(jsonKeyCurrency, "0");

            AsyncHttpsPostTask getBalanceTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            getBalanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBalance::"+e1.toString(),true,true);
        }
    }

    /**
     * Pays from the stored balance of the last logged-in account. The timestamp is milliseconds
     * since the epoch, taken when the body is built.
     */
    public void RequestBalancePay(String strUrl,String strGameOrder,String strExt,String strAmount,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPayDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBalancePay",true,false);
        try {

            jsonPayDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonPayDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonPayDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            // A fixed literal app id goes here, whereas RequestPay and RequestBluePay send
            // jsonValueCurrentGameId.
            jsonObject.put(jsonKeyAppid, "10002");
            jsonObject.put(jsonKeyGameorder, strGameOrder);
            jsonObject.put(jsonKeyExt, strExt);
            jsonObject.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            jsonObject.put(jsonKeyTimesTamp, System.currentTimeMillis());
            jsonObject.put(jsonKeyAmount, strAmount);
            jsonObject.put(jsonKeyCurrency, "0");
            jsonObject.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            jsonObject.put(jsonKeyDevice, jsonPayDevice);

            AsyncHttpsPostTask billTask = new AsyncHttpsPostTask(strUrl, jsonObject.toString(), listener);
            billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG, "RequestBalancePay::" + e1.toString(), true, true);
        }
    }

    /**
     * Passes the reply's ret string to the game, or an empty string when the reply cannot be
     * parsed; handleResult is not called.
     */
    public void ResponseBalancePay(String strJsonResult){
        LedoSdkLog.i(TAG,"ResponseBalancePay",true,false);
        String strResult = "";
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResult = jsonObject.getString("ret");

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBalancePay::"+e1.toString(),true,true);
        }

        mRoot.ReturnPayResultToGameApp(strResult);
    }

    /*************************充值****************************************/
    public void RequestPay(String strUrl,String strOrder,String strExt,String strPayAmount,String strCurrency,String strPayType,INetTaskListener taskListener){

        // Builds a pay order for the last account with the current game id and the caller's
        // amount, currency and pay type, then posts it URL-encoded instead of as raw JSON.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPayDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestPay",true,false);
        try {

            jsonPayDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonPayDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonPayDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            jsonObject.put(jsonKeyAppid, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyGameorder, strOrder);
            jsonObject.put(jsonKeyExt, strExt);
            jsonObject.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            jsonObject.put(jsonKeyTimesTamp, System.currentTimeMillis());
            jsonObject.put(jsonKeyAmount, strPayAmount);
            jsonObject.put(jsonKeyCurrency, strCurrency);
            jsonObject.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            jsonObject.put(jsonKeyPayType, strPayType);
            jsonObject.put(jsonKeyDevice, jsonPayDevice);

            String strPostData = "";

            try {
                // org.json writes '/' as '\/', and this undoes that before form encoding. Example:
                // ext "a/b" is written as "a\/b", turned back into "a/b", then encoded as "a%2Fb".
                // If encoding fails, the body posted is empty.
                strPostData = URLEncoder.encode(jsonObject.toString().replace("\\/", "/"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                LedoSdkLog.w(TAG,"RequestPay::"+e1.toString(),true,true);
            }

            AsyncHttpsPostTask billTask = new AsyncHttpsPostTask(strUrl, strPostData, taskListener);
            billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            // A JSON failure here is only printed, not written to LedoSdkLog, and nothing is
            // posted.
            e.printStackTrace();
        }

    }

    /**
     * Like RequestPay, but sends a product id instead of an amount and pay type, and catches any
     * exception rather than only JSONException.
     */
    public void RequestBluePay(String strUrl,String strOrder,String strExt,String strCurrency,String strProductId,INetTaskListener taskListener){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPayDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBluePay",true,false);
        try {

            jsonPayDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonPayDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonPayDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            jsonObject.put(jsonKeyAppid, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyGameorder, strOrder);
            jsonObject.put(jsonKeyExt, strExt);
            jsonObject.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
            jsonObject.put(jsonKeyTimesTamp, System.currentTimeMillis());
            jsonObject.put(jsonKeyCurrency, strCurrency);
            jsonObject.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
            jsonObject.put(jsonKeyProductId, strProductId);
            jsonObject.put(jsonKeyDevice, jsonPayDevice);

            String strPostData = "";

            try {
                strPostData = URLEncoder.encode(jsonObject.toString().replace("\\/", "/"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                LedoSdkLog.w(TAG,"RequestBluePay::"+e1.toString(),true,true);
            }

            AsyncHttpsPostTask billTask = new AsyncHttpsPostTask(strUrl, strPostData, taskListener);
            billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBluePay2::"+e.toString(),true,true);
        }
    }

    /**********************************************************绑定******************************************************************/
    /**
     * desc:使用邮箱绑定---步骤1
     * */
    public void RequestBindByMailStep1(String strUrl,String strTempUser,String strMail,String strType,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the jsonkey_bind_* resource names, including a separate game id key, rather
            // than the login keys.
            jsonObject.put(jsonKeyTempuser,strTempUser);
            jsonObject.put(jsonKeyBinduser, strMail);
            jsonObject.put(jsonKeyType, strType);
            jsonObject.put(jsonKeyGameid,jsonValueCurrentGameId);

            LedoSdkLog.i(TAG,"RequestBindByMailStep1",true,false);
            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByMailStep1::"+e.toString(),true,true);
        }
    }
    /**
     * desc:使用邮箱绑定---步骤1的回调
     * */
    public void ResponseBindByMailStep1(String strJsonResult,String strMail){

        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            XmlManager.GetXmlManager().handleResult(strResultCode);
            LedoSdkLog.i(TAG,"ResponseBindByMailStep1",true,false);
            // A positive code closes the page timer and pushes the confirm screen holding the
            // address, with a back-stack entry.
            if (Integer.parseInt(strResultCode) > 0) {

                StatisticPageTime.getStatisticPageTime().statisticTime(null);//页面停留时间
                BindUserMailConfirm bindUserMailConfirm = new BindUserMailConfirm();
                bindUserMailConfirm.setMailAddress(strMail);
                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, bindUserMailConfirm)
                        .addToBackStack(null)
                        .commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByMailStep1::"+e.toString(),true,true);
        }
    }
    /**
     * desc:使用邮箱绑定---步骤2
     * */
    public void RequestBindByMailStep2(String strUrl,String strMail,String strCode,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBindByMailStep2",true,false);
        try {
            // Uses the same user-name and code keys as the registration code check; no device data
            // is sent.
            jsonObject.put(jsonKeyUserName,strMail);
            jsonObject.put(jsonKeyCode, strCode);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByMailStep2::"+e.toString(),true,true);
        }
    }
    /**
     * desc:使用邮箱绑定---步骤2的回调
     * */
    public void ResponseBindByMailStep2(String strJsonResult,String strMail){

        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            XmlManager.GetXmlManager().handleResult(strResultCode);
            LedoSdkLog.i(TAG,"ResponseBindByMailStep2",true,false);
            // On success pushes the password screen with a back-stack entry; on failure only
            // handleResult runs.
            if (Integer.parseInt(strResultCode) > 0) {

                BindUserMailPassword bindUserMailPassword = new BindUserMailPassword();
                bindUserMailPassword.setMailAddress(strMail);
                mRoot.getFragmentManager()
                        .beginTransaction()
                        .add(jsonResContainerMain, bindUserMailPassword)
                        .addToBackStack(null)
                        .commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByMailStep2::"+e.toString(),true,true);
        }
    }

    /**
     * desc:使用邮箱绑定---重发验证码的回调
     * */
    public void ResponseResendByMailBindcode(String strJsonResult){
        // Only reports the code; ResponseResendByPhoneBindcode passes through to this.
        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            String strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            LedoSdkLog.i(TAG,"ResponseResendByMailBindcode",true,false);
            XmlManager.GetXmlManager().handleResult(strResultCode);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseResendByMailBindcode::"+e.toString(),true,true);
        }
    }

    /**
     * desc:使用邮箱绑定---步骤3
     * */
    public void RequestBindByMailStep3(String strUrl,String strMail,String strPwd,String strRegistType,INetTaskListener listener){

        // Last bind request: MD5 of the password, game id, the caller's registration type and
        // device data. RequestBindByPhoneStep3 reuses it for phone numbers.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBindByMailStep3",true,false);
        try {
            String finalPwd = MD5.hash(strPwd);

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyUserName, strMail);
            jsonObject.put(jsonKeyPassword, finalPwd);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyRegistType, strRegistType);
            jsonObject.put(jsonKeyDevice, jsonDevice);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByMailStep3::"+e.toString(),true,true);
        }
    }

    /**
     * desc:使用邮箱绑定---步骤3的回调
     * */
    public void ResponseBindByMailStep3(String strJsonResult,String strMail){

        String strResultCode = "";
        String userId = "";
        String strToken = "";
        LedoSdkLog.i(TAG,"ResponseBindByMailStep3",true,false);
        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            strToken = jsonObject.getString(jsonResultKeyToken);
            jsonObject.getString("tempuserid");

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByMailStep3::"+e1.toString(),true,true);
        }

        // handleResult is not called in this handler. On success every stored entry with the new
        // uid and every guest entry is removed before the mail account is stored, so no guest
        // entry remains next to the bound account.
        if(CodeOf(strResultCode)>0){
            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(userId.equals(user.get(key).userUID)){
                    DataManager.GetDataManager().RemoveUser(key);
                }
                if(UserTypeTemp.equals(user.get(key).userType)){
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userId, strToken,strMail, UserTypeMail);
            RecordEventUtil.ledoSdkRecordEvent("boundpassword_success",true);
        }
        //还是要回调
        mRoot.ReturnBindResultToGameApp(strJsonResult);
    }

    /**
     * desc:微博绑定
     * */
    public void RequestBindByWeibo(String strUrl,String strCode,String strPlatform,String strTempUser,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyCode, strCode);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            // The provider name comes from the caller under the plat key, not the platform key
            // that logins use.
            jsonObject.put(jsonKeyPlat, strPlatform);
            jsonObject.put(jsonKeyTempuser, strTempUser);
            jsonObject.put(jsonKeyDevice, jsonDevice);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestBindByWeibo",true,false);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByWeibo::"+e.toString(),true,true);
        }
    }

    /**
     * desc:微博绑定的回调
     * */
    public void ResponseBindByWeibo(String strJsonResult){

        String strResultCode = "";
        String userId = "";
        String strToken = "";
        String usertype = "";
        LedoSdkLog.i(TAG,"ResponseBindByWeibo",true,false);
        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            userId = jsonObject.getString(jsonResultKeyUserID);
            strToken = jsonObject.getString(jsonResultKeyToken);
            usertype = jsonObject.getString(jsonResultKeyUserType);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByWeibo::"+e1.toString(),true,true);
        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        // Only entries with the same uid are removed and guest entries stay, unlike the mail,
        // phone, Google and Facebook binds. The game is not called back from this handler.
        if(CodeOf(strResultCode)>0){
            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(userId.equals(user.get(key).userUID)){
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            // The display name is the Weibo prefix plus the uid.
            DataManager.GetDataManager().PutUserInfo(userId, strToken, variableValueWeibo + userId, usertype);
        }
    }
    /**
     * desc:google绑定  //同一个接口返回不同的结果，通过返回码进行区别
     * */
    public void RequestBindByGoogle(String strUrl,String strOpenID,String strTempUser,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            // Sends the Google openid with plat set to the literal "google" and the temp user to
            // bind from.
            jsonObject.put(jsonKeyOpenID, strOpenID);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyPlat, "google");
            jsonObject.put(jsonKeyTempuser,strTempUser);
            jsonObject.put(jsonKeyDevice,jsonDevice);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestBindByGoogle",true,false);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByGoogle::"+e.toString(),true,true);
        }
    }
    /**
     * Same body as RequestBindByGoogle, with plat set to the literal "facebook".
     */
    public void RequestBindByFaceBook(String strUrl,String strOpenID,String strTempUser,INetTaskListener listener){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyOpenID, strOpenID);
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyPlat, "facebook");
            jsonObject.put(jsonKeyTempuser, strTempUser);
            jsonObject.put(jsonKeyDevice, jsonDevice);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestBindByFaceBook",true,false);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG,"RequestBindByFaceBook::"+e.toString(),true,true);
        }
    }

    /**
     * desc:google绑定后台回调
     * */
    public void ResponseBindByGoogle(String strJsonResult,String strGoogleOpenID){
        // One endpoint answers both outcomes, and the reply's shape picks the user-id key:
        // binduserid when present, otherwise the literal userid key. handleResult is never called
        // here.
        LedoSdkLog.i(TAG,"ResponseBindByGoogle",true,false);
        String strResultCode="";
        String userId_="";
        String strToken_="";
        try {
            JSONObject jsonObject_ = new JSONObject(strJsonResult);

            if(jsonObject_.has("binduserid")){

                strResultCode = jsonObject_.getString(jsonResultKeyReturnCode);

                userId_ = jsonObject_.getString("binduserid");

                strToken_ = jsonObject_.getString(jsonResultKeyToken);

                jsonObject_.getString("tempuserid");
            }else{
                strResultCode = jsonObject_.getString(jsonResultKeyReturnCode);

                userId_ = jsonObject_.getString("userid");

                strToken_ = jsonObject_.getString(jsonResultKeyToken);
            }
        }catch (JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByGoogle::"+e.toString(),true,true);
        }

        // For -2201 the account is saved through PutTempAccount with the openid as its name, not
        // as a regular entry.
        if (CodeOf(strResultCode)==-2201) {
            //google 账号已被绑定.需要将人物资料进行转移
            DataManager.GetDataManager().PutTempAccount(userId_, strToken_, strGoogleOpenID, UserTypeGoogle);
            //上报google绑定账号第三方已存在，并弹出转移角色的事件
            RecordEventUtil.ledoSdkRecordEvent("bound_third_move_role", true);

        }

        // 2200 is handled like a login: same-uid and guest entries are removed and the openid
        // becomes the display name. Any other code changes no stored data, but the raw reply still
        // goes to the game below.
        if(CodeOf(strResultCode)==2200){
            //google账号绑定成功，看作一次登陆
            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(userId_.equals(user.get(key).userUID)){
                    DataManager.GetDataManager().RemoveUser(key);
                }
                if(UserTypeTemp.equals(user.get(key).userType)){//移除list中全部游客

                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userId_, strToken_, strGoogleOpenID, UserTypeGoogle);
            //上报谷歌绑定账号第三方成功事件
            RecordEventUtil.ledoSdkRecordEvent("bound_google_success", true);
        }
        //还是要回调
        mRoot.ReturnBindResultToGameApp(strJsonResult);
    }
    /**
     * desc:facebook绑定后台回调
     * */
    public void ResponseBindByFaceBook(String strJsonResult,String strFaceBookOpenID){

        // Same flow as ResponseBindByGoogle, with the Facebook user type and event names.
        LedoSdkLog.i(TAG,"ResponseBindByFaceBook",true,false);
        String strResultCode="";
        String userId_="";
        String strToken_="";
        try {
            JSONObject jsonObject_ = new JSONObject(strJsonResult);

            if(jsonObject_.has("binduserid")){

                strResultCode = jsonObject_.getString(jsonResultKeyReturnCode);

                userId_ = jsonObject_.getString("binduserid");

                strToken_ = jsonObject_.getString(jsonResultKeyToken);

                jsonObject_.getString("tempuserid");
            }else{
                strResultCode = jsonObject_.getString(jsonResultKeyReturnCode);

                userId_ = jsonObject_.getString("userid");

                strToken_ = jsonObject_.getString(jsonResultKeyToken);
            }
        }catch (JSONException e){
            e.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseBindByFaceBook::"+e.toString(),true,true);
        }

        if (CodeOf(strResultCode)==-2201) {
            //facebook 账号已被绑定.需要将人物资料进行转移
            DataManager.GetDataManager().PutTempAccount(userId_, strToken_, strFaceBookOpenID, UserTypeFacebook);
            //上报facebook绑定账号第三方已存在，并弹出转移角色的事件
            RecordEventUtil.ledoSdkRecordEvent("bound_third_move_role", true);

        }

        if(CodeOf(strResultCode)==2200){
            //facebook账号绑定成功，看作一次登陆
            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(userId_.equals(user.get(key).userUID)){
                    DataManager.GetDataManager().RemoveUser(key);
                }//移除list中全部游客

                if(UserTypeTemp.equals(user.get(key).userType)){
                    DataManager.GetDataManager().RemoveUser(key);
                }
            }
            DataManager.GetDataManager().PutUserInfo(userId_, strToken_, strFaceBookOpenID, UserTypeFacebook);
            //上报facebook绑定账号第三方成功事件
            RecordEventUtil.ledoSdkRecordEvent("bound_facebook_success", true);
        }
        //还是要回调
        mRoot.ReturnBindResultToGameApp(strJsonResult);
    }

    /**
     * desc:使用Google用户的OpenID登录
     * */
    public void RequestLoginByGooglePlus(String strUserID,INetTaskListener listener){
        // An empty id only logs and returns, so the listener is never called.
        if(strUserID.isEmpty()){
            LedoSdkLog.i(TAG,"RequestLoginByGooglePlus",true,false);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyOpenID, strUserID);
            jsonObject.put(jsonKeyAccessToken, "111111");
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyPlatform, jsonValuePlatFormGoogle);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            // Posted to the shared provider login address with the Google platform name and the
            // channel.
            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"RequestLoginByGooglePlus",true,false);
        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestLoginByGooglePlus::"+e1.toString(),true,true);
        }
    }

    /**
     * desc:使用Facebook用户的OpenID登录
     * */
    public void RequestLoginByFaceBookPlus(String strUserID,INetTaskListener listener){
        // An empty id only logs and returns, as in RequestLoginByGooglePlus; the body below
        // matches that method apart from the Facebook platform name.
        if(strUserID.isEmpty()){
            LedoSdkLog.i(TAG, "RequestLoginByFaceBookPlus", true, false);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();

        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put(jsonKeyOpenID, strUserID);
            jsonObject.put(jsonKeyAccessToken, "111111");
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyPlatform,jsonValuePlatFormFaceBook);
            jsonObject.put(jsonKeyDevice, jsonDevice);
            jsonObject.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));

            AsyncHttpsPostTask getTokenTask = new AsyncHttpsPostTask(jsonValue3rdLoginUrl, jsonObject.toString(), listener);
            getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestLoginByFaceBookPlus::"+e1.toString(),true,true);
        }
    }

    /**
     * desc:Google+登录后台返回结果处理
     * */
    public void ResponseLoginFromGoogle(String strOpenID,String strResult){
        // Logs in with the Google openid as the display name. handleResult runs only on failure,
        // so a successful login reports nothing through it.
        LedoSdkLog.i(TAG,"ResponseLoginFromGoogle",true,false);

        String strResultCode="";
        String token="";
        String strUserId="";
        String usertype = "";
        try {
            JSONObject jsonObject = new JSONObject(strResult);

            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            token = jsonObject.getString(jsonResultKeyToken);

            strUserId = jsonObject.getString(jsonResultKeyUserID);

            usertype = jsonObject.getString(jsonResultKeyUserType);

        }catch (JSONException e2){
            e2.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseLoginFromGoogle::"+e2.toString(),true,true);
        }

        // Example: a stored entry for another uid named "g123" and a reply openid "g123" store the
        // name "g123" plus one random letter; an entry with the same uid never causes a change.
        if (CodeOf(strResultCode) > 0) {
            //用户名与其他账号重复时追加随机字母

            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(!strUserId.equals(user.get(key).userUID) && strOpenID.equals(user.get(key).userName)){
                    RandomValue mra = new RandomValue();
                    strOpenID = strOpenID+mra.getRandomLetter();

                }
            }
            DataManager.GetDataManager().PutUserInfo(strUserId, token, strOpenID, usertype);
            mRoot.ReturnTokenToGameApp(token, strUserId);
        }else {
            XmlManager.GetXmlManager().handleResult(strResultCode);
        }

    }

    /**
     * desc:Facebook登录后台返回结果处理
     * */
    public void ResponseLoginFromFaceBook(String strOpenID,String strResult){
        // Same flow as ResponseLoginFromGoogle, keyed by the Facebook openid.
        LedoSdkLog.i(TAG,"ResponseLoginFromFaceBook",true,false);
        String strResultCode="";
        String token="";
        String strUserId="";
        String usertype = "";
        try {
            JSONObject jsonObject = new JSONObject(strResult);

            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);

            token = jsonObject.getString(jsonResultKeyToken);

            strUserId = jsonObject.getString(jsonResultKeyUserID);

            usertype = jsonObject.getString(jsonResultKeyUserType);

        }catch (JSONException e2){
            e2.printStackTrace();
            LedoSdkLog.w(TAG,"ResponseLoginFromFaceBook::"+e2.toString(),true,true);
        }

        if (CodeOf(strResultCode) > 0) {
            //用户名与其他账号重复时追加随机字母
            Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
            for(String key :user.keySet()){
                if(!strUserId.equals(user.get(key).userUID) && strOpenID.equals(user.get(key).userName)){
                    RandomValue mra = new RandomValue();
                    strOpenID = strOpenID+mra.getRandomLetter();

                }
            }
            DataManager.GetDataManager().PutUserInfo(strUserId, token, strOpenID, usertype);
            mRoot.ReturnTokenToGameApp(token, strUserId);
        }else {
            XmlManager.GetXmlManager().handleResult(strResultCode);
        }
    }




    /**
     * desc:google支付
     * */
    public void RequestGooglePlayPay(Purchase purchase,String strPrice, INetTaskListener listener){
        // Sends a Play purchase to the address from the Google_paly_verifygooglepayorder resource:
        // its signature, original purchase JSON, price, game id and developer payload, URL-encoded
        // as in RequestPay.
        String requesUrl = urlGooglePay;
        LedoSdkLog.i(TAG,"RequestGooglePlayPay",true,false);
        String strPostData = null;
        JSONObject JsonObject = new JSONObject();

        try {
            JsonObject.put("datasignature", purchase.getSignature());
            JsonObject.put("purchasedata", purchase.getOriginalJson());
            JsonObject.put("payamount", strPrice);
            JsonObject.put("appid", jsonValueCurrentGameId);
            JsonObject.put("developerPayload",purchase.getDeveloperPayload());
        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestGooglePlayPay::"+e1.toString(),true,true);
        }
        try {
            // If encoding fails, strPostData stays null and the task is started with null.
            strPostData = URLEncoder.encode(JsonObject.toString().replace("\\/", "/"), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestGooglePlayPay2::"+e1.toString(),true,true);
        }

        AsyncHttpsPostTask billTask = new AsyncHttpsPostTask(requesUrl, strPostData, listener);
        billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * desc:乐豆用户绑定
     * */
    public void RequestBindByLedoUser(String strTempUserId,String strBindUser,String strPassword,String strUrl,INetTaskListener listener){
        // Binds the temp user to an existing account using literal keys, the type fixed to "mail",
        // and MD5 of strPassword. The caller in ResponseBindUserRetrievePasswordVerifycode passes
        // a value that is already hashed and has the challenge appended, so what is sent is
        // MD5(MD5(pwd) + challenge).
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        LedoSdkLog.i(TAG,"RequestBindByLedoUser",true,false);
        String strMD5Password = MD5.hash(strPassword);
        try {

            jsonDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            jsonDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            jsonDevice.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

            jsonObject.put("binduser", strBindUser);
            jsonObject.put("tempuser", strTempUserId);
            jsonObject.put("password", strMD5Password);
            jsonObject.put("type", "mail");
            jsonObject.put(jsonKeyGameID, jsonValueCurrentGameId);
            jsonObject.put(jsonKeyDevice,jsonDevice);

            AsyncHttpsPostTask httpsPostTask = new AsyncHttpsPostTask(strUrl,jsonObject.toString(),listener);
            httpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e1) {
            e1.printStackTrace();
            LedoSdkLog.w(TAG,"RequestGooglePlayPay::"+e1.toString(),true,true);
        }
    }

    /**
     * desc:绑定后台返回结果处理
     * */
    public void ResponseBindByLedoUser(String strJsonResult,String strBindUserID){
        // strTempUserID is filled from the reply's binduserid field, and strBindUserID, the
        // caller's name, becomes the display name.
        String strResultCode = "";
        String strTempUserID = "";
        String strToken = "";
        String strUsertype = "";

        try {

            JSONObject jsonObject_ = new JSONObject(strJsonResult);

            strResultCode = jsonObject_.getString(jsonResultKeyReturnCode);

            strTempUserID = jsonObject_.getString("binduserid");

            strToken = jsonObject_.getString(jsonResultKeyToken);

            strUsertype = jsonObject_.getString("usertype");

            jsonObject_.getString("tempuserid");

        }catch (JSONException e2){
            e2.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByLedoUser::" + e2.toString(), true, true);
        }

        try {
            // For 2700 the account is saved with PutTempAccount. Codes -2703 and -2705 are only
            // reported through handleResult and the game is not told. Every other code, 2700
            // included, goes to ReturnBindResultToGameApp. An empty code from a failed parse makes
            // parseInt throw, so the catch logs it and neither path runs.
            if(Integer.parseInt(strResultCode)==2700){
                DataManager.GetDataManager().PutTempAccount(strTempUserID, strToken, strBindUserID, strUsertype);
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }

            if(Integer.parseInt(strResultCode)==-2703 ||
                    Integer.parseInt(strResultCode)==-2705){
                XmlManager.GetXmlManager().handleResult(strResultCode);
            }else{
                //走通就回调数据
                mRoot.ReturnBindResultToGameApp(strJsonResult);
            }
        }catch (Exception e){
            e.printStackTrace();
            LedoSdkLog.w(TAG, "ResponseBindByLedoUser2::" + e.toString(), true, true);
        }
    }
    /**
     * desc:使用邮箱绑定过程中，点击 忘记密码
     * */
    public void ResponseBindUserRetrievePasswordVerifycode(String strJsonResult,final String strName,final String strPWD,final String challengeURL,final String bindingURL,final Tick interval,final IFragment ifragment){

        // On a positive code this logs the user in, then runs the challenge request and the bind
        // request in turn with the new password, so the reset also completes the bind.
        String strResultCode = "";
        String strUserId = "";
        String strToken = "";
        String strUserType = "";
        try {

            JSONObject jsonObject = new JSONObject(strJsonResult);
            strResultCode = jsonObject.getString(jsonResultKeyReturnCode);
            strUserId = jsonObject.getString(jsonResultKeyUserID);
            strToken = jsonObject.getString(jsonResultKeyToken);
            strUserType = jsonObject.getString(jsonResultKeyUserType);

        } catch (JSONException e1) { e1.printStackTrace();
             LedoSdkLog.w(TAG,"ResponseBindUserRetrievePasswordVerifycode::"+e1.toString(),true,true);

        }

        XmlManager.GetXmlManager().handleResult(strResultCode);

        if (CodeOf(strResultCode) > 0) {
            // Stops the caller's countdown first so it does not keep running after the code is
            // accepted.
            interval.cancel();
            DataManager.GetDataManager().PutUserInfo(strUserId, strToken, strName, strUserType);

            LedoSdkLog.i(TAG,"ResponseBindUserRetrievePasswordVerifycode",true,false);
            // 调用获取chellenge逻辑,获取chellenge之后调用绑定逻辑
            final String idfa = SystemInfoHelper.makeDeviceIdfa();
            GetNetManager().RequestChallenge(strName,challengeURL,new INetTaskListener() {
                @Override
                public String getResult(String strResult) {

                    // The challenge reply goes through ResponseChallenge, and an empty challenge
                    // stops the chain with no bind request.
                    final String strChallenge = GetNetManager().ResponseChallenge(strResult);
                    if(strChallenge.isEmpty())
                        return null;
                    // Example: strPWD "p" becomes MD5("p") here, and RequestBindByLedoUser hashes
                    // MD5("p") + challenge once more before sending.
                    String strFinalPWD = MD5.hash(strPWD);

                    //调用绑定
                    GetNetManager().RequestBindByLedoUser(idfa,strName,strFinalPWD + strChallenge,bindingURL,new INetTaskListener() {
                        @Override
                        public String getResult(String strJsonResult) {
                            // The fragment's dialog closes before the bind reply is handled,
                            // whatever the result.
                            ifragment.closeDialog();
                            GetNetManager().ResponseBindByLedoUser(strJsonResult,strName);
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            // The retry passes this same listener back, so each network failure
                            // shows the confirm dialog again and each click repeats the bind with
                            // the same challenge.
                            final INetTaskListener netTaskListener_ = this;
                            ifragment.showConfirmDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GetNetManager().RequestBindByLedoUser(idfa,strName,strFinalPWD + strChallenge,bindingURL,netTaskListener_);
                                }
                            });
                        }
                    });
                    return strChallenge;
                }

                @Override
                public void onNetInterrupt() {
                    // A failed challenge request is retried the same way, and a later success runs
                    // the whole chain from the challenge on.
                    final INetTaskListener netTaskListener_ = this;
                    ifragment.showConfirmDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GetNetManager().RequestChallenge(strName,challengeURL,netTaskListener_);
                        }
                    });
                }
            });
        }
    }

    /**
     * desc:使用手机绑定---步骤1,2,3: the same requests as the mail steps, with a phone number
     * */
    public void RequestBindByPhoneStep1(String strUrl,String strTempUser,String strPhone,String strType,INetTaskListener listener){
        // Phone binding reuses the mail requests, with the number where the address would go, so
        // the body's keys are the same.
        RequestBindByMailStep1(strUrl, strTempUser, strPhone, strType, listener);
    }

    /**
     * ResultCodeOf reports the code and returns it, so failure needs no branch of its own; success
     * pushes the phone code screen with a back-stack entry.
     */
    public void ResponseBindByPhoneStep1(String strJsonResult,String strPhone){
        if (ResultCodeOf(strJsonResult) > 0) {
            BindUserVerifyPhone bindUserVerifyPhone = new BindUserVerifyPhone();
            bindUserVerifyPhone.setPhoneNUmber(strPhone);
            mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, bindUserVerifyPhone).addToBackStack(null).commit();
        }
    }

    public void RequestBindByPhoneStep2(String strUrl,String strPhone,String strCode,INetTaskListener listener){
        RequestBindByMailStep2(strUrl, strPhone, strCode, listener);
    }

    public void ResponseBindByPhoneStep2(String strJsonResult,String strPhone){
        if (ResultCodeOf(strJsonResult) > 0) {
            BindUserPhonePassword bindUserPhonePassword = new BindUserPhonePassword();
            // The password screen also gets the current game id along with the number.
            bindUserPhonePassword.setPhoneNUmber(strPhone, jsonValueCurrentGameId);
            mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, bindUserPhonePassword).addToBackStack(null).commit();
        }
    }

    public void ResponseResendByPhoneBindcode(String strJsonResult){
        ResponseResendByMailBindcode(strJsonResult);
    }

    public void RequestBindByPhoneStep3(String strUrl,String strPhone,String strPwd,String strRegistType,INetTaskListener listener){
        RequestBindByMailStep3(strUrl, strPhone, strPwd, strRegistType, listener);
    }

    /**
     * The reply is parsed once here for its fields and again inside ResultCodeOf for the code. On
     * success, same-uid and guest entries are dropped by one test and the number is stored as a
     * phone account. The game is called back in every case; when the reply is not JSON,
     * handleResult is never reached.
     */
    public void ResponseBindByPhoneStep3(String strJsonResult,String strPhone){
        try {
            JSONObject jsonObject = new JSONObject(strJsonResult);
            if (ResultCodeOf(strJsonResult) > 0) {
                String userId = jsonObject.getString(jsonResultKeyUserID);
                Map<String, DataManager.UserInfo> user = DataManager.GetDataManager().GetTokens();
                for (String key : user.keySet()) {
                    if (userId.equals(user.get(key).userUID) || UserTypeTemp.equals(user.get(key).userType)) {
                        DataManager.GetDataManager().RemoveUser(key);
                    }
                }
                DataManager.GetDataManager().PutUserInfo(userId, jsonObject.getString(jsonResultKeyToken), strPhone, UserTypePhone);
            }
        } catch (JSONException e) {
            LedoSdkLog.w(TAG, "ResponseBindByPhoneStep3::" + e.toString(), true, true);
        }
        mRoot.ReturnBindResultToGameApp(strJsonResult);
    }

    /** Shows what the answer's return code means and gives it; 0 when the answer has none. */
    private int ResultCodeOf(String strJsonResult){
        // Stays empty when parsing fails. handleResult is still called with it, and CodeOf then
        // returns 0.
        String strResultCode = "";
        try {
            strResultCode = new JSONObject(strJsonResult).getString(jsonResultKeyReturnCode);
        } catch (JSONException e) {
            LedoSdkLog.w(TAG, "ResultCodeOf::" + e.toString(), true, true);
        }
        XmlManager.GetXmlManager().handleResult(strResultCode);
        return CodeOf(strResultCode);
    }

    /** The return code as a number; 0 when the answer has none. */
    private static int CodeOf(String strResultCode){
        // Example: "2200" gives 2200, "-2201" gives -2201 and "" gives 0. A code that is neither
        // empty nor numeric throws NumberFormatException to the caller.
        return strResultCode.isEmpty() ? 0 : Integer.parseInt(strResultCode);
    }

    /**
     * desc:微信支付: the pay server signs the iPayNow order message given in data
     * */
    public void RequestWechatPay(IFragment fragment,String strData,String strUrl,INetTaskListener listener){
        LedoSdkLog.i(TAG,"RequestWechatPay",true,false);
        // strData is posted exactly as given, with no JSON building or encoding in this method.
        AsyncHttpsPostTask payTask = new AsyncHttpsPostTask(strUrl, strData, listener);
        payTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * desc:点卡支付: the card is charged by the pay server, which is told where to report
     * */
    public void RequsetNotBankCardPay(String strPlatOrder,String strGameOrder,String strCardAmt,String strCardNo,String strCardPwd,String strFrpId,double amount,INetTaskListener listener){
        JSONObject jsonObject = new JSONObject();
        LedoSdkLog.i(TAG,"RequsetNotBankCardPay",true,false);
        try {
            jsonObject.put("platorder", strPlatOrder);
            jsonObject.put(jsonKeyGameorder, strGameOrder);
            // amount is sent as a JSON number, while cardAmt keeps the caller's text.
            jsonObject.put(jsonKeyAmount, amount);
            jsonObject.put("cardAmt", strCardAmt);
            jsonObject.put("cardNo", strCardNo);
            jsonObject.put("cardPwd", strCardPwd);
            jsonObject.put("frpId", strFrpId);
            // The body carries the P8 address, and the request goes to the fixed card-pay address
            // below rather than to one the caller gives.
            jsonObject.put("p8_Url", jsonValueNotBackCardPayP8Url);
            jsonObject.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
            jsonObject.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());

            AsyncHttpsPostTask payTask = new AsyncHttpsPostTask(jsonValueNotBackCardPayUrl, jsonObject.toString(), listener);
            payTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            LedoSdkLog.w(TAG,"RequsetNotBankCardPay::"+e.toString(),true,true);
        }
    }

    /**
     * Reads the result under the resource-defined ret key, which stays empty when the reply cannot
     * be parsed.
     */
    public void ResponseNotBankCardPay(String strJsonResult){
        String strResult = "";
        try {
            strResult = new JSONObject(strJsonResult).getString(jsonResultret);
        } catch (JSONException e) {
            LedoSdkLog.w(TAG,"ResponseNotBankCardPay::"+e.toString(),true,true);
        }
        // The value is reported first and then passed to the game as the pay result, including
        // when it is empty.
        XmlManager.GetXmlManager().handleResult(strResult);
        mRoot.ReturnPayResultToGameApp(strResult);
    }

}
