/*
 * Runs the game's BluePay purchase flows. Each pay method shows a loading dialog and hands a
 * callback to the phone-permission gate in initBluePay. Once the gate opens, it sends an order
 * request to a pay URL read from string resources. OrderQuery or blueOrderQuery parses the
 * server's JSON reply: its ReturnOrder callback closes the loading dialog and logs the order, and
 * a result string goes back to the game through NetTaskManager's root. The activity and the
 * pending callback live in static fields shared by every instance, so a permission answer resumes
 * the most recent request.
 */
package com.dorrolin.androidClient.pay;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import org.json.JSONObject;

public class BluePayManager 
{
	/**
	 * Created on the first GetInstance call; RemoveInstance clears it so the next call builds a
	 * new instance with the activity passed then.
	 */
	private static BluePayManager mInstance = null;
	/**
	 * Static and set by every constructor call, so all code here uses the activity given last;
	 * through GetInstance it is set only once until RemoveInstance.
	 */
	private static Activity mActivity;
	private static String TAG = "BluePayManager";
	/**
	 * Callback of the latest initBluePay call, kept so onRequestPermissionsResult can resume it; a
	 * second request before the answer replaces the first.
	 */
	private static invokeBluePayinit tempPayinitInstance; 
	/**
	 * Request code matched in onRequestPermissionsResult; answers with other codes are ignored
	 * there.
	 */
	protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;

	/**
	 * No BluePay client library is bundled: once the phone permission is there, the flow goes on
	 * to its order request at once.
	 */
	private void initBlueSDK(final invokeBluePayinit bluIn)
	{
		bluIn.getResult("");
    }
	
	public interface invokeBluePayinit{
		public String getResult(String payMsg);
	}

