/*
 * Turns the framework's pay request into a LedoCore pay call for the "ldaz" channel. payForProduct
 * reads the order fields from extraDict and, in debug mode, logs each one with the access token
 * masked. It then normalises and format-checks a few of them and passes only the activity, order
 * number, item id and item name to pay. The pay listener ignores its result, so no pay outcome is
 * reported back through this class.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;

import java.util.HashMap;

import fendebex.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP {
	public PluginIAP() {
		_channelName = "ldaz";
	}

	@Override
	public void releaseData() {
		super.releaseData();
	}
	
	@Override
	public void payForProduct(final HashMap<String, String> extraDict) {
		// A null map skips the purchase silently, and no listener is told.
		if (extraDict == null) {
			return;
		}
		
		String orderNo = extraDict.get("orderNo");
		String itemId = extraDict.get("itemId");
		String itemName = extraDict.get("itemName");
		String itemNum = extraDict.get("itemNum");

		String strPrice = extraDict.get("price");
		String str_serviceID = extraDict.get("serviceID");
		String str_payType = extraDict.get("payType");
		
		String str_roleName = extraDict.get("roleName");
		String str_roleID = extraDict.get("roleID");
		String str_rate = extraDict.get("rate");
		String str_roleLevel = extraDict.get("roleLevel");
		
		String str_userID = extraDict.get("userID");
		String access_token = extraDict.get("accessToken");
		String str_payCallBackURL = extraDict.get("payCallbackURL");
		String str_appName = extraDict.get("appName");
		
        String itemKind = "";
		try {
			// A missing itemKind key yields null here, not the empty string set above.
			itemKind = extraDict.get("itemKind");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each field is logged as its value or as "null"; the token's value is never printed, only
		// "***".
		if (_isDebugMode){
			Log.d(_channelName, "payForProduct");
			if (orderNo == null){
				Log.d(_channelName, "orderNo: null");
			}
			else {
				Log.d(_channelName, "orderNo: " + orderNo);
			}
			
			if (itemId == null){
				Log.d(_channelName, "itemId: null");
			}
			else {
				Log.d(_channelName, "itemId: " + itemId);
			}
			
			if (itemName == null){
				Log.d(_channelName, "itemName: null");
			}
			else {
				Log.d(_channelName, "itemName: " + itemName);
			}
			
			if (itemNum == null){
				Log.d(_channelName, "itemNum: null");
			}
			else {
				Log.d(_channelName, "itemNum: " + itemNum);
			}
			
			if (strPrice == null){
				Log.d(_channelName, "price: null");
			}
			else {
				Log.d(_channelName, "price: " + strPrice);
			}
			
			if (str_serviceID == null){
				Log.d(_channelName, "serviceID: null");
			}
			else {
				Log.d(_channelName, "serviceID: " + str_serviceID);
			}
			
			if (str_payType == null){
				Log.d(_channelName, "payType: null");
			}
			else {
				Log.d(_channelName, "payType: " + str_payType);
			}
			
			if (str_roleName == null){
				Log.d(_channelName, "roleName: null");
			}
			else {
				Log.d(_channelName, "roleName: " + str_roleName);
			}
			
			if (str_roleID == null){
				Log.d(_channelName, "roleID: null");
			}
			else {
				Log.d(_channelName, "roleID: " + str_roleID);
			}
			
			if (str_rate == null){
				Log.d(_channelName, "rate: null");
			}
			else {
				Log.d(_channelName, "rate: " + str_rate);
			}
			
			if (str_roleLevel == null){
				Log.d(_channelName, "str_roleLevel: null");
			}
			else {
				Log.d(_channelName, "str_roleLevel: " + str_roleLevel);
			}
			
			if (str_userID == null){
				Log.d(_channelName, "userID: null");
			}
			else {
				Log.d(_channelName, "userID: " + str_userID);
			}
			
			if (access_token == null){
				Log.d(_channelName, "accessToken: null");
			}
			else {
				Log.d(_channelName, "accessToken: ***");
			}
			
			if (str_payCallBackURL == null){
				Log.d(_channelName, "payCallbackURL: null");
			}
			else {
				Log.d(_channelName, "payCallbackURL: " + str_payCallBackURL);
			}
			
			if (str_appName == null){
				Log.d(_channelName, "appName: null");
			}
			else {
				Log.d(_channelName, "appName: " + str_appName);
			}
			
			if (itemKind == null){
				Log.d(_channelName, "itemKind: null");
			}
			else {
				Log.d(_channelName, "itemKind: " + itemKind);
			}
		}
		
		// orderNo and itemName are forced non-null, but itemId is not, so a missing itemId reaches
		// pay as null.
		if (orderNo == null){
			orderNo = "";
		}

		// Single-digit item ids are padded to two digits
		if (itemId != null && !itemId.equals("")){
			int itemID = Integer.valueOf(itemId).intValue();
			if (itemID > 0 && itemID < 10){
				itemId = "0"+itemId;
			}
		}
		
		if (itemName == null){
			itemName = "";
		}
		
		if (itemNum != null && !itemNum.equals("")){
			// This parse only checks the format: a non-numeric itemNum, price or roleLevel throws
			// NumberFormatException and aborts the purchase before pay.
			Integer.valueOf(itemNum).intValue();
		}
		
		if (strPrice != null && !strPrice.equals("")){
			Float.valueOf(strPrice).floatValue();
		}
		
		// nPayID stays -1 when serviceID is missing or empty.
		int nPayID = -1;
		if (str_serviceID != null && !str_serviceID.equals("")){
			nPayID = Integer.valueOf(str_serviceID).intValue();
		}
		
		if (str_roleLevel != null && !str_roleLevel.equals("")){
			Integer.valueOf(str_roleLevel).intValue();
		}
		
		if (str_payCallBackURL == null){
			str_payCallBackURL = "";
		}
		
		// Any non-empty callback URL counts as valid; its form is not checked.
		boolean isValidCallbackUrl = false;
		if (str_payCallBackURL.equals("")){
			isValidCallbackUrl = false;
		}
		else{
			isValidCallbackUrl = true;
		}
		
		LedoCore.GetInstance().pay(_activity, orderNo, itemId, itemName, new LedoOnPayListener() {
			@Override
			public void onPayResult(Bundle data) {
			}
		});
	}
	
	@Override
	public String getPluginVersion() {
		return "1.0.3";
	}
	
	@Override
	public boolean isSupportFunction() {
		// Reports support unconditionally.
		return true;
	}
}
