/*
 * Single SQLiteOpenHelper for the event database. createDBHelper builds it once and later returns
 * the same object. getDBHelper returns it, or null before creation and after removeDBHelper.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private static DBHelper dbHelper;

	private static String DATABASENAME = "LedoPlatformSDK";
	private static int DATABASEVERSION = 1;
	
	private DBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	
	public static DBHelper createDBHelper(Context context){
		if(dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	public static void removeDBHelper(){
		if(dbHelper != null){
			dbHelper = null;
		}
	}
	
	public static DBHelper getDBHelper(){
		return dbHelper;
	}
	//创建tb事件记录表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. et_id is the primary key, so each
		// event id has at most one row holding its count.
		String sqlT = "create table tb_eventType(et_id varchar(20) primary key not null," +
				"et_amount interger not null)";
		db.execSQL(sqlT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
