/*
 * Sends analytics events to Flurry through static helpers that share process-wide state: the names
 * already sent, a first-install flag and an enable switch. Call checkFirstInstall before logging,
 * because it sets both the flag and the switch. Each LogEvent variant marks the first use of a
 * name with logFirst_, adds firstInstall_ on a first install, opens a session, logs and closes it
 * again. Most variants also append the raw name to a local log file with timing data, writing each
 * name only once per process.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.tortatix.mini.updateengine.AppUpdateManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * 负责Flurry统计事件制定
 */
public class FlurryManager {
	/**
	 * Read from the flurryid string resource in StartSession each time a session starts.
	 */
	private static String flurryid;
    /**
     * Only checkFirstInstall sets this, and only to true, when the artres directory is missing
     * from the assets output directory.
     */
    private static boolean isFirstInstall;
    /**
     * Starts true, so events are sent before checkFirstInstall runs; that call then sets it to
     * true only if the flurryEnable resource equals "1".
     */
    private static boolean FLURRY_ENABLE = true; //打开Flurry
    private static String TAG = "FlurryAgent";
    /**
     * Raw names already seen by any LogEvent overload, so the first call through any overload
     * takes the logFirst_ mark for that name.
     */
    private static ArrayList<String> onceArray = new ArrayList<String>();
    /**
     * Bodies of Lua errors already reported, so LogError sends each distinct body once per
     * process.
     */
    static Vector<String> vRepeat = new Vector<String>();
    // 已统计事件
    private static HashSet<String> flurryLogedEvent = new HashSet<String>();

