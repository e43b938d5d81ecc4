/*
 * Runs one Google Play in-app purchase for a game order and reports a result string to the game
 * through MainActivity. onCreate reads the order fields from the intent extras into static fields,
 * connects the BillingClient and asks for owned in-app purchases. If one is owned, its chain is
 * getAmount, then OrderQuery, then consume. If none is owned, the same pricing and order steps
 * lead to launchBillingFlow, and purchasesUpdatedListener consumes the new purchase. Once a
 * consume succeeds, consumeItem sends the signed purchase to the server and passes a numeric reply
 * to the game. Most failures finish the screen with "-1", and the static maps and mCurPurchase
 * carry state between these asynchronous callbacks.
 */
package com.dorrolin.oversea.googleplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.oversea.googleplay.util.GetAmount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public	class LedoGooglePlayPay extends Activity{
    /**
     * Set from the "gameid" extra in onCreate and sent as appid in both server requests. Because
     * it is static, it keeps the last pay screen's value after that screen finishes.
     */
    private static String mGameID;
    private static String TAG = "LedoGooglePlayPay";
    static final int RC_REQUEST = 10001;
    /**
     * The product id the game asked for. getAmount prices this id in both the owned-purchase path
     * and the new-purchase path, whatever product an owned purchase holds.
     */
    private static String mPurchaseId;
    /**
     * Passed unchanged to the order request in OrderQuery.
     */
    private static  String mExt;
    /**
     * Channel value sent with the order request in OrderQuery.
     */
    private static String mPayChannel = "google";
    /**
     * Game-side order id from the extras. It is sent to the server in OrderQuery and is otherwise
     * only logged.
     */
    private static String mGameorder;
    /**
     * The purchase being consumed. The owned-purchase loop and purchasesUpdatedListener write it;
     * the consume listener, the retry runnable and consumeItem read it. A later write therefore
     * changes which purchase those steps act on.
     */
    private static Purchase mCurPurchase;
    /**
     * Maps a product id to the platform order id returned by OrderQuery. Being static, its entries
     * outlive the activity, and a new order for the same product replaces the old entry. A lookup
     * by a purchase's first product finds an entry only if that product was priced earlier in the
     * same process.
     */
    private static Map<String, String> PurchaseOrder = new HashMap<>();
    /**
     * Same keys as PurchaseOrder, holding the minor-unit price string from getAmount, for example
     * "999". consumeItem sends it as payamount.
     */
    private static Map<String, String>  PurchasePrice = new  HashMap();
    /**
     * Built in onCreate and ended in onDestroy or on a failed connection. All billing calls in
     * this class go through this instance.
     */
    private BillingClient billingClient;


    /**
     * Shows a short Toast and logs the same text. Toast.makeText needs a thread with a Looper, so
     * call it from the UI thread.
     */
    void complain(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        LedoSdkLog.i(TAG, "complain::" + message, true, true);
    }

    /**
     * Integer kept across launches in this activity's preferences. loadData reads it and saveData
     * writes it.
     */
    int mTank;
    /**
     * Called after each consume that Google Play reports as OK.
     */
    void saveData() {

		/*
		 * WARNING: on a real application, we recommend you save data in a secure way to
		 * prevent tampering. For simplicity in this sample, we simply store the data using a
		 * SharedPreferences.
		 */

        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
        spe.putInt("tank", mTank);
        // commit writes the preferences synchronously on the calling thread before it returns.
        spe.commit();
        LedoSdkLog.i(TAG, "Saved data: tank = " + String.valueOf(mTank), false, false);
    }

    void loadData() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // Falls back to 2 when the key has never been saved.
        mTank = sp.getInt("tank", 2);

        LedoSdkLog.i(TAG, "Loaded data: tank = " + String.valueOf(mTank), false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LedoSdkLog.i(TAG, "打开支付窗口", true, false);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获得当前界面id
        int resId = this.getResources().getIdentifier("google_play_pay", "layout", this.getPackageName());
        // 加载内容页面
        this.setContentView(resId);


        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, and these lines then throw.
        // A missing key just yields null.
        mGameorder = intent.getExtras().getString("gameorder");
        mExt = intent.getExtras().getString("ext");
        mPurchaseId = intent.getExtras().getString("purchaseId");
        mGameID = intent.getExtras().getString("gameid");
        LedoSdkLog.i(TAG, " start pay activity mGameorder == " + mGameorder, true, true);
        LedoSdkLog.i(TAG, " start pay activity mExt == " + mExt, true, true);
        LedoSdkLog.i(TAG, " start pay activity mPurchaseId == " + mPurchaseId, true, true);
        LedoSdkLog.i(TAG, " start pay activity mGameID == " + mGameID, true, true);



        // initialize the in-app billing interface
        billingClient = BillingClient.newBuilder(MainActivity.GetMainActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();


        // Connection setup is asynchronous, so the owned-purchase query starts only after setup
        // reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LedoSdkLog.i(TAG, "----链接BillingClient Success"
                        + "  onBillingSetupFinished: responseCode == " + responseCode + " debugMessage ==" + debugMessage, true, true);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // This check is only logged; the query below runs even when the client is not
                    // ready.
                    if (!billingClient.isReady()) {
                        LedoSdkLog.i(TAG, "Waring onBillingSetupFinished: BillingClient is not ready", true, true);
                    }
                    Log.d(TAG, "----BillingClient.BillingResponseCode.OK");
                    showProgressDialog();
                    // Owned in-app purchases are checked first, so an earlier unconsumed purchase
                    // is consumed and verified instead of starting a new purchase.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), purchasesResponseListener);

                } else {
                    // A failed setup closes the connection and the screen, then sends "-1" to the
                    // game.
                    billingClient.endConnection();
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "----Error onBillingSetupFinished", true, true);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is not retried, and the pay screen ends as failed.
                billingClient.endConnection();
                finish();
                MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                LedoSdkLog.i(TAG, "----链接BillingClient Fails", true, true);
            }
        });
        // Runs while connection setup may still be pending, since setup completes asynchronously.
        loadData();

        StatisticPageTime.getStatisticPageTime().statisticTime("Google_pay_time");

    }

    /**
     * Starts the Google Play purchase UI. The activity passed in hosts the UI, and the callers
     * here pass MainActivity. If the client is not ready, this only logs and still launches.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams par) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        // The launch result is only logged. The purchase outcome arrives later in
        // purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, par);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LedoSdkLog.i(TAG, "开始拉起google充值界面了", true, true);
        LedoSdkLog.i(TAG, "launchBillingFlow: BillingResponse " + responseCode + "   " + debugMessage, true, true);
    }


    /**
     * Receives the owned in-app purchases queried in onCreate. Each owned purchase leads to a
     * consume of that purchase. If none is found, it starts a new purchase of mPurchaseId.
     */
    private PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
            // Set as soon as any owned purchase is seen. If it stays false, including when the
            // query failed, the new-purchase path below runs.
            boolean flag = false;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LedoSdkLog.i(TAG, "这儿走充值成功流程", true, true);
                LedoSdkLog.i(TAG, " purchasesResponseListener mGameorder == " + mGameorder, true, true);
                LedoSdkLog.i(TAG, " BillingResponseCode.OK", true, true);
                // Each owned purchase starts its own getAmount, OrderQuery and consume chain.
                // Every chain prices mPurchaseId and consumes mCurPurchase as it stands when its
                // order reply arrives.
                for (Purchase purchase : purchases) {
                    flag = true;
                    LedoSdkLog.i(TAG, " 2 purchasesResponseListener getSku ==" + purchase.getProducts().get(0), true, true);
                    LedoSdkLog.i(TAG, " 2 purchasesResponseListener token ==" + purchase.getPurchaseToken(), true, true);
                    mCurPurchase = purchase;
                    String GoogleGPA = purchase.getOrderId();
                    LedoSdkLog.i(TAG, " 2 purchasesResponseListener GoogleGPA ==" + GoogleGPA, true, true);
                    // Cancels a pending 15-second consume retry, so the retry does not run
                    // alongside this consume.
                    mDelayHandler.removeCallbacks(m_ranRunnable);
                    getAmount(mPurchaseId, new ReturnPriceAndCurrencyCode() {
                        @Override
                        public String getPriceAndCurrencyCode(String price, String code, SkuDetails skuDetails) {
                            OrderQuery(price, code, new ReturnOrder() {
                                @Override
                                public String getOrder(String result) {
                                    // Stored under the priced SKU's id, so that consumeItem can
                                    // later find the order and price by product id.
                                    PurchaseOrder.put(skuDetails.getSku(), result);
                                    PurchasePrice.put(skuDetails.getSku(), price);
                                    closeDialog();
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(mCurPurchase.getPurchaseToken())
                                                    .build();

                                    // The consume result goes to mConsumeFinishedListener. Only
                                    // after an OK result does consumeItem ask the server to
                                    // verify.
                                    billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);
                                    LedoSdkLog.i(TAG, "3 purchasesResponseListener::开始消耗订单", true, true);
                                    LedoSdkLog.i(TAG, "3 purchasesResponseListener::mpurchaseId=" + mPurchaseId + "RC_REQUEST=" + RC_REQUEST + "result=" + result, true, true);
                                    return null;
                                }
                            });
                            return null;
                        }
                    });

                }
            } else {
                LedoSdkLog.i(TAG, "支付响应状态错误", true, true);

                LedoSdkLog.i(TAG, " 4 purchasesResponseListener error code == " + billingResult.getResponseCode(), true, true);
            }
            // Also reached when the query response was not OK, so a failed query still leads to a
            // new purchase attempt.
            if (!flag) {
                LedoSdkLog.i(TAG, "这儿走支付流程", true, true);
                getAmount(mPurchaseId, new ReturnPriceAndCurrencyCode() {
                    @Override
                    public String getPriceAndCurrencyCode(String price, String code, SkuDetails skuDetails) {
                        OrderQuery(price, code, new ReturnOrder() {
                                    @Override
                                    public String getOrder(String result) {
                                        PurchaseOrder.put(skuDetails.getSku(), result);
                                        PurchasePrice.put(skuDetails.getSku(), price);
                                        closeDialog();
                                        // Built from the SkuDetails that getAmount returned for
                                        // mPurchaseId, which setSkuDetails needs in place of a
                                        // bare id.
                                        BillingFlowParams billingFlowParams = BillingFlowParams
                                                .newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        // The purchase UI is hosted by MainActivity, not by this
                                        // activity.
                                        launchBillingFlow(MainActivity.GetMainActivity(), billingFlowParams);
                                        LedoSdkLog.i(TAG, "8 purchasesResponseListener::mpurchaseId=" + mPurchaseId, true, true);
                                        LedoSdkLog.i(TAG, "8 purchasesResponseListener::RC_REQUEST=" + RC_REQUEST, true, true);
                                        LedoSdkLog.i(TAG, "8 purchasesResponseListener::result=" + result, true, true);
                                        return null;
                                    }
                                }
                        );
                        return null;
                    }
                });
            }
        }
    };



    /**
     * Handles every consume started here: from the owned-purchase chain, from
     * purchasesUpdatedListener and from the retry runnable. It reads mCurPurchase rather than the
     * returned token.
     */
    ConsumeResponseListener mConsumeFinishedListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            LedoSdkLog.i(TAG, "这儿走订单消耗流程", true, true);
            LedoSdkLog.i(TAG, " mConsumeFinishedListener mGameorder == " + mGameorder, true, true);
            LedoSdkLog.i(TAG, " mConsumeFinishedListener responseCode == " + responseCode, true, true);
            LedoSdkLog.i(TAG, " mConsumeFinishedListener debugMessage == " + debugMessage, true, true);

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                LedoSdkLog.i(TAG, "mConsumeFinishedListener BillingResponseCode.OK", true, true);
                LedoSdkLog.i(TAG, "mConsumeFinishedListener ok purchaseid=" + mCurPurchase.getProducts().get(0), true, false);

                // Server verification starts only after Google Play confirms the consume.
                consumeItem(mCurPurchase);
                saveData();
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                LedoSdkLog.i(TAG, "mConsumeFinishedListener BillingResponseCode.ITEM_NOT_OWNED", true, true);

                // The finish and "-1" run only when a net manager exists. The status report below
                // is sent either way.
                if (NetTaskManager.GetNetManager() != null) {
                    MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            finish();
                            MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                        }
                    });
                }
                // This is null if the product was never priced in this process.
                // RequestGooglePlayUpdateOrderStatus then sends nothing and never calls the
                // listener.
                String platOrder = PurchaseOrder.get(mCurPurchase.getProducts().get(0));
                RequestGooglePlayUpdateOrderStatus(mCurPurchase, platOrder, "8", new INetTaskListener() {
                    @Override
                    public String getResult(String result) {
                        LedoSdkLog.i(TAG, "mConsumeFinishedListener->RequestGooglePlayUpdateOrderStatus getResult platOrder = " + platOrder, true, true);
                        LedoSdkLog.i(TAG, "mConsumeFinishedListener->RequestGooglePlayUpdateOrderStatus getResult purchaseid =" + mCurPurchase.getProducts().get(0), true, true);
                        LedoSdkLog.i(TAG, "mConsumeFinishedListener->RequestGooglePlayUpdateOrderStatus getResult status = 8 ", true, true);
                        LedoSdkLog.i(TAG, "mConsumeFinishedListener->RequestGooglePlayUpdateOrderStatus getResult result = " + result, true, true);


                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                    }
                });
            } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
                LedoSdkLog.i(TAG, "mConsumeFinishedListener BillingResponseCode.ERROR", true, true);

                // The purchase stays owned, so the next pay screen finds it and consumes it again.
                MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        finish();
                        MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    }
                });
            } else {
                // Retry the consumption later
                mDelayHandler.postDelayed(m_ranRunnable, 15000);
                // For any other code, for example SERVICE_DISCONNECTED, m_ranRunnable runs 15000
                // ms later and consumes again. Its result comes back here, so retries repeat until
                // OK, ITEM_NOT_OWNED or ERROR arrives.
                LedoSdkLog.i(TAG, "mConsumeFinishedListener END", true, true);
            }
        }
    };
    /**
     * Consumes mCurPurchase's token again and reports to mConsumeFinishedListener. It does nothing
     * when no net manager exists, and it runs on mDelayHandler's thread.
     */
    Runnable m_ranRunnable = new Runnable() {

        @Override
        public void run() {
            if (NetTaskManager.GetNetManager() != null) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(mCurPurchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);
            }
        }
    };
    /**
     * Callback from getAmount. It receives the price as a minor-unit string, the currency code,
     * and the SkuDetails needed to launch the purchase. getAmount ignores the return value.
     */
    public interface ReturnPriceAndCurrencyCode {
        public String getPriceAndCurrencyCode(String price, String code, SkuDetails skuDetails);
    }

    /**
     * Callback from OrderQuery with the platform order id. It is called only when the server
     * replies with ret "0".
     */
    public interface ReturnOrder {
        public String getOrder(String result);
    }

    /**
     * Asks Google Play for the details of one in-app SKU and passes its price to the listener. The
     * price is converted to minor units, for example "$9.99" becomes "999" when GetAmount.getPrice
     * yields 9.99. If no price is delivered, the screen ends with "-1".
     */
    public void getAmount(String mpurchaseId, final ReturnPriceAndCurrencyCode listener) {
        LedoSdkLog.i(TAG, "getAmount mGameorder == " + mGameorder, true, true);
        LedoSdkLog.i(TAG, "getAmount purchaseId == " + mpurchaseId, true, true);
        List<String> skuList = new ArrayList<> ();
        skuList.add(mpurchaseId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP).setSkusList(skuList)
                .build();

        Log.i(TAG, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null result returns here without ending the screen or reporting to the game.
                if (billingResult == null) {
                    LedoSdkLog.i(TAG, "getAmount billingResult is null", true, true);
                    return;
                }

                boolean flag = false;
                int responseCode = billingResult.getResponseCode();
                String errorMessage = billingResult.getDebugMessage();
                LedoSdkLog.i(TAG, " getAmount responseCode=" + responseCode, true, true);
                LedoSdkLog.i(TAG, " getAmount debugMessage=" + errorMessage, true, true);

                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        LedoSdkLog.i(TAG, " getAmount BillingClient.BillingResponseCode.OK", true, true);
                        if (list == null) {
                            Log.w(TAG, "getAmount skuDetailsList is null");

                        } else {
                            // Only one id was requested, so one entry is expected; the listener
                            // runs once for each entry returned.
                            for (SkuDetails skuDetails : list) {
                                try {

                                    String price = skuDetails.getPrice();
                                    String currencyCode = skuDetails.getPriceCurrencyCode(); // CNY USD
                                    // The display price is parsed by GetAmount.getPrice and
                                    // rounded to minor units, e.g. "9.99" gives 999.
                                    listener.getPriceAndCurrencyCode(String.valueOf(Math.round(Double.valueOf(GetAmount.getPrice(price))*100)), currencyCode, skuDetails);
                                    // Set only once the price is read, so a SKU whose price fails
                                    // to parse ends the pay screen below like a missing one.
                                    flag = true;
                                    LedoSdkLog.i(TAG, "price == " + String.valueOf(Math.round(Double.valueOf(GetAmount.getPrice(price))*100)), true, true);
                                    LedoSdkLog.i(TAG, "currencyCode == " + currencyCode + skuDetails.toString(), true, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.w(TAG, "getAmount Exception");

                                }
                            }

                        }
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + errorMessage);

                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + errorMessage);

                        break;
                    // These response codes are not expected.
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + errorMessage);

                }
                // Any non-OK response, an empty or null list, or an unreadable price ends the pay
                // screen here.
                if (!flag) {
                    closeDialog();
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                }
                // Recorded for every non-null response, with true even when pricing failed.
                RecordEventUtil.ledoSdkRecordEvent("Google_get_amount", true);

            }
        });


    }

    /**
     * Asks the server to create a platform order for the game order, amount and currency. On reply
     * ret "0" it passes the platorder value to the listener. A bad reply or a network failure
     * finishes the screen with "-1".
     */
    public void OrderQuery(String price, String currency, final ReturnOrder listener) {
        LedoSdkLog.i(TAG, "向服务器查询订单号 ", true, true);
        LedoSdkLog.i(TAG, "amount == " + price, true, true);
        LedoSdkLog.i(TAG, "currency == " + currency, true, true);
        LedoSdkLog.i(TAG, "mGameorder == " + mGameorder, true, true);
        // The server URL comes from the string resource Pay_url, looked up by name; getString
        // throws if that resource is missing.
        final String url_pay = this.getResources().getString(this.getResources().getIdentifier("Pay_url", "string", this.getPackageName()));

        NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt, price, currency, mPayChannel, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                String platOrder = "";
                String res = "";
                try {
                    // For example, {"ret":"0","platorder":"P1"} yields getOrder("P1"). org.json
                    // getString also coerces a numeric ret of 0 to "0". A missing key throws
                    // before ret is read.
                    JSONObject jsonObj = new JSONObject(result);
                    platOrder = jsonObj.getString("platorder");
                    res = jsonObj.getString("ret");

                } catch (JSONException e) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "获取订单号错误", true, true);
                }
                // If parsing failed, res stays empty, so the screen ends with "-1" just as for a
                // non-zero ret.
                if (res.equals("0")) {
                    listener.getOrder(platOrder);
                } else {
                    closeDialog();
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                }
                return null;
            }

            @Override
            public void onNetInterrupt() {
                // No order without the server: the payment ends as failed.
                closeDialog();
                finish();
                MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
            }
        });
    }

    /**
     * Runs after Google Play confirms a consume. It sends the purchase to the server for
     * verification with the order and price stored for its first product. The server's numeric
     * reply becomes the pay result for the game, and any other reply gives "-1".
     */
    private void consumeItem(final Purchase purchase) {
        LedoSdkLog.i(TAG, "开始消耗订单 ", true, true);

        // Both lookups are null if this product was never priced in this process. The request is
        // still sent, without developerPayload.
        final String platOrder = PurchaseOrder.get(purchase.getProducts().get(0));
        final String price = PurchasePrice.get(purchase.getProducts().get(0));
        String GoogleGPA = purchase.getOrderId();
        LedoSdkLog.i(TAG, "consumeItem platOrder = " + platOrder, true, true);
        LedoSdkLog.i(TAG, "consumeItem  purchaseid=  " + purchase.getProducts().get(0), true, true);
        LedoSdkLog.i(TAG, "consumeItem  price = " + price, true, true);
        LedoSdkLog.i(TAG, "consumeItem mGameorder=" + mGameorder, true, true);
        LedoSdkLog.i(TAG, "consumeItem GoogleGPA=" + GoogleGPA, true, true);


        RequestGooglePlayPay(purchase, price, platOrder, new INetTaskListener() {
            @Override
            public String getResult(String result) {

                LedoSdkLog.i(TAG, "22 consumeItem platOrder = " + platOrder, true, true);
                LedoSdkLog.i(TAG, "22 consumeItem  purchaseid=  " + purchase.getProducts().get(0), true, true);
                LedoSdkLog.i(TAG, "22 consumeItem  price = " + price, true, true);
                LedoSdkLog.i(TAG, "22 consumeItem result=" + result, true, true);
                closeDialog();
                // Only a reply made wholly of an optional minus sign and digits, such as "0" or
                // "-1", is the server's verdict and goes back to the game as the pay result. A null
                // result throws here.
                boolean requestSuccess = result.matches("-?\\d+");
                if (requestSuccess) {
                    LedoSdkLog.i(TAG, "33 consumeItem RequestGooglePlayPay ", true, true);
                    // The finish and report run only when a net manager exists.
                    if (NetTaskManager.GetNetManager() != null) {
                        MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LedoSdkLog.i(TAG, "44 consumeItem RequestGooglePlayPay ", true, true);
                                finish();
                                // The server's numeric reply, for example "0", goes to the game
                                // unchanged.
                                MainActivity.GetMainActivity().ReturnPayResultToGameApp(result);
                                LedoSdkLog.i(TAG, "55 consumeItem RequestGooglePlayPay ", true, true);
                            }
                        });
                    }

                } else {
                    try {
                        if (NetTaskManager.GetNetManager() != null) {
                            MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LedoSdkLog.i(TAG, "66 consumeItem RequestGooglePlayPay ", true, true);
                                    finish();
                                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                                }
                            });
                        }
                    } catch (Exception e) {
                        LedoSdkLog.i(TAG, "consumeItem::getResult::" + e.toString(), true, true);
                    }

                }
                LedoSdkLog.i(TAG, "consumeItem::getResult END   requestSuccess = " + requestSuccess + "   result = " + result, true, true);
                return null;
            }

            @Override
            public void onNetInterrupt() {
                // This runs after the purchase was already consumed on Google Play, and the game
                // still receives "-1".
                try {
                    MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            LedoSdkLog.i(TAG, "RequestGooglePlayPay onNetInterrupt platOrder=" + platOrder + "purchaseid=" + purchase.getProducts().get(0) + "price=" + price, true, true);
                            finish();
                            MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                        }
                    });
                } catch (Exception e) {
                    LedoSdkLog.w(TAG, "consumeItem onNetInterrupt" + e.toString(), true, true);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int ori = this.getResources().getConfiguration().orientation;  //获取屏幕方向
        int ori1 = this.getResources().getConfiguration().orientation;

    }



    /**
     * Sends the purchase's signature and original JSON, the amount, the app id and the order id to
     * the verification URL. The reply or a network failure goes to the listener.
     */
    public void RequestGooglePlayPay(Purchase purchase, String paymoney, String platOrder, INetTaskListener listener) {

        // The URL comes from the string resource Google_paly_verifygooglepayorder, looked up
        // through MainActivity's resources.
        final String url_pay = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("Google_paly_verifygooglepayorder", "string", MainActivity.GetMainActivity().getPackageName()));
        LedoSdkLog.i(TAG, "付款成功，请求服务器验证订单", true, false);

        JSONObject data = new JSONObject();
        try {
            data.put("datasignature", purchase.getSignature());
            data.put("purchasedata", purchase.getOriginalJson());
            // org.json put with a null value removes the key, so a null price leaves payamount
            // out.
            data.put("payamount", paymoney);
            data.put("appid", mGameID);
            // Without an order id, the developerPayload key is left out.
            if (platOrder != null) {
                data.put("developerPayload", platOrder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
        }
        String datacontent = null;
        try {
            // JSONObject.toString escapes '/' as '\/', and this replace turns those back before
            // the whole JSON is URL-encoded in UTF-8. For example, "a\/b" becomes "a/b" and then
            // "a%2Fb".
            datacontent = URLEncoder.encode(data.toString().replace("\\/", "/"), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayPay2::" + e.toString(), true, true);
        }

        // The request runs on the shared thread pool. Callers move screen and game updates onto
        // MainActivity's UI thread with runOnUiThread.
        AsyncHttpsPostTask sendReq = new AsyncHttpsPostTask(url_pay, datacontent, listener);
        sendReq.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);

    }


    /**
     * Reports a status for a platform order to the server, together with the user id and token
     * from DataManager. The status sent is "7" after the purchase UI returns a purchase and "8"
     * when a consume says the item is not owned.
     */
    public void RequestGooglePlayUpdateOrderStatus(Purchase purchase, String platOrder, String status, INetTaskListener listener) {
        // With no order id there is no request and no callback.
        if (platOrder == null) {
            return;
        }
        String GoogleGPA = purchase.getOrderId();
        LedoSdkLog.i(TAG, "同志服务器更新订单状态信息", true, false);
        LedoSdkLog.i(TAG, " RequestGooglePlayUpdateOrderStatus mGameorder=" + mGameorder, true, true);
        LedoSdkLog.i(TAG, " RequestGooglePlayUpdateOrderStatus GoogleGPA=" + GoogleGPA, true, true);
        LedoSdkLog.i(TAG, " RequestGooglePlayUpdateOrderStatus platOrder=" + platOrder, true, true);
        LedoSdkLog.i(TAG, " RequestGooglePlayUpdateOrderStatus status=" + status, true, true);
        final String url_pay = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("Google_paly_updateOrderStatus", "string", MainActivity.GetMainActivity().getPackageName()));
        JSONObject data = new JSONObject();
        try {

            data.put("userid", DataManager.GetDataManager().GetLastUserid());
            data.put("appid", mGameID);
            data.put("token", DataManager.GetDataManager().GetLastToken());
            if (platOrder != null) {
                data.put("platOrder", platOrder);
            }
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayUpdateOrderStatus::" + e.toString(), true, true);
        }
        String datacontent = null;
        try {
            datacontent = URLEncoder.encode(data.toString().replace("\\/", "/"), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LedoSdkLog.w(TAG, "RequestGooglePlayUpdateOrderStatus::" + e.toString(), true, true);
        }

        AsyncHttpsPostTask sendReq = new AsyncHttpsPostTask(url_pay, datacontent, listener);
        sendReq.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);

    }


    /**
     * Receives the outcome of launchBillingFlow. A successful purchase is consumed and its order
     * reported as status "7". The listed error codes finish the screen with "-1".
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            if (billingResult == null) {
                LedoSdkLog.i(TAG, "Error PurchasesUpdatedListener: BillingResult is null", true, true);
                return;
            }
            int responseCode = billingResult.getResponseCode();
            LedoSdkLog.i(TAG, " PurchasesUpdatedListener mGameorder == " + mGameorder, true, true);
            LedoSdkLog.i(TAG, " PurchasesUpdatedListener responseCode == " + responseCode, true, true);
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:

                    // Each returned purchase becomes mCurPurchase in turn, and each is consumed.
                    for (Purchase purchase : purchases) {
                        mCurPurchase = purchase;
                        LedoSdkLog.i(TAG, " PurchasesUpdatedListener purchases getProducts().size()=" + purchase.getProducts().size() + " purchases getProducts =" + purchase.getProducts().get(0), true, true);
                        showProgressDialog();
                        // Cancels a pending consume retry, so the retry does not overlap this
                        // consume.
                        mDelayHandler.removeCallbacks(m_ranRunnable);
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // The consume starts before the status report below, and neither waits for
                        // the other.
                        billingClient.consumeAsync(consumeParams, mConsumeFinishedListener);
                        // This is null if the product was never priced in this process, and the
                        // status request is then skipped.
                        final String platOrder = PurchaseOrder.get(purchase.getProducts().get(0));

                        RequestGooglePlayUpdateOrderStatus(purchase, platOrder, "7", new INetTaskListener() {
                            @Override
                            public String getResult(String result) {

                                LedoSdkLog.i(TAG, "PurchasesUpdatedListener getResult platOrder=" + platOrder + " purchaseid=" + purchase.getProducts().get(0) + " status=7 result=" + result, true, true);
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {

                            }
                        });
                        LedoSdkLog.i(TAG, "PurchasesUpdatedListener 状态变更", true, false);
                        LedoSdkLog.i(TAG, "BillingClient.BillingResponseCode.OK", true, false);

                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");

                    LedoSdkLog.i(TAG, "BillingClient.BillingResponseCode.USER_CANCELED", true, false);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "onPurchasesUpdated: SERVICE_UNAVAILABLE", true, false);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "onPurchasesUpdated: ITEM_UNAVAILABLE", true, false);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "BillingClient.BillingResponseCode.DEVELOPER_ERROR", true, false);
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "onPurchasesUpdated: ERROR", true, false);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    finish();
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
                    LedoSdkLog.i(TAG, "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED", true, false);
                    break;
                // Other codes, for example SERVICE_DISCONNECTED, leave the screen open and report
                // nothing to the game.
                default:
                    break;
            }
        }
    };

    public void showProgressDialog() {
    	
    }

    public void closeDialog() {
    	
    }

    private ProgressDialog xh_pDialog = null;

    /**
     * Created with the Looper of the thread that builds the activity, so retries run on that
     * thread.
     */
    Handler mDelayHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingClient is null if onCreate stopped before building it. Otherwise this releases
        // the billing service connection.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        finish();
    }
}
