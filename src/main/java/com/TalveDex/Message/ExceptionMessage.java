/*
 * Builds crash and exception reports and queues each one on the shared thread pool under the tag
 * ExceptionMessage. Each send method turns its input into text and passes it, with a platform
 * label and an event type, to exceptionMessageJson. That method adds app and device details, the
 * time, an encoded copy and a digest of the text, and the extra-data value. The static fields are
 * rewritten by each call and hold only the last report's values.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.Base64Util;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.Md5Util;
import com.TalveDex.Util.ThreadPool;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionMessage
{
	private static String gInterfaceId;
	private static String gAppID;
	private static String gAppChannel;
	private static String gAppVersion;
	private static String gAppSystem;
	private static String gDeviceSystemVersion;
	private static String gModelCode;
	private static String gDeviceResolution;
	private static String gDeviceCode;
	private static String gOperator;
	private static String gIpAddress;
	private static String gMobileNetType;
	private static String gExceptionTime;
	private static String gExceptionType;
	private static String gExceptionData;
	private static String gExceptionMD5Data;
	private static String gExtraData;
	private static ExceptionMessage gExceptionMessage;
	
	public static ExceptionMessage getExceptionMessage()
	{
		if(gExceptionMessage == null)
		{
			gExceptionMessage = new ExceptionMessage();
		}
		
		return gExceptionMessage;
	}
	
	//异常封装
	public void exceptionMessageJson(String AppSystem, String eventType, String exception)
	{
		// Any failure is caught and printed, and then no report is queued. This includes the null
		// that getExtraDataBean returns after RemoveInstance.
		try {
			gInterfaceId = "LD9999";
			gAppID = GetInformation.getGetInformation().getMetaData("LEDAO_APP_KEY");
			gAppChannel = GetInformation.getGetInformation().getMetaData("LEDAO_CHANNEL");
			
			gAppVersion = GetInformation.getGetInformation().getAppVersionNameCode();
			
			gAppSystem = AppSystem;
			
			gDeviceSystemVersion = GetInformation.getGetInformation().getSystemVersion();
			gModelCode = GetInformation.getGetInformation().getDeviceTypeAndName();
			gDeviceResolution = GetInformation.getGetInformation().getResolution();
			gDeviceCode = GetInformation.getGetInformation().getOnlyAddress(null);
			
			gOperator = GetInformation.getGetInformation().getMobileOperator();
			gIpAddress = GetInformation.getGetInformation().getLocalIpAddress();
			gMobileNetType = GetInformation.getGetInformation().getNetworkType();
			gExceptionTime = DateUtil.getDateEN();
			gExceptionType = eventType;
			// The raw text is sent only in encoded form, alongside a digest of the same raw text.
			gExceptionData = Base64Util.encodeBase64(exception);
			gExceptionMD5Data = Md5Util.GetMD5Code(exception);
			//添加扩展字段
			gExtraData= ExtraDataBean.getExtraDataBean().getExtraData();
			
			String strExceptionMessge = new JsonUtil(gInterfaceId)
			.appendRaw(gAppID).appendRaw(gAppChannel).appendRaw(gAppVersion).appendRaw(gAppSystem).appendRaw(gDeviceSystemVersion)
			.appendRaw(gModelCode).appendRaw(gDeviceResolution).appendRaw(gDeviceCode).appendRaw(gOperator)
			.appendRaw(gIpAddress).appendRaw(gMobileNetType).appendRaw(gExceptionTime).appendRaw(gExceptionType)
			.appendRaw(gExceptionData).appendRaw(gExceptionMD5Data).appendRaw(gExtraData)
			.getJson("ExceptionMessge");
			
			// The last two arguments are null here, while user-defined events pass an event id and
			// an amount in those places.
			ThreadPool.getThreadPool().executeThread(strExceptionMessge, "ExceptionMessage", null, null);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendExceptionMessage(String throwable)
	{
		// Calling toString on a String returns it unchanged. A null argument throws here, before
		// any report is built.
		exceptionMessageJson("Android", "captureException", throwable.toString());
	}
	
	public void sendExceptionMessage(Throwable throwable)
	{
		Writer mWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mWriter);
		Throwable mThrowable = throwable;
		// printStackTrace already writes the Caused by chain, so each cause appears again. For A
		// caused by B, the text holds A's trace with B under it, then B's trace alone.
		while (mThrowable != null) {
			mThrowable.printStackTrace(mPrintWriter);
			mThrowable = mThrowable.getCause();
		}
		try {
			mWriter.close();
			mPrintWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// StringWriter keeps its contents after close, so toString still returns the full text.
		exceptionMessageJson("Android", "captureException", mWriter.toString());
	}
	
	public void sendCrashMessage(String crash)
	{
		exceptionMessageJson("Android", "catchException", crash.toString());
	}
	
	public void sendLuaCrashMessage(String lua)
	{
		// Only the platform label differs from sendCrashMessage.
		exceptionMessageJson("Android_Lua", "catchException", lua.toString());
	}
	
	
}
