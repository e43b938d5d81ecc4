/*
 * Static wrappers over the TalveDex library. InitAnalyzerSDK creates the core instance, sets the
 * nation from the device time zone and keeps the context, so it must run before
 * RecordEventOnlyFirstInstall, which passes that context on.
 */
package com.melmemex.icefire;

import android.content.Context;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Util.RecordEventUtil;

public class TalveDex {
	public static Context m_context=null;
	
	public static void InitAnalyzerSDK(Context context)
	{
		TalveDexCore.CreateInstance(context, true);
		String nationStr=AndroidSystemInfo.getTimeZone();
		ExtraDataBean.getExtraDataBean().setNation(nationStr);
		m_context=context;
	}
	
	public static void RemoveAnalyzerSDKInstance() {
		TalveDexCore.RemoveInstance();
	}
	public static void RecordEventManyTimes(String event_name)
	{
		// 一个事件在不同时间多次触发（必须），如：quest
		RecordEventUtil.recordEvent(event_name,true);//通用日志记录
		
	}
	public static void RecordEventOnlyOnce(String event_name)
	{
		// Same call as RecordEventManyTimes, but with false.
		RecordEventUtil.recordEvent(event_name,false);
	}
	public static void RecordEventOnlyFirstInstall(String event_name)
	{
		RecordEventUtil.recordOneTimeUntilEnd(event_name,m_context);
	}
	
}
