/*
 * Runs one Google Play in-app purchase for a game order and reports the outcome back to the game.
 * onCreate stores the order extras in static fields, binds the billing service and starts
 * IabHelper setup. Once setup succeeds, the inventory query either consumes an item already owned
 * for the requested SKU or starts a new purchase. A new purchase first fetches the SKU price on a
 * background thread, registers an order with the payment server, then launches the Play flow with
 * the server's order number as payload. A bought or owned item of the requested SKU goes through
 * consumeItem, which reports it to the server and consumes it only after an integer reply; the
 * consume callback then signals success and closes the activity, while most failures end in
 * complain or a "-1" result, both of which finish it.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.clashfordawn.googleplay.util.GetAmount;
import com.dorrolin.clashfordawn.googleplay.util.IabHelper;
import com.dorrolin.clashfordawn.googleplay.util.IabResult;
import com.dorrolin.clashfordawn.googleplay.util.Inventory;
import com.dorrolin.clashfordawn.googleplay.util.Purchase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LedoGooglePlayPay extends Activity {
	private static String TAG ="LedoGooglePlayPay";
	boolean mIsPremium = false;
    IabHelper mHelper;
    
    /**
     * Static, so the values from the latest onCreate are seen by every callback and any other
     * instance; mGameorder is also appended to most log tags.
     */
    private static String mGameorder;
	private static String mExt;
	private static String mPurchaseId;
	/**
	 * Channel name sent with every order request in OrderQuery.
	 */
	private static String mPayChannel ="google";

	/**
	 * Set and cleared by mServiceConn; getAmount calls getSkuDetails on it, so the binding from
	 * onCreate must have connected before a price is fetched.
	 */
	private IInAppBillingService mService;
	
	/**
	 * Replaced by each showProgressDialog call, so closeDialog dismisses only the latest dialog.
	 */
	private ProgressDialog xh_pDialog;
	
	/**
	 * Persisted under the preference key "tank": loadData reads it with default 2 and saveData
	 * writes it after a successful consume.
	 */
	int mTank;
	
	/**
	 * Callback for getAmount; it receives the price already converted to minor units as a string,
	 * plus the currency code, and callers ignore the returned string.
	 */
	public interface ReturnPriceAndCurrencyCode {
        String  getPriceAndCurrencyCode(String price, String currencyCode);
        }
	/**
	 * Callback for OrderQuery; it is given the server's platorder value, and only when the server
	 * answered with ret "0".
	 */
	public interface ReturnOrder {
		String  getOrder(String result);
	}
	/**
	 * Request code passed to launchPurchaseFlow.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Tracks the Play billing binding started in onCreate; mService becomes null after a
	 * disconnect.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
		       mService = IInAppBillingService.Stub.asInterface(service);
		   }
		};

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LedoSdkLog.i(TAG,"onCreate::Google_Play_Pay",true,false);
    	
        // Window features have to be requested before setContentView below, which Android enforces
        // by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Layout is found by name at run time; a missing resource yields id 0 and setContentView
        // fails.
        int  curViewResId=this.getResources().getIdentifier("google_play_pay", "layout", getPackageName());
        setContentView(curViewResId);
        Intent intent = getIntent();
		// getExtras() returns null for an intent without extras, so the caller must always supply
		// them or these lines throw.
		mGameorder = intent.getExtras().getString("gameorder");
		mExt = intent.getExtras().getString("ext");
		mPurchaseId = intent.getExtras().getString("purchaseId");
		
	    // Binding to the billing service needs the explicit Play Store package; the connection
	    // arrives asynchronously through mServiceConn.
	    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
	    bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        
        loadData();
		/**
        * base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
        * (that you got from the Market web page). 这里填写Google_Play开发者管理页面中该游戏的公钥
        */
        String base64EncodedPublicKey = "";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(false);
        // Setup is asynchronous; only a successful setup moves on to the inventory query, and a
        // failure ends the activity through complain.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LedoSdkLog.i(TAG+mGameorder,"onCreate::Setup finished",true,false);
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // mHelper is nulled in onDestroy, so a callback arriving after destruction stops
                // here.
                if (mHelper == null) return;
                LedoSdkLog.i(TAG+mGameorder,"Setup successful. Querying inventory.",false,false);
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        StatisticPageTime.getStatisticPageTime().statisticTime("Google_pay_time");
    }

	
	 public void onUpgradeAppButtonClicked(View arg0) {
	        LedoSdkLog.i(TAG,"onUpgradeAppButtonClicked",false,false);
	    }


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;
	   LedoSdkLog.i(TAG+mGameorder,"Query inventory finished."+result+"::inventory  ==  " + inventory,false,false);
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
	   String purchaseId=mPurchaseId;
      Purchase gasPurchase = inventory.getPurchase(purchaseId);

            // An owned item for the requested SKU has not been consumed yet, so it is reported and
            // consumed instead of being bought again.
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
		showProgressDialog();
		consumeItem(inventory.getPurchase(mPurchaseId));
				RecordEventUtil.ledoSdkRecordEvent("Google_not_purchase_consume", true);
				LedoSdkLog.i(TAG+mGameorder,"mGotInventoryListener::Google_not_purchase_consume",true,true);
                return;
            }

           // The dialog stays up through the price and order lookups and is closed just before the
           // Play flow opens.
           showProgressDialog();
           getAmount(new ReturnPriceAndCurrencyCode() {
            public String  getPriceAndCurrencyCode(String price, String currencyCode) {
            // Runs on getAmount's worker thread; price here is already in minor units, e.g. "499"
            // for 4.99.
            OrderQuery(price,currencyCode,new ReturnOrder() {
        	 public String getOrder(String result) {
        		 closeDialog();
        		 String    purchaseId= mPurchaseId;
        		 // The server order number becomes the developer payload, tying the Play purchase
        		 // to this game order.
        		 mHelper.launchPurchaseFlow(LedoGooglePlayPay.this, purchaseId, RC_REQUEST,
	                       		mPurchaseFinishedListener, result);
        		 LedoSdkLog.i(TAG+mGameorder,"invoke launchPurchaseFlow::mpurchaseId="+purchaseId+"RC_REQUEST="+RC_REQUEST+"result="+result,true,true);
        		 return null;
	                }
	              });
			  
                return null;
             }
	       });
           RecordEventUtil.ledoSdkRecordEvent("Google_purchase_item", true);
           LedoSdkLog.i(TAG+mGameorder,"mGotInventoryListener",false,false);
        }
      
    };

	
	 public void onInfiniteGasButtonClicked(View arg0) {
		 if (!mHelper.subscriptionsSupported()) {
	            complain("Subscriptions not supported on your device yet. Sorry!");
	            return;
	        }

	       
	    }

	/**
	 * Receives the Play flow result; a failed purchase closes the activity and returns to the game
	 * without sending a pay result.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
		=new IabHelper.OnIabPurchaseFinishedListener() {
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	        {
	            LedoSdkLog.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase,false,false);
                    if (mHelper == null) return;
	            if (result.isFailure()) {	
	                finish();
	                MainActivity.GetMainActivity().ReturnToGameApp();
	                return;
	            }
	            if (!verifyDeveloperPayload(purchase)) {
	                complain("Error purchasing. Authenticity verification failed.");
	                return;
	            }
                    String    purchaseId=mPurchaseId;
                    // Only a purchase of the requested SKU is consumed; any other SKU gets no
                    // further step here.
                    if (purchase.getSku().equals(purchaseId)) 
                    {
                        showProgressDialog();
                        consumeItem(purchase);
                        try {	        	
				RecordEventUtil.ledoSdkRecordEvent("Google_purchase_consume", true);
				LedoSdkLog.i(TAG+mGameorder,"mPurchaseFinishedListener::Purchase is gas. Starting gas consumption.",true,false);
				LedoSdkLog.i(TAG+mGameorder,"mPurchaseFinishedListener::Purchase is gas. Starting gas consumption.::purchase="+purchase+"::result="+result,false,true);
			} catch (Exception e) {
				if(e!=null){
					LedoSdkLog.w(TAG+mGameorder, "mPurchaseFinishedListener::Purchase is gas. Starting gas consumption."+e.toString(), false, true);
				}
			}
                    }
                    
                
	        }
	    };
	

	/**
	 * Last step of a purchase: a successful consume reports "0" to the game through the network
	 * manager's root, a failed one goes through complain, and both paths then close the dialog and
	 * finish.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
	        new IabHelper.OnConsumeFinishedListener() {
	        public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (mHelper == null) return;
	            if (result.isSuccess()) {
	               
	                saveData();
                	NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("0");
                     LedoSdkLog.i(TAG+mGameorder,"AlipayResult:SDK_PAY_FLAG:Google Play Pay Success!",true,false);
             	    LedoSdkLog.i(TAG+mGameorder,"AlipayResult:SDK_PAY_FLAG:Google Play Pay Success!::purchase="+purchase+"::result="+result,false,true);
	            }
	            else {
	                complain("Error while consuming: " + result);
            	    LedoSdkLog.i(TAG+mGameorder,"Error while consuming: "+"::purchase="+purchase+"::result="+result,false,true);

	            }
	           
	             closeDialog();
                     finish();
	        
	        }
	    };

    
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing and nulling mHelper lets the billing listeners above detect destruction
        // through their null checks.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    /**
     * Shared failure exit: shows the message, logs it, closes this activity and hands control back
     * to the game.
     */
    void complain(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        LedoSdkLog.i(TAG,"complain::"+message,true,true);
        finish();
        MainActivity.GetMainActivity().ReturnToGameApp();

    }

       void saveData() {
	       // commit writes synchronously, so the value is stored before the consume listener sends
	       // the success result.
	       SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
	       spe.putInt("tank", mTank);
	       spe.commit();
	       LedoSdkLog.i(TAG,"Saved data: tank = " + String.valueOf(mTank),false,false);
    }

    void loadData() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        mTank = sp.getInt("tank", 2);
        LedoSdkLog.i(TAG,"Loaded data: tank = " + String.valueOf(mTank),false,false);
  }
    /**
     * Looks up the price of mPurchaseId through getSkuDetails with billing API version 3 and the
     * "inapp" type on a new thread, so the listener and everything it starts also run on that
     * thread.
     */
    public void getAmount(final ReturnPriceAndCurrencyCode listener){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				LedoSdkLog.i(TAG+mGameorder,"getAmount::start",true,true);
				ArrayList<String> skuList = new ArrayList<String>();
				 skuList.add(mPurchaseId);
				 Bundle querySkus = new Bundle();
				 querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            try {
            	Bundle skuDetails = mService.getSkuDetails(3, 
      	    	      	    	   getPackageName(), "inapp", querySkus);
      	    	      	    	// With a non-zero response code the listener is never called.
      	    	      	    	int response = skuDetails.getInt("RESPONSE_CODE");
						      	   if (response == 0) {
							      	    ArrayList<String> responseList
							      	       = skuDetails.getStringArrayList("DETAILS_LIST");
							      	    // The listener runs once for each entry that parses.
							      	    for (String thisResponse : responseList) {
							      	        JSONObject object;
											try {
												object = new JSONObject(thisResponse);
										      	    String price = object.getString("price");
										      	    String currencyCode = object.getString("price_currency_code");
										      	    // price in minor currency units
										      	    int mTotalFee=(int) (100*Double.valueOf(GetAmount.getPrice(price)));
										      	    price=String.valueOf(mTotalFee);
										      	    listener.getPriceAndCurrencyCode(price,currencyCode);
										      	 LedoSdkLog.i(TAG+mGameorder,"price:"+price+"currencyCode:"+currencyCode+responseList.toString(),true,true);
											} catch (Exception e) {
												 if (e != null) {
													 e.printStackTrace();
													LedoSdkLog.w(TAG+mGameorder, "getAmount"+e.toString(), true, true);
												}
												// A price that cannot be read ends the payment as failed.
												MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
												LedoGooglePlayPay.this.finish();
											}
							      	      
				      	    	      	}
					      	       }
						      	  
            } catch (RemoteException e) {
            			
				// A failed binder call is only logged, and the listener is not called.
				if (e != null) {
					e.printStackTrace();
					LedoSdkLog.w(TAG+mGameorder, "getAmount::run"+e.toString(), true, true);
				}
            }
            RecordEventUtil.ledoSdkRecordEvent("Google_get_amount", true);
			}
		}).start();
    	    	    
		}

    /**
     * Registers the payment with the game's server at the Pay_url string resource, sending the
     * order, ext, amount in minor units, currency and channel.
     */
    public void OrderQuery(String price,String currencyCode,final ReturnOrder listener){

		int  Url_idResId=this.getResources().getIdentifier("Pay_url", "string", getPackageName());
		String  url_pay=   getResources().getString(Url_idResId);
		final String amount=price;
		final String currency=currencyCode;
		NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt, amount,currency,mPayChannel,new INetTaskListener() {
		
		// Expects JSON with ret and platorder, e.g. {"ret":"0","platorder":"P1"} passes "P1" to
		// the listener; a parse error leaves ret empty, so no purchase flow starts.
		public String getResult(String result) {
		String   ret = "";
		String   platorder="";
	                
		try {
			JSONObject object = new JSONObject(result);
			 platorder = object.getString("platorder");
			 ret = object.getString("ret");
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(LedoGooglePlayPay.this, "获取订单号错误", Toast.LENGTH_LONG).show();
			LedoSdkLog.w(TAG+mGameorder, "orderquery::getResult::"+e.toString(), true, true);
		}
        if (ret.equals("0")) {
        	   
       	        	listener.getOrder(platorder);
       
                }
		LedoSdkLog.i(TAG+mGameorder,"orderquery::getResult::"+"result="+result,true,true);
		return null;
		                
		}
		
		// A network interruption resends the identical request with this same listener, with no
		// retry limit.
		public void onNetInterrupt() {
		NetTaskManager.GetNetManager().RequestPay(url_pay, mGameorder, mExt, amount,currency,mPayChannel, this);
		                
		}
		});
		 }

	/**
	 * Reports the purchase and its price to the server before consuming it, so the item is
	 * consumed only after the server accepts the report.
	 */
	private void consumeItem(Purchase rPurchase) {
		final Purchase purchase=rPurchase;
		    getAmount(new ReturnPriceAndCurrencyCode() {
				@Override
				public String getPriceAndCurrencyCode(String price,
						String currencyCode) {
					NetTaskManager.GetNetManager().RequestGooglePlayPay(purchase, price,new INetTaskListener() {
						@Override
						public String getResult(String res) {
							// The server counts as successful when it replies with any optionally
							// signed integer string, e.g. "0" or "-1"; text like "error" counts as
							// failure.
							boolean requestSuccess=res.matches("-?\\d+");
								    if (requestSuccess) {
								      // The consume result goes to mConsumeFinishedListener, which
								      // sends the success result.
								      mHelper.consumeAsync(purchase, mConsumeFinishedListener);
								      
								      
								    }
								    else{
								    	try {
											// The rejected item stays unconsumed, so a later
											// inventory query finds it owned and retries it
											// through the owned-item path.
											MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
											LedoGooglePlayPay.this.finish();
										} catch (Exception e) {
											LedoSdkLog.i(TAG,"consumeItem::getResult::"+e.toString(),true,true);
										}
					                      
								    }
								    LedoSdkLog.i(TAG,"consumeItem::getResult"+"requestSuccess="+requestSuccess+"res="+res,true,true);
								    return null;
						            
						 }
						@Override
						public void onNetInterrupt() {
							try {
								// An interrupted report is treated as failure, unlike OrderQuery,
								// which retries.
								MainActivity.GetMainActivity().ReturnPayResultToGameApp("-1");
								LedoGooglePlayPay.this.finish();
							} catch (Exception e) {
								if (e != null) {
									LedoSdkLog.w(TAG, e.toString(), true, true);
								}
							}
							
						}
						            
					});
					return null;
				}
				});
	}
	public void showProgressDialog(){
		// Title and message come from string resources found by name; any lookup failure is caught
		// and logged, and no dialog is shown.
		try {		
			int  DialogShowProgressTitleIdResId=this.getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName());
			String DialogShowProgressTitle=   getResources().getString(DialogShowProgressTitleIdResId);

			int  DialogShowprogressMessageIdResId=this.getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName());
			String DialogShowprogressMessage=   getResources().getString(DialogShowprogressMessageIdResId);

			xh_pDialog = new ProgressDialog(this); 
			xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  			
			xh_pDialog.setTitle(DialogShowProgressTitle);
			xh_pDialog.setMessage(DialogShowprogressMessage);
			xh_pDialog.setIndeterminate(false);
			xh_pDialog.setCancelable(false);
			xh_pDialog.show();
		} catch (Exception e) {
			 if (e != null) {
					LedoSdkLog.w(TAG, e.toString(), true, true);
			}
		}
		
	}
	public void closeDialog(){
		try {
			// Errors, including a dialog that was never created, are caught and logged.
			xh_pDialog.dismiss();
		} catch (Exception e) {
			 if (e != null) {
					LedoSdkLog.w(TAG, e.toString(), true, true);
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        orientation = getResources().getConfiguration().orientation;
	}
}