    /**
     * 300 * 1000 ms is five minutes, so a session restarted within that window continues the
     * previous one.
     */
    public static void StartSession(Context context) {
    	if (!FLURRY_ENABLE) return;
        try {
            FlurryAgent.setContinueSessionMillis(300 * 1000);
            // If the resource lookup throws, no session is started, and the catch below keeps the
            // caller running.
            flurryid = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.flurryid"));
            FlurryAgent.onStartSession(context, flurryid);  // context不一定要用activity
            FlurryAgent.setLogEnabled(false);  // 调试用
            FlurryAgent.setVersionName(String.valueOf(AppUpdateManager.LocalVersion(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void EndSession(Context context) {
    	if (!FLURRY_ENABLE) return;
        try {
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only on the first call for a name in this process; for "LEVEL1" it sends
     * "logFirst_LEVEL1", or "firstInstall_logFirst_LEVEL1" on a first install, and later calls
     * send nothing.
     */
    public static void LogEvent(String str) {
        if (!FLURRY_ENABLE) return;
        try {
            boolean isFirstLog = false;
            String eventName = str;
            if (!onceArray.contains(str)) {
                onceArray.add(str);
                eventName = "logFirst_" + str;
                isFirstLog = true;
            }
            if (isFirstInstall) {
                eventName = "firstInstall_" + eventName;
            }
            if (isFirstLog) {
                StartSession(GameApp.getApp());
            	// The text after the last underscore becomes a parameter: "ONAUTHOK1_12345" is
            	// sent as event "logFirst_ONAUTHOK1" with param "12345", and the logFirst_ prefix
            	// ensures an underscore exists.
            	if (eventName.contains("ONAUTHOK1")) { //第一次认证成功记录userid
            		int firstIndex = eventName.lastIndexOf("_");
            		String str1 = eventName.substring(0, firstIndex);
            		String userid = eventName.substring(firstIndex+1);
            		Map<String, String> keyvalue = new HashMap<String, String>();
            		keyvalue.put("param", userid);
            		FlurryAgent.logEvent(str1, keyvalue);
            	} else {
            		FlurryAgent.logEvent(eventName);
            	}
                // The log file records the raw name without the prefixes.
                flurryLogFile(str);
                EndSession(GameApp.getApp());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the one-argument version, this sends on every call; only the first call for a name
     * gets logFirst_.
     */
    public static void LogEvent(String str, boolean isDownTask) {
        if (!FLURRY_ENABLE) return;
        try {
            String eventName = str;
            if (!onceArray.contains(str)) {
                onceArray.add(str);
                eventName = "logFirst_" + str;
            }
            if (isFirstInstall) {
                eventName = "firstInstall_" + eventName;
            }
            StartSession(GameApp.getApp());
            if (eventName.contains("ONAUTHOK1")) {
            	int firstIndex = eventName.lastIndexOf("_");
        		String str1 = eventName.substring(0, firstIndex);
        		String userid = eventName.substring(firstIndex+1);
        		Map<String, String> keyvalue = new HashMap<String, String>();
        		keyvalue.put("param", userid);
        		FlurryAgent.logEvent(str1, keyvalue);
            } else {
            	FlurryAgent.logEvent(eventName);
            }
            flurryLogFile(str);
            EndSession(GameApp.getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends on every call with the given parameters and writes nothing to the local log file.
     */
    public static void LogEvent(String str, Map<String, String> keyvalue) {
        if (!FLURRY_ENABLE) return;
        try {
            if (!onceArray.contains(str)) {
                onceArray.add(str);
                str = "logFirst_" + str;
            }
            if (isFirstInstall)
                str = "firstInstall_" + str;
            StartSession(GameApp.getApp());
            FlurryAgent.logEvent(str, keyvalue);
            EndSession(GameApp.getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument map version, but it keeps the raw name and records it in the local
     * log file.
     */
    public static void LogEvent(String str, Map<String, String> keyvalue, Boolean isParam) {
        if (!FLURRY_ENABLE) return;
        try {
            String eventName = str;
            if (!onceArray.contains(str)) {
                onceArray.add(str);
                eventName = "logFirst_" + str;
            }
            if (isFirstInstall) {
                eventName = "firstInstall_" + eventName;
            }
            StartSession(GameApp.getApp());
            FlurryAgent.logEvent(eventName, keyvalue);
            flurryLogFile(str);
            EndSession(GameApp.getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //专门用于记录lua逻辑报错，相同错误只上报一次，提供错误和事件记录
    public static void LogError(String eventName, String error, boolean flag){
    	// Strips the first "[LUA ERROR]".length() characters, which is 11, to get the body used as
    	// the duplicate key.
    	if (eventName.isEmpty() || error.isEmpty()){ return; }
		String errorBody = error.substring("[LUA ERROR]".length());
		// Reports only when flag is true and the body is new; the full error, prefix included,
		// goes under the "[LUA_ERROR]" key.
		if (flag && !vRepeat.contains(errorBody))//允许重复并且重复数据里面没有此纪录
		{
			vRepeat.add(errorBody);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("[LUA_ERROR]", error);
			LogEvent(eventName, paramMap);
            LogLuaError(error); 
		}
    }


    public static void LogLuaError(String eventName) {

    }

    /**
     * Reports only the top stack frame; an empty stack trace throws at stackTrace[0], the catch
     * absorbs it, and nothing is sent.
     */
    public static void LogEventException(String str, Throwable throwable) {
        if (!FLURRY_ENABLE) return;
    	try {
    		StackTraceElement[] stackTrace = throwable.getStackTrace();
    		StackTraceElement traceElement = stackTrace[0];
    		String fileName =  traceElement.getFileName();
    		int	lineNumber = traceElement.getLineNumber();
    		String methodName = traceElement.getMethodName();
    		String className = traceElement.getClassName();
    		
    		HashMap<String, String> keyvalue = new HashMap<String, String>();
    		keyvalue.put("description", str);
    		keyvalue.put("file", fileName);
    		keyvalue.put("line", String.valueOf(lineNumber));
    		keyvalue.put("classname", className);
    		keyvalue.put("method", methodName);
            // Goes through the map overload, so the first exception of the process arrives as
            // "logFirst_JAVA_EXCEPTION".
            LogEvent("JAVA_EXCEPTION", keyvalue);
    	} catch (Exception exception) {
    		exception.printStackTrace();
    	}
    }
    
    public static void FlurryError(String s, String st, Throwable throwable) {
        if (!FLURRY_ENABLE) return;
    	try {
    		// onError gets its own session, like the LogEvent variants.
    		StartSession(GameApp.getApp());
    		FlurryAgent.onError(s, st, throwable);
    		EndSession(GameApp.getApp());
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /*
     * 完成计时事件
     */
    public static void EndLogEvent(String eventName){
        // Unlike the other calls, this opens no session around the Flurry call.
        if (!FLURRY_ENABLE) return;
    	try {
    		FlurryAgent.endTimedEvent(eventName);
    		Log.d(TAG ,"EndLogEvent:"+eventName);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    public static void checkFirstInstall() {
        String path = UpdateEngineActivity.getAssetsOutDir() + "/artres";
        File file = new File(path);
        if (!file.exists()) {
            isFirstInstall = true;
        }
        try {
            // Any value other than "1", including null, disables logging; if the lookup throws,
            // FLURRY_ENABLE keeps its current value.
            String temp = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.flurryEnable"));
            if (temp!=null && temp.equals("1"))
                FLURRY_ENABLE = true;
            else
            	FLURRY_ENABLE = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /*******************************************/
    // 已统计事件写入到文件
	private static long s_firstWriteTime = 0;
	/**
	 * Times are in milliseconds and are set when the first event of the process is written;
	 * s_totalTime is measured from that first write.
	 */
	private static long s_lastWriteTime = 0;
	private static long s_totalTime = 0;

	/**
	 * Deletes any earlier log, so each process starts with an empty file.
	 */
	private static void openLogedFile() {
		String path = UpdateEngineActivity.getAssetsOutDir() + "/flurryEventFile.log";
		File file = new File(path);
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Appends one line and creates the directory if needed; write failures are swallowed so
	 * analytics never interrupts the caller.
	 */
	private static void writeFlurryEventFile(String str) {
		String base_file = UpdateEngineActivity.getAssetsOutDir() + "/";
		File base = new File(base_file);
		if (!base.exists()) {
			base.mkdirs();
		}
		FileWriter fw = null;
		BufferedWriter bw = null;
		File playersFile = new File(base_file + "flurryEventFile.log");
		try {
			fw = new FileWriter(playersFile, true);
			bw = new BufferedWriter(fw);
			bw.write(str);
			bw.newLine();
			bw.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * On the first call (empty set) the old file is deleted and the line is "0\t0\tA"; a later
	 * event 1500 ms after it gives "1500\t1500\tB". Null or empty names return false and leave the
	 * timing state unchanged.
	 */
	private static boolean flurryLogFile(String event) {
		if (event != null && !event.equals("")) {
			long ts = 0;
			if (flurryLogedEvent.size() == 0) {
				openLogedFile();// 清除旧文件
				s_firstWriteTime = System.currentTimeMillis();
				s_lastWriteTime = s_firstWriteTime;
				s_totalTime = 0;
			} else {
				// Timing advances even when the event is a duplicate that is not written, so the
				// next written delta is measured from that duplicate.
				ts = System.currentTimeMillis();
				long lastTS = s_lastWriteTime;
				s_lastWriteTime = ts;
				ts = ts - lastTS;
				s_totalTime = s_lastWriteTime - s_firstWriteTime;
			}
			String buf = String.format(Locale.ENGLISH, "%d\t%d\t%s", ts,
					s_totalTime, event);

			// Returns true only when the name was new and its line was written.
			if (!flurryLogedEvent.contains(event)) {
				flurryLogedEvent.add(event);
				writeFlurryEventFile(buf);
				return true;
			}
		}
		return false;

	}
}
