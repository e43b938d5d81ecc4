/*
 * Records SDK events in the event table and uploads them on a timer. A first click of an event is
 * stored with marker -2, repeat clicks count up from 1, and every 2 seconds the timer posts a
 * message whose Handler runs sendMessageAtInterval to send rows and clean them up. Separately,
 * SharedPreferences under ONETIMEEVENTTAG track the launch count and which once-only events were
 * sent.
 */
package com.dorrolin.androidClient.sdkevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含SDK用来记录 点击事件 和应用启动时间的方法
 *
 */
public class RecordEventUtil {
	
	//定时器消息的what值
	public static final int TIMERUN = 1;
	//保存记录了SDK中第一次启动的启动信息
	public static String ONETIMEEVENTTAG = "oneTimeEvent";
	
	
	//对SDK的单次事件（点击事件）进行记录并写入数据库
	//eventID：事件ID
	//isRepeat：是否重复点击
	public static void ledoSdkRecordEvent(String eventID, boolean isRepeat){
		try
		{
			// Events are dropped until DataBaseUtil.createSQLitDatabase has opened the database.
			if(DataBaseUtil.dbIsNull()){
				return;
			}
			//首次点击
			if(isRepeat == false){
				// -500 is the same value as DataBaseUtil's error code.
				int amount = DataBaseUtil.selectEventByID(eventID);
				if(amount == -500){
					//数据库异常
					return;
				}else if(amount == 0){
					//数据库中没有 插入新的事件
					DataBaseUtil.insertEventWithID(eventID,-2);
				}else {
					//数据库中有 不进行操作
					return;
				}
				//重复点击
			}else{
				DataBaseUtil.updateEventToDB(eventID);
			}
		}catch(Exception e){
			
		}
	}
	
	//定时器一直运行 定期将事件表中的事件发送到服务器
    protected static void eventTimerStart(){
		Timer timer = new Timer();
		// When reached from getUserDefinedMessage, the instance is already assigned, so this call
		// returns it without starting another timer.
		UserDefinedMessage.getUserDefinedMessage();
		// The no-argument Handler binds to the calling thread's Looper, so database work and
		// sending run on that thread; calling this from a thread without a Looper throws.
		final Handler handler = new Handler() { //Handler处理发送过来的消息
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == TIMERUN) {
					sendMessageAtInterval();
				}
			}
		};
		TimerTask task = new TimerTask() { //定义一个计时器
			public void run() {
				Message message = new Message(); //定义一个消息
				message.what = TIMERUN;
				handler.sendMessage(message);
			}
		};
		// The first tick is immediate, then one follows every 2000 ms; each call creates a new
		// Timer thread.
		timer.schedule(task, 0L, 2000L); //处理定时器，参数：定时器任务，延时执行时间，按照间隔时间执行--单位是ms
	}
    
	//逐个将点击时间和启动时间发送到服务器
	private static void sendMessageAtInterval(){
		List<EventType> eventList = new ArrayList<EventType>();
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		//查询事件中是否有事件
		int amount = DataBaseUtil.selectEventAmount();
		if(amount == -500){
			//查询数据库事件表中事件的数量失败
			return;
		}
		
		if(amount == 0){
			//当前事件表中没有事件
			return;
		}
		eventList = DataBaseUtil.selectAllRecord();
		if(eventList == null){
			//查询表中的所有记录失败
			return;
		}
		Iterator<EventType> it = eventList.iterator();
		while(it.hasNext()){
			EventType eventType = it.next();
			//首次点击的事件
			if(eventType.getEventAmount() == -2){
				userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(), 1);
				DataBaseUtil.updateEventToDB(eventType.getEventID());
				continue;
			}
			//不用上传的事件
			if(eventType.getEventAmount() == -1){
				continue;
			}
			 // Positive counts are sent and the row is deleted, so counting restarts at 1 on the
			 // next repeat click.
			 userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(),eventType.getEventAmount());
			 //删除表中已经发送的记录
			 DataBaseUtil.deleteEventByID(eventType.getEventID());
			 continue;
		}
		
	}
	
	//一次生命周期内记录一次事件
	//eventName：事件名称
	//context：上下文
	protected static void ledoSdkRecordOneTimeUntilEnd(String eventName,Context context){
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
	 	SharedPreferences oneTimePreference = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);
	 	int isExistOrNot = oneTimePreference.getInt(eventName, 0);
	 	int hasOpened = oneTimePreference.getInt("FristStartUp", 0);
	 	// FristStartUp is 1 only during the first launch, after recordOneStartUp has run once;
	 	// then each event name is flagged and sent once, and calls on later launches send nothing.
	 	if(hasOpened == 1){// 第一次启动
	 		if(isExistOrNot == 0){
	    	 	SharedPreferences.Editor editorForBackup = oneTimePreference.edit();
	        	editorForBackup.putInt(eventName, 1);
	        	// commit writes synchronously, so the flag is stored before the event is sent.
	        	editorForBackup.commit();
	        	userDefinedMessage.sendUserDefinedMessage(eventName,1);
	    	}
	        else{
	        	System.out.println("已经存在");
	        }
	    }else if (isExistOrNot == 2){
	   		System.out.println("非第一次启动。");
	    }
	}
	
	protected static void recordOneStartUp(Context context){
		UserDefinedMessage.getUserDefinedMessage();
		SharedPreferences oneTimePreference = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);
	 	int hasOpened = oneTimePreference.getInt("FristStartUp", 0);
	 	// Moves the launch counter from 0 to 1 to 2 and then leaves it, so it must run once per
	 	// launch, before ledoSdkRecordOneTimeUntilEnd.
	 	if(hasOpened == 0){//首次启动
	 		SharedPreferences.Editor editorFor = oneTimePreference.edit();
	 		editorFor.putInt("FristStartUp", 1);
	 		editorFor.commit();
	 	}else if(hasOpened == 1){ /// 第二次启动
	 		SharedPreferences.Editor editorFor = oneTimePreference.edit();
	 		editorFor.putInt("FristStartUp", 2);
	 		editorFor.commit();
	 	}
	}
}
