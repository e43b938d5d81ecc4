/*
 * Runs the counting queries on tb_eventType through one cached SQLiteDatabase, which
 * createSQLitDatabase must open from the DBHelper singleton before any query. Each query holds
 * DB_LOCK, so the read-then-write in updateEventToDB is not interleaved with other calls; the
 * nested locks are reentrant. Failures are swallowed: counts return ERROR_CODE, the record list
 * returns null, and writes do nothing.
 */
package com.dorrolin.androidClient.sdkevent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于操作数据库进行的增删改查操作
 */
public class DataBaseUtil {
	
	private static SQLiteDatabase db;
	private static final int ERROR_CODE = -500;
	protected static final String DB_LOCK = "db_lock";
	protected static DBHelper dbHelper;
	
	/**
	 * 创建数据库
	 */
	public static void createSQLitDatabase(){
		// Requires DBHelper.createDBHelper to have run first, otherwise getDBHelper returns null
		// and this call throws.
		if(db == null){
			dbHelper = DBHelper.getDBHelper();
			db = dbHelper.getReadableDatabase();
		}
	}
	
	/**
	 * 移除数据库
	 */
	public static void removeSQLitDatabase(){
		if(db != null){
			db = null;
		}
	}
	
	/**
	 * 
	 * 获取数据库实例。
	 * 
	 */
	protected static SQLiteDatabase getSQLitDatabase(){
		return db;
	}
	
	/**
	 * 判断数据库是否存在
	 * 	
	 */
	public static boolean dbIsNull(){
		if(getSQLitDatabase() == null){
			return true;
		}
		return false;
	}
	
	/**
	 * 事件次数的更新操作
	 */
	protected static  void updateEventToDB(String id){
		synchronized(DB_LOCK){
			try{
				// Example: a stored 3 becomes 4, a missing id is inserted with 1, and a -2
				// first-click marker becomes -1.
				int amount = selectEventByID(id);
				if(amount == ERROR_CODE){
					//数据库查询异常
				}else if(amount == 0){
					//数据库中没有，直接插入一个新的事件
					insertEventWithID(id,1);
				}else{
					//数据库中有，更新该事件的发生次数
					getSQLitDatabase().execSQL("UPDATE tb_eventType SET et_amount = et_amount+1 WHERE et_id = ? ",new Object[]{id});			
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 插入新的事件记录
	 * @param id
	 * @param amount
	 */
	protected static void insertEventWithID(String id,int amount){
		synchronized(DB_LOCK){
			try{
				//事件插入到表中
				getSQLitDatabase().execSQL("INSERT INTO tb_eventType(et_id,et_amount) values (?,?)",new Object[]{id,amount});
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 不同事件种类的总数量
	 */
	protected static int selectEventAmount(){
		int amount = 0;
		synchronized(DB_LOCK){
			try{
				// If the database reference is null, the exception is caught and ERROR_CODE is
				// returned.
				Cursor cursor = getSQLitDatabase().rawQuery("SELECT COUNT(et_id) FROM tb_eventType",null);
				while(cursor.moveToNext()){
					amount = cursor.getInt(0);
				}
				cursor.close();
			}catch(Exception e){
				return ERROR_CODE;
			}
			
			return amount;
		}
	}
	
	/**
	 * 根据id查询事件的发生的数量
	 * @param id
	 * @return
	 */
	protected static int selectEventByID(String id){
		int amount = 0;
		synchronized(DB_LOCK){
			try{
				Cursor cursor = getSQLitDatabase().rawQuery("SELECT et_amount FROM tb_eventType WHERE et_id = ? ",new String[]{id});
				// With no matching row, amount stays 0, which callers read as not stored.
				while(cursor.moveToNext()){
					amount = cursor.getInt(0);
				}
				cursor.close();
			}catch(Exception e){
				return ERROR_CODE;
			}
			return amount;
		}
	}
	
	/**
	 * 删除表中已经发送的记录
	 * @param id
	 */
	protected static void deleteEventByID(String id){
		synchronized(DB_LOCK){
			try{
				getSQLitDatabase().execSQL("DELETE From tb_eventType WHERE et_id = ? ",new Object[]{id});
				
			}catch(Exception e){
				
			}
		}
	}
	
	
	/**
	 * 查询表中的所有记录并返回其列表
	 * @return
	 */
	protected static List<EventType> selectAllRecord(){
		synchronized(DB_LOCK){
			try{
				List<EventType> eventList = new ArrayList<EventType>();
				Cursor cursor = getSQLitDatabase().rawQuery("SELECT * FROM tb_eventType", null);
				while(cursor.moveToNext()){
					// Column 0 is et_id and column 1 is et_amount, following the column order in
					// DBHelper's create statement.
					String id = cursor.getString(0);
					int amount = cursor.getInt(1);
					EventType event = new EventType(id,amount);
					eventList.add(event);
				}
				cursor.close();
				return eventList;
			}catch(Exception e){
				// Null signals failure; an empty table gives an empty list.
				return null;
			}
		}	
	}
}
