/*
 * Drives file downloads for the update flow through an async HTTP client and reports each outcome
 * to UpdateEngineActivity and to native code. In batch mode, DownloadOneFileAsyn collects relative
 * names, which are resolved against the prefix and directory set by InitUrlAndDestdir.
 * StartDownload then issues them all on a ten-thread pool, and OnDownloadSuc and OnDownloadFailed
 * count results against the batch size to detect completion. StartDownloadUrl fetches single URLs
 * on a second pool and keeps each key's caller index in map_image. AsynGetInfoFromUrl posts JSON
 * on that same second pool. All state is static and shared by every caller.
 */
package com.tortatix.mini.updateengine;

import android.util.Log;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.loopj.wanmei.android.http.JsonHttpResponseHandler;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.NativeCrashManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AsynFileDownloader {
	
	/**
	 * Pending relative file names. StartDownload requests every entry but never removes any, so
	 * Clear must run before queuing a new batch or earlier names are fetched again.
	 */
	static Vector<String> m_DownloadList = new Vector<String>();
	static String m_UrlPrefix;
	static String m_DestDir;
	static int m_DownloadSucCnt = 0;
	static int m_DownloadFailCnt = 0;
	/**
	 * Batch size captured by StartDownload. Completion fires once successes plus failures reach
	 * it: with 3 queued, 2 successes and 1 failure give 3, which triggers the failed-completion
	 * notice.
	 */
	static int m_TotalCnt = 0;
	/**
	 * Last index passed to StartDownloadUrl; the value for each key is kept in map_image.
	 */
	static int m_Index = 0;
	/**
	 * Maps a StartDownloadUrl key to its caller index. The entry is removed at the first success
	 * or failure report, so a key reused while still in flight is overwritten and only one of its
	 * two completions is reported.
	 */
	static Map<String, Integer> map_image = new HashMap<String, Integer>();
	static Map<String, Object> map_Thread = new HashMap<String, Object>();
	/**
	 * Batch pool, created lazily with ten threads. ShutDown sets it back to null so the next
	 * StartDownload builds a fresh one.
	 */
	static ThreadPoolExecutor m_ThreadPool = null;
	
	/**
	 * Separate ten-thread pool for StartDownloadUrl and AsynGetInfoFromUrl, released by
	 * DownLoadShutDown.
	 */
	static ThreadPoolExecutor m_DownLoadThreadPool = null;
	
	static void Clear() {
		m_DownloadList.clear();
	}
	
	static void ShutDown()
	{
		if (m_ThreadPool!=null)
		{
			// shutdown stops the pool from accepting new work but lets already queued requests
			// run.
			m_ThreadPool.shutdown();
			m_ThreadPool = null;
		}
	}
	
	static void DownLoadShutDown()
	{
		if (m_DownLoadThreadPool!=null)
		{
			m_DownLoadThreadPool.shutdown();
			m_DownLoadThreadPool = null;
		}
	}
	
	static void InitUrlAndDestdir(String urlPrefix, String destDir)
	{
		m_UrlPrefix = urlPrefix; 
		m_DestDir = destDir;
	}
	
	static void DownloadOneFileAsyn(String strFile)
	{
		m_DownloadList.add(strFile);
	}
	
	static void OnDownloadSuc(String strUrl)
	{
		m_DownloadSucCnt++;
		Log.d("main",   Thread.currentThread().getName() +" download success m_TotalCnt:" +m_TotalCnt+ strUrl + " cnt: " + m_DownloadSucCnt);
		nativeNotifyDownFileSuc(strUrl);
		// Compared with <= so completion still fires if callbacks outnumber the recorded total.
		// Any earlier failure turns the final notice into the failed variant.
		if (m_TotalCnt<=(m_DownloadSucCnt + m_DownloadFailCnt)) {
			Log.d("main",   "download completed ! cnt:  " + m_DownloadSucCnt + "failed: " + m_DownloadFailCnt);
			if (m_DownloadFailCnt>0) {
				nativeNotifyCompletedFailed();
			} else {
				nativeNotifyCompleted();
			}

		}
	}
	
	static void OnDownloadFailed(String strUrl)
	{
		m_DownloadFailCnt++;
		Log.d("main",   "download failed m_TotalCnt:" +m_TotalCnt + strUrl + " cnt: " + m_DownloadFailCnt);
		nativeNotifyDownFileFail(strUrl);
		// Reaching the total from this path always ends with the failed-completion notice.
		if (m_TotalCnt<=(m_DownloadSucCnt + m_DownloadFailCnt)) {
			Log.d("main",   "download completed ! cnt:  " + m_DownloadSucCnt + "failed: " + m_DownloadFailCnt);
			nativeNotifyCompletedFailed();
		}
	}
	
	static void OnDownloadSizeChanged(int notifaysize, String strUrl)
	{
		Log.d("main",   "download OnDownloadSizeChanged  notifysize:" + notifaysize + " " +strUrl);
		nativeNotifyDownSizeChanged(notifaysize, strUrl);
	}
	
	static void StartDownload()
	{
		m_DownloadFailCnt = 0;
		m_DownloadSucCnt = 0;
		// Counters and total are reset for each batch. With an empty list, no request is issued
		// from here.
		m_TotalCnt = m_DownloadList.size();
		
        if (m_ThreadPool==null)
        	m_ThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);  
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.setThreadPool(m_ThreadPool);
        for ( String strFile : m_DownloadList ) {
        	Log.d("main",  "download file url :" + m_UrlPrefix + strFile);
        	// The handler gets the relative name and destination directory, and returns the name
        	// as strUrl in each callback. The callbacks forward to UpdateEngineActivity, not
        	// straight to the On* methods above.
        	client.get( m_UrlPrefix + strFile, new BinaryHttpResponseHandler(strFile, m_DestDir) {
                @Override
                public void onSuccess(int statusCode, String strUrl) {
        				UpdateEngineActivity.NotifyDownloadSuc(strUrl);        				
                }
                
                @Override
                public void onNotifySize(int notifysize, String strUrl) {
                		UpdateEngineActivity.NotifyDownloadSize(notifysize, strUrl);
        		}
  
                @Override
                public void onFailure(Throwable error, String strUrl) {
                	Class ThrowableType = error.getClass();
                	String tag = "No space left on device"; 
                	// Exact class comparison, so IOException subclasses are not treated as
                	// out-of-space even when their message matches.
                	if(ThrowableType == IOException.class 
                			&& error.toString().indexOf(tag) != -1)
                	{
                		String strmessage="";
                		try {
							strmessage = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
						} catch (Exception e) {
							e.printStackTrace();
							// Built-in fallback text used when the resource lookup throws.
							strmessage = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
						}
                		UpdateEngineActivity.NotifyDownloadNoSpace(strUrl, strmessage);
                		FlurryManager.LogEvent("EVENT_NO_SPACE_LEFT_ON_DEVICE");
                	}
                    // Out-of-space failures fall through to here, so they are also reported as
                    // ordinary failures unless the name is null or empty.
                    if(strUrl == null)
                    	return;
                    if(strUrl.isEmpty())
                    	return;
                    NativeCrashManager.SDXLLog("StartDownload onFailure error=" + error.toString() +",urlkey = " + strUrl); 
                	UpdateEngineActivity.NotifyDownloadFailed(strUrl);
                }
                
            });
        }
	}
	
	public static void StartDownloadUrl(String Url, String strPath, String urlKey, int nTimeOut, int index)
	{
		if (null == m_DownLoadThreadPool) {
			m_DownLoadThreadPool = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(10);
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.setThreadPool(m_DownLoadThreadPool);
		client.setTimeout(nTimeOut);
		
		m_Index = index;
		map_image.put(urlKey, m_Index);
		
		client.get(Url, new BinaryHttpResponseHandler(urlKey,
				strPath + "/") {
			@Override
			public void onSuccess(int statusCode, String curUrlKey) {
				int nIndex = 0;
				// A missing entry means the key was already reported, and then nothing is sent.
				Integer integer = map_image.get(curUrlKey);
				if(null != integer) {
					nIndex = integer;
					UpdateEngineActivity.NotifyUrlDownloadSuc(curUrlKey, nIndex);
					map_image.remove(curUrlKey);
				}				
			}

			@Override
			public void onFailure(Throwable error, String curUrlKey) {

				Class ThrowableType = error.getClass();
				String tag = "No space left on device";
				if (ThrowableType == IOException.class
						&& error.toString().indexOf(tag) != -1) {
					// If the activity reports that it handled the out-of-space case, returning
					// here skips the generic failure report and leaves the key in map_image.
					if(UpdateEngineActivity.NotifyUrlDownloadNoSpace(curUrlKey))
						return;
					String strmessage="";
            		try {
						strmessage = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
					} catch (Exception e) {
						e.printStackTrace();
						strmessage = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
					}
            		UpdateEngineActivity.NotifyDownloadNoSpace(curUrlKey, strmessage);
				}
					
				
				// As in the batch path, out-of-space failures continue here and are also reported
				// as failures.
				if(curUrlKey == null)
			    	return;
			    if(curUrlKey.isEmpty())
			    	return;
			    NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() +",urlkey = " + curUrlKey); 
			    int nIndex = 0;
				Integer integer = map_image.get(curUrlKey);
				if(null != integer) {
					nIndex = integer;
					UpdateEngineActivity.NotifyUrlDownloadFailed(curUrlKey, nIndex);
					map_image.remove(curUrlKey);
				}
			}
			
			@Override
			public void onNotifySize(int notifysize, String curUrlKey) {
				UpdateEngineActivity.NotifyUrlDownloadSize(notifysize, curUrlKey);
			}
		});
	}
	
	public static void  AsynGetInfoFromUrl(String Url, String strInfo, int nTimeOut)
	{
		
		try
		{
			if (null == m_DownLoadThreadPool) {
				m_DownLoadThreadPool = (ThreadPoolExecutor) Executors
						.newFixedThreadPool(10);
			}
				
		    // A null strInfo throws here and the catch below handles it, so no request is sent.
		    StringEntity entity = new StringEntity(strInfo.toString(), "utf-8"); //解决中文乱码问题  

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json");
			client.setThreadPool(m_DownLoadThreadPool);
			client.setTimeout(nTimeOut);
	
			// The response is ignored: the success handler is empty and failures fall to the
			// handler's defaults.
			client.post(GameApp.getApp(), Url, entity , "application/json;charset=utf-8" , new JsonHttpResponseHandler() {
		        @Override
		        public void onSuccess(JSONObject response) {
		        }
	
		    });	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Implemented by the native library; these pass per-file and batch-level results to it.
	 */
	native static void nativeNotifyDownSizeChanged(int notifaysize, String strUrl);
	native static void nativeNotifyDownFileFail(String Url);
	native static void nativeNotifyDownFileSuc(String Url);
	native static void nativeNotifyCompleted();
	native static void nativeNotifyCompletedFailed();
}
