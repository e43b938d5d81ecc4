/*
 * Collects app and device details, the time and the extra-data value into one login report, then
 * queues it on the shared thread pool under the tag LoginMessage. Its singleton has no remove
 * method, so it outlives RemoveInstance. The static fields are refilled on every send.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.ThreadPool;

/**
 * Builds and queues the login report; startup sends it once from TalveDexCore.CreateInstance.
 */
public class LoginMessage
{
	private static LoginMessage loginMessage;
	private static GetInformation getInformation;
	
	/**
	 * Fixed interface id passed to the JsonUtil constructor. Exception reports use LD9999, and
	 * user-defined reports use the caller's event id.
	 */
	private static String INTERFACEID = "LD0000";
	private static String appID;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceResolution;
	private static String deviceCode;
	private static String operator;
	private static String ipAddress;
	private static String mobileNetType;
	private static String loginTime;
	private static String gExtraData;
	
	private LoginMessage() {}
	
	public static LoginMessage getLoginMessage()
	{
		if(loginMessage == null)
		{
			loginMessage = new LoginMessage();
		}
		
		return loginMessage;
	}
	
	//登录消息封装
	public void GetLoginMessageJson()
	{
		try {
			// The GetInformation singleton is fetched again on each call rather than kept from an
			// earlier one.
			getInformation = GetInformation.getGetInformation();
			appID = getInformation.getMetaData("LEDAO_APP_KEY");
			appChannel = getInformation.getMetaData("LEDAO_CHANNEL");
			
			appVersion = getInformation.getAppVersionNameCode();
			
			appSystem = "Android";
			
			deviceSystemVersion = getInformation.getSystemVersion();
			modelCode = getInformation.getDeviceTypeAndName();
			deviceResolution = getInformation.getResolution();
			deviceCode = getInformation.getOnlyAddress(null);
			
			operator = getInformation.getMobileOperator();
			ipAddress = getInformation.getLocalIpAddress();
			mobileNetType = getInformation.getNetworkType();
			loginTime = DateUtil.getDateEN();
			//添加扩展字段
			gExtraData= ExtraDataBean.getExtraDataBean().getExtraData(); 
			
			// After RemoveInstance, getExtraDataBean returns null, so the extra-data line above
			// throws. The catch below prints the error and nothing is queued.
			String strLoginMessge = new JsonUtil(INTERFACEID)
			.appendRaw(appID).appendRaw(appChannel).appendRaw(appVersion).appendRaw(appSystem).appendRaw(deviceSystemVersion)
			.appendRaw(modelCode).appendRaw(deviceResolution).appendRaw(deviceCode).appendRaw(operator)
			.appendRaw(ipAddress).appendRaw(mobileNetType).appendRaw(loginTime).appendRaw(gExtraData)
			.getJson("LoginMessge");
			
			// Event id and amount are null for login reports.
			ThreadPool.getThreadPool().executeThread(strLoginMessge, "LoginMessage", null, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendLoginMessage()
	{
		this.GetLoginMessageJson();
	}
}
