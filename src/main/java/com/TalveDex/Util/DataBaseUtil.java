/*
 * Static access to the event count table through one shared SQLiteDatabase. createSQLitDatabase
 * opens it from the DBHelper singleton, which must already exist. The other methods read and write
 * tb_eventType while holding the DB_LOCK monitor. Errors are swallowed: the select methods return
 * ERROR_CODE or null instead. updateEventToDB raises an event's count, inserting a row with 1 the
 * first time.
 */
package com.TalveDex.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrolin.androidClient.sdkevent.EventType;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {
	private static SQLiteDatabase db;
	/**
	 * Every table method synchronizes on this constant, so the read-then-write in updateEventToDB
	 * cannot interleave with other calls in this class.
	 */
	public static final String DB_LOCK = "db_lock";
	public static DBHelper dbHelper;
	/**
	 * Returned by the select methods when a query throws, so a failure is told apart from a real
	 * count of zero.
	 */
	private static final int ERROR_CODE = -500;

	public static void createSQLitDatabase() {
		if (db == null) {
			dbHelper = DBHelper.getDBHelper();
			db = dbHelper.getReadableDatabase();
		}
	}

	public static void removeSQLitDatabase() {
		if (db != null) {
			db = null;
		}
	}

	public static SQLiteDatabase getSQLitDatabase() {
		return db;
	}

	public static boolean dbIsNull(){
		if(getSQLitDatabase() == null){
			return true;
		}
		return false;
	}
	
	public static void updateEventToDB(String eventID) {
		synchronized (DB_LOCK) {
			try {
				int amount = selectEventByID(eventID);
				// A failed lookup stops here, so no insert or update is tried after the table
				// could not be read.
				if (amount == ERROR_CODE) {
					return;
				}
				// selectEventByID gives 0 when no row matches, so a new row starts at 1. Otherwise
				// SQL raises the stored count, e.g. 4 becomes 5.
				if (amount == 0) {
					insertEventWithID(eventID, 1);
				} else {
					getSQLitDatabase().execSQL(
							"UPDATE tb_eventType SET et_amount = et_amount+1 "
									+ "WHERE et_id = ? ", new Object[] { eventID });
				}
			} catch (Exception e) {}
		}
	}

	public static void insertEventWithID(String eventID, int amount) {
		synchronized (DB_LOCK) {
			try {
				getSQLitDatabase().execSQL(
						"INSERT INTO tb_eventType" + "(et_id,et_amount) "
								+ "values (?,?)",
						new Object[] { eventID, amount });
			} catch (Exception e) {
			}
		}
	}

	//查询表中记录条数
	public static int selectEventAmount() {
		synchronized (DB_LOCK) {
			int num = 0;
			try {
				String sql = "SELECT COUNT(et_id) FROM tb_eventType";
				Cursor cursor = getSQLitDatabase().rawQuery(sql, null);
				// COUNT yields a single row, so this loop reads one value.
				while (cursor.moveToNext()){
					num = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				return ERROR_CODE;
			}
			return num;
		}
	}

	//根据事件ID查询该事件记录的次数
	public static int selectEventByID(String eventID) {
		synchronized (DB_LOCK) {
			int num = 0;
			try {
				String sql = "SELECT et_amount FROM tb_eventType WHERE et_id = ? ";
				Cursor cursor = getSQLitDatabase().rawQuery(sql,
						new String[] { eventID });
				// et_id is the primary key, so at most one row matches. With none, num stays 0.
				while (cursor.moveToNext()){
					num = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				return ERROR_CODE;
			}
			return num;
		}
	}
	
	//删除事件名 这是一条记录
	public static void deleteEventByID(String eventID) {
		synchronized (DB_LOCK) {
			try {
				String sql = "DELETE From tb_eventType WHERE et_id = ? ";
				getSQLitDatabase().execSQL(sql, new Object[] { eventID });
			} catch (Exception e) {
			}
		}
	}
	
	//读取全部记录
	public static List<EventType> selectAllRecord() {
		synchronized (DB_LOCK) {
			List<EventType> records = null;
			try {
				records = new ArrayList<EventType>();
				String sql = "SELECT * FROM tb_eventType";
				Cursor cursor = getSQLitDatabase().rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					int amount = cursor.getInt(1);
					EventType event = new EventType(id, amount);
					records.add(event);
				}
				cursor.close();
			} catch (Exception e) {
				// If reading fails midway, the rows already built are dropped and null is returned
				// instead of a partial list.
				return null;
			}
			return records;
		}
	}
}
