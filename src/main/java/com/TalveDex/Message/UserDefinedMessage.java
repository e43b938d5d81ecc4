/*
 * Builds user-defined event reports: either a counter event with an amount or a log event with a
 * string value. Both go through getUserDefinedMessageJson, which gathers app and device details,
 * the time, the message type, the amount and the extra-data value. It uses the caller's event id
 * as the JsonUtil id and queues the result on the shared thread pool under a tag chosen by message
 * type.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.RecordEventUtil;
import com.TalveDex.Util.ThreadPool;

public class UserDefinedMessage
{
	private static UserDefinedMessage userDefinedMessage;
	private static String appKey;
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
	private static String eventTime;
	private static String userDefinedType;
	private static String eventAmount;
	private static String gExtraData;
	private GetInformation getInformation;
	
	private UserDefinedMessage() 
	{
	}
	
	/**
	 * The event timer starts only on the first creation, and again on the first creation after
	 * removeUserDefinedMessage.
	 */
	public static UserDefinedMessage getUserDefinedMessage()
	{
		if(userDefinedMessage == null)
		{
			userDefinedMessage = new UserDefinedMessage();
			//在首次创建实例的时候才启动计时
			RecordEventUtil.eventTimerStart();
		}
		
		return userDefinedMessage;
	}
	
	public static void removeUserDefinedMessage()
	{
		if(userDefinedMessage != null)
		{
			userDefinedMessage = null;
		}
	}
	
	//自定义消息封装
	public void getUserDefinedMessageJson(String eventId, String messageType, String amount)
	{
			// Unlike the other report builders, this method has no try block. Any exception
			// reaches the caller, including the null that getExtraDataBean returns after
			// RemoveInstance.
			getInformation = GetInformation.getGetInformation();
			appKey = getInformation.getMetaData("LEDAO_APP_KEY");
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
			eventTime = DateUtil.getDateEN();
			userDefinedType = messageType;
			eventAmount = amount;
			//添加扩展字段
			gExtraData= ExtraDataBean.getExtraDataBean().getExtraData(); 
			
			String eventData = new JsonUtil(eventId)
			.appendRaw(appKey).appendRaw(appChannel).appendRaw(appVersion).appendRaw(appSystem).appendRaw(deviceSystemVersion)
			.appendRaw(modelCode).appendRaw(deviceResolution).appendRaw(deviceCode).appendRaw(operator)
			.appendRaw(ipAddress).appendRaw(mobileNetType).appendRaw(eventTime).appendRaw(userDefinedType)
			.appendRaw(eventAmount).appendRaw(gExtraData)
			.getJson("UserDefinedMessage");
			
			//根据用户传过来的数据类型，进行不同的处理
			if(messageType.equals("0001"))
			{
				// Type 0001 is queued as UserMessage. Any other type, such as 0004 from the log
				// method, goes as UserDefinedMessage. The event id and amount are passed too,
				// unlike in login and exception reports.
				ThreadPool.getThreadPool().executeThread(eventData,  "UserMessage", eventId, amount);
			}
			else
			{
				ThreadPool.getThreadPool().executeThread(eventData, "UserDefinedMessage", eventId, amount);
			}
			
	}
	
	//自定义计数事件
	public void sendUserDefinedMessage(String strEventID, int amount)
	{
		// The int is converted to text, so sendUserDefinedMessage("buy", 3) sends amount "3" with
		// type 0001 and tag UserMessage.
		this.getUserDefinedMessageJson(strEventID, "0001", String.valueOf(amount));
	}
	
	//自定义日志事件 String
	public void sendUserDefinedLogMessage(String eventID, String value)
	{
		this.getUserDefinedMessageJson(eventID, "0004", value);
	}
}