    /**
     * Asks for the phone permissions first when they are missing; the answer reaches
     * onRequestPermissionsResult through MainActivity, which goes on with the kept listener.
     */
    public void initBluePay(final invokeBluePayinit bluIn) {
        tempPayinitInstance = bluIn;
        // Only READ_PHONE_STATE gates the flow; SEND_SMS is asked for alongside it, but its grant
        // changes nothing.
        if (mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initBlueSDK(bluIn);
        } else {
            // No callback runs here; the flow resumes only if the user grants READ_PHONE_STATE,
            // and on denial nothing further happens.
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS}, REQUEST_CODE_ASK_CALL_PHONE);
        }
    }
	
	/**
	 * Later calls ignore the activity argument and return the existing instance, which keeps its
	 * first activity.
	 */
	public static BluePayManager GetInstance(Activity activity)
	{
		if(mInstance== null)
		{
			mInstance = new BluePayManager(activity);
			return mInstance;
		}
		else
		{
			return mInstance;
		}
	}

    public static void RemoveInstance(){
        mInstance = null;
    }

    /**
     * Public, so constructing directly also replaces the static activity used by every instance.
     */
    public BluePayManager(Activity activity)
    {
        mActivity = activity;
    }

    //话费支付
    public void bluePaySms(final Activity mactivity, final String priceID,
                           final int sis_Point, final String propsName,
                           final String Ext, final String sGameOrder, final String Point)
    {
        // The loading dialog opened here is closed by the ReturnOrder callback, which
        // blueOrderQuery calls only when the server answers ret "0".
        DialogInvoke.showLoadingDialog(mactivity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String payMsg) {

                // priceID becomes the product id and Point fills the currency slot, so it reaches
                // RequestBluePay as its currency argument; sis_Point and propsName appear only in
                // the log below.
                blueOrderQuery(priceID, Ext, sGameOrder, Point, new ReturnOrder() {

                    @Override
                    public String getOrder(String ledoorder, String currency, String gameOrder, String real_amount) {
                        DialogInvoke.closeLoadingDialog();

                        RecordEventUtil.ledoSdkRecordEvent("BluePay_sms_pay", true);
                        LedoSdkLog.i(TAG, "bluePaySms::getResult::platorder=" + ledoorder + "currency=" + currency +
                                "real_amount=" + real_amount + "propsName=" + propsName + "sisId" + sis_Point, true, true);

                        return null;
                    }
                });
                return null;
            }
        });
    }

    public void bluePayLinePay(final Activity mactivity, final String priceID,final String propsName,
                               final String gameScheme,final String Ext,final String sGameOrder,final String Point)
    {
        DialogInvoke.showLoadingDialog(mactivity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String payMsg) {

                // Same order request as bluePaySms; gameScheme and propsName are used only in the
                // log.
                blueOrderQuery(priceID, Ext, sGameOrder, Point, new ReturnOrder() {

                    @Override
                    public String getOrder(String ledoorder, String currency, String gameOrder, String real_amount) {
                        DialogInvoke.closeLoadingDialog();

                        RecordEventUtil.ledoSdkRecordEvent("BluePay_line_pay",true);
                        LedoSdkLog.i(TAG,"bluePayLinePay::getResult::platorder="+ledoorder+"currency="+currency+ "real_amount="+real_amount+"propsName="+propsName+"gameScheme" + gameScheme,true,true);

                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * 点卡
     * @param mactivity
     * @param propsName
     * @param selectCard
     * @param Ext
     * @param sGameOrder
     * @param Point
     * @param amount
     * @param channel
     */
    public void bluePayCashcard(final Activity mactivity, final String propsName,final String selectCard ,
                                final String Ext,final String sGameOrder,final String Point,final String amount,final String channel)
    {
        DialogInvoke.showLoadingDialog(mactivity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String payMsg) {

                // Unlike the other flows this goes through OrderQuery and the generic Pay_url, so
                // the callback gets only the platform order, with currency, game order and amount
                // null; selectCard and propsName appear only in the log.
                OrderQuery(sGameOrder, Ext, amount, Point, channel, new ReturnOrder() {

                    @Override
                    public String getOrder(String ledoorder, String currency, String gameOrder, String real_amount) {
                        DialogInvoke.closeLoadingDialog();

                        RecordEventUtil.ledoSdkRecordEvent("BluePay_card_pay",true);
                        LedoSdkLog.i(TAG,"bluePayCashcard::getResult::platorder="+ledoorder+"currency=selectCard"+selectCard + propsName,true,true);

                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * 银行卡
     * @param mactivity
     * @param priceID
     * @param propsName
     * @param Ext
     * @param sGameOrder
     * @param Point
     */
    public void bluePayBankCard(final Activity mactivity, final String priceID,final String propsName,
                                final String Ext,final String sGameOrder,final String Point)
    {
        DialogInvoke.showLoadingDialog(mactivity);
        initBluePay(new invokeBluePayinit() {
            @Override
            public String getResult(String payMsg) {

                // Same order request as the SMS and line flows; only the recorded event name and
                // the log text differ.
                blueOrderQuery(priceID, Ext, sGameOrder, Point, new ReturnOrder() {

                    @Override
                    public String getOrder(String ledoorder, String currency, String gameOrder, String real_amount) {
                        DialogInvoke.closeLoadingDialog();

                        RecordEventUtil.ledoSdkRecordEvent("BluePay_bank_pay",true);
                        LedoSdkLog.i(TAG,"bluePayBankCard::getResult::platorder="+ledoorder+"currency="+currency+ "real_amount="+real_amount+"propsName="+propsName,true,true);

                        return null;
                    }
                });
                return null;
            }
        });
    }



    /**
     * Fired with the parsed order once the server answers ret "0"; its return value is never read.
     */
    public interface ReturnOrder{
        public String getOrder( String ledoorder,String currency, String gameOrder, String real_amount);
    }
	
	/**
	 * Sends the generic pay request; mCurrency is forwarded as RequestPay's fifth argument, which
	 * bluePayCashcard fills with its Point.
	 */
	public void OrderQuery(String mGameOrder,String mExt,String mAmount,String mCurrency,String channel,final ReturnOrder listener)
	{
        final String url_pay = mActivity.getResources().getString(mActivity.getResources().getIdentifier("Pay_url", "string", mActivity.getPackageName()));

        NetTaskManager.GetNetManager().RequestPay(url_pay, mGameOrder, mExt, mAmount, mCurrency, channel, new INetTaskListener()
		{
			@Override
			public String getResult(String responseXml)
			{
				String ledoorder = "";

				String result = "";
				// A non-JSON reply or one without ret leaves result as "", which falls to the
				// final branch and sends "ret :" to the game; if only platorder is missing,
				// ledoorder stays "".
				try
				{
					JSONObject jsonObject = new JSONObject(responseXml);
					result = jsonObject.getString("ret");
					ledoorder = jsonObject.getString("platorder");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG,e.toString(), true, true);
				}
								
				// "0" and every code but "109" go back to the game as "ret :<code>". "109" is
				// passed to XmlManager, which also closes the loading dialog here.
				if(result.equals("0"))
				{
                    // The listener runs before the result reaches the game, so its dialog close
                    // and event record happen first.
                    listener.getOrder(ledoorder, null, null, null);
                    LogRecord.GetLogRecord().WriterLog(this.toString() + " platorder: " + ledoorder);
					LedoSdkLog.i(TAG,"OrderQuery::platorder="+ledoorder, true, true);
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :"+result);
				}
				else if(result.equals("109") )
				{
					XmlManager.GetXmlManager().handleResult(result);
					DialogInvoke.closeLoadingDialog();
				}
                else{
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :"+result);
					LedoSdkLog.i(TAG,"OrderQuery fail", true, true);
				}
                return null;
			}

			@Override
			public void onNetInterrupt() {
				// An interruption reports "-1" without calling the listener.
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
			}
        });
	}

    public void blueOrderQuery(String productId,String ext,String gameOrder,String currency,final ReturnOrder listener)
    {
        // Uses the separate Pay_blue_url resource; RequestBluePay takes game order, ext, currency
        // and product id, a different order from this method's parameters.
        final String url_pay = mActivity.getResources().getString(mActivity.getResources().getIdentifier("Pay_blue_url", "string", mActivity.getPackageName()));

        NetTaskManager.GetNetManager().RequestBluePay(url_pay,gameOrder, ext , currency, productId, new INetTaskListener()
        {
            @Override
            public String getResult(String responseXml)
            {
                String ledoorder = "";

                String result = "";
                String real_amount = "";
                String gameorder = "";
                // Shadows the currency parameter, so the listener receives the currency from the
                // reply, not the one sent.
                String currency = "";

                // Fields are read in order, so a reply missing a later field keeps those already
                // read. Example: {"ret":"0","platorder":"A"} fails at real_amount; the catch shows
                // a toast and sends the bare "0" to the game, then the branch below still calls
                // the listener with ("A", "", "", "") and sends "ret :0" as well.
                try
                {
                    JSONObject jsonObject = new JSONObject(responseXml);
                    result = jsonObject.getString("ret");
                    ledoorder = jsonObject.getString("platorder");
                    real_amount = jsonObject.getString("real_amount");
                    currency = jsonObject.getString("currency");
                    gameorder = jsonObject.getString("gameorder");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "获取订单号错误", Toast.LENGTH_LONG).show();
                    NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp(result);
                    LedoSdkLog.w(TAG,"blueOrderQuery::"+ e.toString(), true, true);
                    gameorder = "";
                }

                if(result.equals("0"))
                {
                    listener.getOrder(ledoorder, currency, gameorder, real_amount);
                    LogRecord.GetLogRecord().WriterLog(this.toString() + " platorder: " + ledoorder);
                    LedoSdkLog.i(TAG,"blueOrderQuery::getResult::platorder="+ledoorder, true, true);
                    NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :"+result);
                }
                else{
                    NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :"+result);
                    LedoSdkLog.i(TAG,"blueOrderQuery::getResult::else::ret="+result, true, true);
                }
                return null;
            }

            @Override
            public void onNetInterrupt() {
                NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
            }
        });
    }

	/**
	 * Receives the answer to the request made in initBluePay.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case REQUEST_CODE_ASK_CALL_PHONE:
				for(int i = 0; i < permissions.length; i++){
					String strPermissions = permissions[i];
					// A grant of READ_PHONE_STATE resumes the kept callback; a denial leaves it
					// unused.
					if (strPermissions.equals(Manifest.permission.READ_PHONE_STATE)) {
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
							initBlueSDK(tempPayinitInstance);
						}
					}
					if (strPermissions.equals(Manifest.permission.SEND_SMS)) {
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
						}
					}
				}
	            break;
			default:
	            break;
		}
	}
}
