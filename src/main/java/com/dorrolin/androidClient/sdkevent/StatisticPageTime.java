/*
 * Times how long a page stays open: a call with a page name starts the clock, and a call with a
 * null or empty name reports the elapsed seconds for the last page and resets. State lives in
 * static fields, so every instance shares one running timer.
 */
package com.dorrolin.androidClient.sdkevent;

import com.dorrolin.androidClient.Interface.LedoCore;

public class StatisticPageTime {
	
	private static StatisticPageTime mStatisticPageTime;
	private static String mPageName;
	private static long mTime;
	
	public static StatisticPageTime getStatisticPageTime(){
		if(mStatisticPageTime == null){
			mStatisticPageTime = new StatisticPageTime();
		}
		return mStatisticPageTime;
	}
	
	public static void removeStatisticPageTime(){
		if(mStatisticPageTime != null){
			mStatisticPageTime = null;
		}
	}
	
	public void statisticTime(String pageName){
		try
		{
			if(pageName != null && !"".equals(pageName)){
				mPageName = pageName;
				mTime = System.currentTimeMillis();
			}else{
				long currentTime = System.currentTimeMillis();
				if(mTime == 0 || mPageName ==null){
					return;
				}
				// Whole seconds by integer division: a start at 10000 ms and an end at 12999 ms
				// give "2".
				String timeUse = String.valueOf((currentTime-mTime)/1000L);
				String gameID = null;
				LedoCore.GetInstance();
				gameID = LedoCore.gameID_;
				if(gameID != null){
					UserDefinedMessage.getUserDefinedMessage().getUserDefinedMessageJson(mPageName, timeUse,"0003",gameID);
				}
				mTime = 0;
				mPageName = null;	
			}
		}catch(Exception e){
			
		}
	
	}
}
