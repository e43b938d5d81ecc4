/*
 * Keeps one SQLiteOpenHelper for the event database, created by createDBHelper and read back by
 * getDBHelper, which DataBaseUtil uses to open the database; its single table keeps a count per
 * event id.
 */
package com.dorrolin.androidClient.sdkevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	* dbHelper:DBHelper类实例，构造函数私有，通过createDBHelper创建
	* DATABASENAME:数据库的名字
	* DATABASEVERSION:数据库的版本号
	*/
	private static DBHelper dbHelper;
	private static String DATABASENAME = "LedoOverseasSdkEvent";
	private static int DATABASEVERSION = 1;
	
	private DBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
		
	}
	
	/**
	 * 创建DBHelper单例
	 * context Activity的context 
	 */
	public static DBHelper createDBHelper(Context context){
		// Only the first call's context is used; later calls return the same helper until
		// removeDBHelper clears it.
		if(dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	/**
	 * 移除DBHelper
	 */
	protected static void removeDBHelper(){
		 if(dbHelper != null){
			 // Only clears the reference; an open database is not closed here.
			 dbHelper = null;	
		 }
	}
	
	/**
	 * 获得dbHelper实例
	 * 
	 */
	protected static DBHelper getDBHelper(){
		return dbHelper;
	}


	/**
	* onCreate:重写父类的方法，创建表
	*/
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表用来保存事件 id和发生的次数
		db.execSQL("create table tb_eventType(et_id varchar(20) primary key not null,et_amount interger not null)");
	}
	
	/**
	* onUpgrade:重写父类的方法，数据库升级
	*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
