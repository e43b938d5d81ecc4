/*
 * Queues analytics events through DataBaseUtil and flushes them as user-defined messages from a
 * repeating timer that runs its work on the main thread. It also keeps a start-up counter and
 * first-launch one-time flags in a private SharedPreferences file. recordEvent writes rows, and
 * sendMessageAtInterval reads and clears them once eventTimerStart is running; each call to
 * eventTimerStart starts one more timer. recordOneTimeUntilEnd sends only after recordOneStartUp
 * has set the counter to 1.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.TalveDex.Message.UserDefinedMessage;
import com.dorrolin.androidClient.sdkevent.EventType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts events in tb_eventType and sends them every 2 s as type 0001 messages: an event recorded
 * once is stored as -2, sent as 1 and kept as -1; a repeated event is sent with its count and its
 * row deleted.
 */
public class RecordEventUtil {
	
	/**
	 * Name of the SharedPreferences file shared by the start-up counter and the one-time event
	 * flags.
	 */
	public static String ONETIMEEVENTTAG = "oneTimeEvent";
	
	//记录事件，isRepeat为false时只记录一次
	public static void recordEvent(String eventID, boolean isRepeat){
		// Nothing is recorded while the database is unavailable.
		if(DataBaseUtil.dbIsNull()){
			return;
		}
		if(isRepeat){
			DataBaseUtil.updateEventToDB(eventID);
		}else if(DataBaseUtil.selectEventByID(eventID) == 0){
			DataBaseUtil.insertEventWithID(eventID, -2);
		}
	}
	
	//定时器一直运行，每2秒在主线程上发送事件表中的事件
	public static void eventTimerStart(){
		final Handler handler = new Handler(Looper.getMainLooper());
		// A daemon timer with no initial delay, so the first flush is immediate; the handler moves
		// each run onto the main looper, so database and send calls never run on the timer thread.
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						sendMessageAtInterval();
					}
				});
			}
		}, 0L, 2000L);
	}
	
	private static void sendMessageAtInterval(){
		// -500 is DataBaseUtil's ERROR_CODE; 0 means an empty table.
		if(DataBaseUtil.selectEventAmount() <= 0){
			return;
		}
		List<EventType> eventList = DataBaseUtil.selectAllRecord();
		if(eventList == null){
			return;
		}
		for(EventType eventType : eventList){
			// A -2 row is sent once with amount 1, then updated into the -1 state, which both
			// branches skip from then on.
			if(eventType.getEventAmount() == -2){
				UserDefinedMessage.getUserDefinedMessage().sendUserDefinedMessage(eventType.getEventID(), 1);
				DataBaseUtil.updateEventToDB(eventType.getEventID());
			}else if(eventType.getEventAmount() != -1){
				UserDefinedMessage.getUserDefinedMessage().sendUserDefinedMessage(eventType.getEventID(), eventType.getEventAmount());
				DataBaseUtil.deleteEventByID(eventType.getEventID());
			}
		}
	}
	
	//首次启动时每个事件只发送一次
	public static void recordOneTimeUntilEnd(String eventName, Context context){
		SharedPreferences oneTimePreference = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);
		// Sends only during the first launch, while the counter is 1. On later launches the
		// counter is 2, so even an event never seen before is not sent.
		if(oneTimePreference.getInt("FristStartUp", 0) == 1 && oneTimePreference.getInt(eventName, 0) == 0){
			oneTimePreference.edit().putInt(eventName, 1).commit();
			UserDefinedMessage.getUserDefinedMessage().sendUserDefinedMessage(eventName, 1);
		}
	}
	
	//启动次数标记：首次启动为1，之后为2
	public static void recordOneStartUp(Context context){
		SharedPreferences oneTimePreference = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);
		int hasOpened = oneTimePreference.getInt("FristStartUp", 0);
		// The counter goes 0→1 on the first start and 1→2 on the second, then stays at 2.
		if(hasOpened < 2){
			oneTimePreference.edit().putInt("FristStartUp", hasOpened + 1).commit();
		}
	}
}
