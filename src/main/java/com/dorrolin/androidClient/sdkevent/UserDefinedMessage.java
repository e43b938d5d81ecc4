/*
 * Holds the singleton that reporting code calls to send events and logs, along with static fields
 * for device and app details and the log host. The first getUserDefinedMessage call creates the
 * instance, starts the upload timer through RecordEventUtil.eventTimerStart and then runs
 * getCurrentUrl.
 */
package com.dorrolin.androidClient.sdkevent;

public class UserDefinedMessage {
	
	private static UserDefinedMessage userDefinedMessage;
	private static String logUrl = "log-collector.example";
	private static String onlyOneStartCode;
	private static String modelCode;
	private static String deviceCode;
	private static String deviceSystemVersion;
	private static String mobileNetType;
	private static String operator;
	private static String deviceResolution;
	private static String afterCSIP;
	private static String eventTime;
	private static String appChannel;
	private static String appCode;
	private static String appSystem;
	private static String appVersion;
	private static String evAmount;
	private GetInformation getInformation;
	
	/**
	 * 使用单例模式
	 * @return
	 */
	public static UserDefinedMessage getUserDefinedMessage(){
		if(userDefinedMessage == null){
			// Assigned before eventTimerStart, so the getUserDefinedMessage call inside it returns
			// this instance instead of recursing.
			userDefinedMessage = new UserDefinedMessage();
			RecordEventUtil.eventTimerStart();
			getCurrentUrl();
		}
		return userDefinedMessage;
	}
	
	/**
	 * 移除userDefinedMessage
	 */
	public static void removeUserDefinedMessage(){
		if(userDefinedMessage != null){
			// Only drops the reference; the running timer is not stopped, and the next
			// getUserDefinedMessage call starts another one.
			userDefinedMessage = null;
		}
	}
	
	private UserDefinedMessage(){
		
	}

	
	/**
	 * 自定义消息获取json
	 */
	protected synchronized void getUserDefinedMessageJson(String eventData, String eventID, String appType,String gameID){
	}
	
	private static void getCurrentUrl(){
	}
	
	protected void sendUserDefinedMessage(String evID, int amount){
	}
	
	public void sendUserLog(String logCode, String logDetail){
	}
}
