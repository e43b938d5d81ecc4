/*
 * Starts and stops the library's shared singletons. CreateInstance builds the helpers before the
 * startup record and the login report that read them. RemoveInstance clears them, and report
 * builders called after that find no extra-data instance.
 */
package com.TalveDex.Interface;

import android.content.Context;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.CrashDispose;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.DataBaseUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.TalveDex.Util.ThreadPool;

public class TalveDexCore
{
	/**
	 * isExceptionEnable must be non-null because the if statement unboxes it. The crash helper is
	 * created either way, but init runs only when the flag is true.
	 */
	public static void CreateInstance(Context context, Boolean isExceptionEnable)
	{
		GetInformation.createGetInformation(context);
		ThreadPool.createThreadPool();
		DBHelper.createDBHelper(context);
		DataBaseUtil.createSQLitDatabase();
		ExtraDataBean.createExtraDataBean();
		CrashDispose.createCrashDispose(context);
		// Called for its side effect: the first creation of this singleton starts the event timer.
		UserDefinedMessage.getUserDefinedMessage();
		//启动时记录一次启动
		RecordEventUtil.recordOneStartUp(context);
		//上传登录消息
		LoginMessage.getLoginMessage().sendLoginMessage();
		//按参数开启异常收集功能
		if(isExceptionEnable)
		{ 
			CrashDispose.getCrashDispose().init();
		}
	    
	}
	
	public static void RemoveInstance()
	{
		GetInformation.removeGetInformation();
		ThreadPool.removeThreadPool();
		ExtraDataBean.removeExtraDataBean();
		CrashDispose.removeCrashDispose();
		UserDefinedMessage.removeUserDefinedMessage();
		DBHelper.removeDBHelper();
		DataBaseUtil.removeSQLitDatabase();
	}
	
}
