/*
 * Uploads files to Qiniu storage and downloads files over HTTP, creating the upload manager, HTTP
 * client and thread pool lazily as static state on first use. Each network result is handed to
 * GameApp.mView.queueEvent, so the GameJNILib native callback runs from that view's event queue
 * rather than from the network callback thread.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class qiniumanager {

	static	AsyncHttpClient m_httpClient;
	static UploadManager m_uploadManager;
	static ThreadPoolExecutor m_QiniuThreadPool;
	public static void initQiniu() {
		// Sets the upload chunk size to 256 * 1024 = 262144 bytes and the put threshold to 524288
		// bytes, with a connect timeout of 10 and a response timeout of 60.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024).putThreshhold(512 * 1024)
				.connectTimeout(10).responseTimeout(60).build();
		m_uploadManager = new UploadManager(config);
	}
	public static void UploadFile(String path,String key,String token) {
		// Lazy init lets UploadFile work even if initQiniu was never called.
		if(m_uploadManager == null){
			initQiniu();
		}
		m_uploadManager.put(path, key,token, new UpCompletionHandler() {
			
			@Override
			public void complete(final String key, final ResponseInfo info, JSONObject arg2) {
				Log.i("qiniu", key+",\r\n"+info+",\r\n"+arg2);
				GameApp.mView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						// Reports only the key and whether the response was OK to native code.
						GameJNILib.OnQiniuUploadResult(key, info.isOK());
						
					}
				});
			}
		},null);
		
	}
	public static void DownloadFile(String videoUrl, String videoPath, final String videoName,int nTimeout) {
		if (m_QiniuThreadPool == null) {
			m_QiniuThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
		}
		if(m_httpClient == null){
			m_httpClient = new AsyncHttpClient();
		}
		// The header, pool and timeout are set on the one shared client on every call, so the
		// timeout from the latest call applies to all of its later requests.
		m_httpClient.addHeader("Content-Type", "application/octet-stream");
		m_httpClient.setThreadPool(m_QiniuThreadPool);
		m_httpClient.setTimeout(nTimeout);
		m_httpClient.get(videoUrl, new BinaryHttpResponseHandler(videoName, videoPath+"/"){

			@Override
			public void onSuccess(int arg0, final String arg1) {
				// The role id is the digits before the first underscore, so "42_clip" gives 42. A
				// name without "_" gives 0, and a non-numeric prefix makes parseInt throw.
				int iIndex = videoName.indexOf("_");
				// 获取角色id
				final int iRoleID = iIndex != -1 ? Integer.parseInt(videoName.substring(0, iIndex)) : 0;

				GameApp.mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						GameJNILib.OnQiniuDownloadSuccess(arg1, iRoleID);
					}
				});
			} 

			@Override
			public void onFailure(final Throwable error, final String strKey){
				Class<?> errorClass = error.getClass();
				// Matches only an exact IOException class, not subclasses, whose text reports a
				// full device.
				if (IOException.class == errorClass && error.toString().indexOf("No space left on device") != -1) {
					String pszText = "";
					try {
						// Falls back to the built-in text if the localized string lookup throws.
						pszText = GameApp.getApp().getString(
								GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
					} catch (Exception e) {
						pszText = "存储空间不足！";
						e.printStackTrace();
					}
					UpdateEngineActivity.NotifyDownloadNoSpace("", pszText);
				}
				// The native failure callback fires only for a non-empty key, and it receives the
				// error's hashCode as the code.
				if (strKey != null && !strKey.isEmpty()) {
				
					NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() + ",key = " + strKey);
					GameApp.mView.queueEvent(new Runnable() {
						public void run() {
							GameJNILib.OnQiniuDownloadFail(strKey,error.hashCode());
						}
					});
				}
			}
		});
		
	}
}
