/*
 * Builds a pre-sign payment message for IpaynowPlugin, has the server sign it, and starts the
 * plugin with the signed message. setResult stores the order number, amount, subject and body,
 * which WecharPay puts into PreSignMessageUtil together with fixed fields and the current time.
 * The message is URL-encoded and posted to the encrypt URL. A reply with ret "0" passes the plain
 * pre-sign string, joined by & to lastMD5Result, to the plugin; any other reply shows an error
 * toast.
 */
package com.dorrolin.androidClient.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayThirdPlatFromWecharPay extends IFragment{
	private static String mPlatorder;
	/**
	 * Kept as a string and passed unchanged as mhtOrderAmt.
	 */
	private static String mAmount;
	private String mRequsetData, mEncryptUrl, mSubject, mBody, mNotifyUrl;
	private IFragment fragment = this;
	/**
	 * Kept in a field because getResult needs the plain, unencoded message to build the string it
	 * hands to the plugin.
	 */
	private String preSignStr = null;
	private Boolean IsFirstUse = true;
	
	public void setResult(String platorder, String amount, String subject, String body) {
		mPlatorder = platorder;
		mAmount = amount;
		mSubject = subject;
		mBody = body;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(
				getActivity().getResources().getIdentifier("pay_wechar_pay", "layout", getActivity().getPackageName()), container, false);
		return root;
	}
	
	public void WecharPay() {
		// Both URLs come from string resources looked up through MainActivity.GetMainActivity
		// rather than getActivity.
		mEncryptUrl = MainActivity.GetMainActivity().getResources().getString(
				MainActivity.GetMainActivity().getResources().getIdentifier("pay_wechar_encrypt_url", "string", MainActivity.GetMainActivity().getPackageName()));
		mNotifyUrl = MainActivity.GetMainActivity().getResources().getString(
				MainActivity.GetMainActivity().getResources().getIdentifier("pay_wechar_notify_url", "string", MainActivity.GetMainActivity().getPackageName()));
		PreSignMessageUtil preSign = new PreSignMessageUtil();
		preSign.appId = "YOUR_IPAYNOW_APP_ID";// 固定
		preSign.mhtOrderNo = mPlatorder;// 商户订单号
		preSign.mhtOrderName = mSubject;// 订单名称
		preSign.mhtOrderType = "01";// 固定值
		preSign.mhtCurrencyType = "156";// 固定值
		preSign.mhtOrderAmt = mAmount;// 商户订单金额
		preSign.mhtOrderDetail = mBody;// 商品描述
		preSign.mhtOrderTimeOut = "3600";// 失效时间,单位为秒
		// Gives a 14-digit local timestamp from year down to seconds.
		preSign.mhtOrderStartTime = 
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());// 订单开始时间
		preSign.notifyUrl = mNotifyUrl;
		preSign.mhtCharset = "UTF-8";
		preSign.payChannelType = "13";
		preSign.mhtReserved = "test";
		preSignStr = preSign.generatePreSignMessage();
		// The request carries the URL-encoded form, while preSignStr keeps the plain form for the
		// final message.
		mRequsetData = MerchantTools.urlEncode(preSignStr);
		
		NetTaskManager.GetNetManager().RequestWechatPay(fragment, mRequsetData, mEncryptUrl, 
				new INetTaskListener() {
				// Keeps this listener so the retry in the dialog callback can pass it again.
				final INetTaskListener that = this;
				
				public void onNetInterrupt() {
					// Retries only when the user confirms, as often as the network keeps failing.
					showConfirmDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetTaskManager.GetNetManager().RequestWechatPay(fragment, mRequsetData, mEncryptUrl, that);
						}
					});
				}
				
				public String getResult(String result) {
					// Both start empty, so if parsing fails before ret is read, ret stays "" and
					// the else branch shows the error toast instead of throwing.
					String ret = "";
					String lastMD5Result = "";
		
					try {
						JSONObject object = new JSONObject(result);
						ret = object.getString("ret");
						lastMD5Result = object.getString("lastMD5Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (ret.equals("0")) {
						// 服务器加签名成功，并返回了签名字符串
						final String needcheckmsg = preSignStr + "&" + lastMD5Result;
		
						// 网络请求成功
						IpaynowPlugin.pay(getActivity(), needcheckmsg);
					} else {
						Toast.makeText(getActivity(), "报文错误", Toast.LENGTH_LONG).show();
					}
					
					return null;
				}
		});
	}
}
