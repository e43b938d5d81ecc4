/*
 * Moves achievement data between native game code, a platform implementation object and an HTTP
 * achievement service. loadUrlFromConfig reads the report and fetch URLs from url.lst, and
 * initGameAppImpl must run before any call that uses the implementation. Platform percentages
 * arrive through onReceivedAchievements and SDK counters through getAchievementsFromSDK. Both fill
 * static caches, then notify GameJNILib on the GL thread, and the getters read those caches.
 * Reports send a signed JSON body either on the caller's thread or through AsyncHttpClient with a
 * shared fixed pool.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * 
 * 负责跟Gamecenter相关逻辑
 * 目前要做的事：
 * an apple achievement的上报和获取，平台成就的上报和获取
 * 
 *
 */
public class GameCenterManager {
	/**
	 * Set by initGameAppImpl; authenticateLocalPlayer checks it for null, while
	 * reportAchievementPercent, postAchievementsToSDK and getAchievementsFromSDK dereference it
	 * directly.
	 */
	private static GameApp m_gameAppImpl = null; // GameApp平台实现

	/**
	 * Replaced completely on each onReceivedAchievements; IDs not present read as 0.
	 */
	private static HashMap<String, Double> m_achievementPercent = new HashMap<String, Double>(); // Apple的成就数据
	/**
	 * Cleared and refilled only when a fetch returns ret 0.
	 */
	private static HashMap<String, Integer> m_sdkAchievementCount = new HashMap<String, Integer>(); // SDK的成就数据
	
	/**
	 * Created lazily by either async request and shut down and cleared when that request's
	 * response or failure arrives, so the next request builds a new pool.
	 */
	private static ThreadPoolExecutor m_postThreadPool = null; // 采用线程池
	
	/**
	 * Both URLs stay empty until loadUrlFromConfig succeeds, and an empty URL makes posting and
	 * fetching log an error and return.
	 */
	private static String m_reportUrl = ""; // SDK上报成就数据url
	private static String m_getUrl = ""; // SDK获取成就前一数据的url

	public static void initGameAppImpl(GameApp gameAppImpl) {
		m_gameAppImpl = gameAppImpl;
	}
	
	public static void loadUrlFromConfig() {
		//解析url.lst配置文件
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		
		try {
			String url_path = GameApp.getAssetsOutDir() + "/url.lst"; // 热更新路径
			// An IOException here, such as a missing file, falls back to the packaged asset; any
			// other parse error returns without trying the fallback.
			doc = factory.newDocumentBuilder().parse(url_path);
		} catch (IOException e) {
			// 热更新目录不存在这个url.lst，则从打包资源的assets里读取
			try {
				InputStream isURL = GameApp.getApp().getResources().getAssets()
						.open("artres/url.lst");
				doc = factory.newDocumentBuilder().parse(isURL); 
			} catch (IOException ioe) {
				Log.e("GameCenterManager", "Have no url.lst in assets!!");
				ioe.printStackTrace();
				return;
			} catch (Exception e1) {
				Log.e("GameCenterManager", "loadURLFromConfig error!");
				e1.printStackTrace();
				return;
			}  
		} catch (Exception e) {
			Log.e("GameCenterManager", "loadURLFromConfig error!");
			e.printStackTrace();
			return;
		}
		
		Element root = doc.getDocumentElement();
		
		// A missing attribute yields an empty string under DOM rules, which later disables the
		// matching request.
		m_reportUrl = root.getAttribute("achievementReportUrl");
		m_getUrl = root.getAttribute("achievementGetUrl");
	}
	
	public static void authenticateLocalPlayer(boolean display) {
		if (m_gameAppImpl == null) {
			return;
		}
		m_gameAppImpl.AuthenticateLocalPlayer(display);
	}
	
	public static void onReceivedAchievements(HashMap<String, Double> achievementPercent) {
		m_achievementPercent.clear();
		m_achievementPercent.putAll(achievementPercent);
		
		// The cache is filled before the callback is scheduled, so native code running on the GL
		// thread reads the new values.
		GameApp.getApp().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.onReceivedAchievements();
			}});
	}
	
	/**
	 * IDs come out in HashMap iteration order, which is not stable across calls.
	 */
	public static ArrayList<String> getAchievementIDs() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : m_achievementPercent.keySet()) {
			ids.add(id);
		}
		return ids;
	}
	
	public static double getAchievementPercentByID(String achievementID) {
		Double percent = m_achievementPercent.get(achievementID);
		return percent == null ? 0 : percent;
	}
	
	public static ArrayList<String> getSDKAchievementIDs() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : m_sdkAchievementCount.keySet()) {
			ids.add(id);
		}
		return ids;
	}
	
	public static int getSDKAchievementCountByID(String achievementID) {
		Integer count = m_sdkAchievementCount.get(achievementID);
		return count == null ? 0 : count;
	}
	
	/**
	 * Apple上报成就
	 * @param achievementID
	 * @param percent
	 */
	public static void reportAchievementPercent(String achievementID, double percent) {
		// Needs initGameAppImpl to have run first.
		m_gameAppImpl.ReportAchievementPercent(achievementID, percent);
	}
	
	/**
	 * SDK上报成就
	 * @param achievements
	 * @param isSync
	 */
	public static void postAchievementsToSDK(HashMap<String, Integer> achievements, boolean isSync) {
		String userID = JniProxy.getUserID();
		String appID = m_gameAppImpl.GetAppID();
		// The signature is the MD5 of userID followed by appID, so user "1001" and app "42" sign
		// "100142"; it is computed before the empty-ID check.
		String sign = GameJNILib.md5String(userID+appID);
		
		if (userID.isEmpty()) {
			Log.e("GameCenterManager", "UserID is empty!!");
			return;
		}
		if (m_reportUrl.isEmpty()) {
			Log.e("GameCenterManager", "Report URL is empty!!");
			return;
		}
		
		JSONObject jsonRoot = new JSONObject();
		JSONArray jsonRootArray = new JSONArray();
		for(Map.Entry<String, Integer> entry: achievements.entrySet()) { 
			String achievementID = entry.getKey();
			Integer count = entry.getValue();
			
			JSONObject jsonAchievement = new JSONObject();
			try {
				jsonAchievement.put("activeid", achievementID);
				// Each entry becomes {"activeid": id, "counter": n}.
				jsonAchievement.put("counter", count.intValue());
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			
			jsonRootArray.put(jsonAchievement);
		}
		
		// Both IDs must parse as int or nothing is sent; the body then looks like
		// {"active_counter":[{"activeid":"a1","counter":3}],"sign":"…","appid":42,"uid":1001}.
		try {
			int appIDnumber = Integer.parseInt(appID);
			int userIDnumber = Integer.parseInt(userID);
			jsonRoot.put("active_counter", jsonRootArray);
			jsonRoot.put("sign", sign);
			jsonRoot.put("appid", appIDnumber);
			jsonRoot.put("uid", userIDnumber);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		if (isSync) {
			syncPostAchievementToSDK(jsonRoot);
		} else {
			asynPostAchievementToSDK(jsonRoot);
		}
	}
	
	/**
	 * Blocks the calling thread for the whole round trip, with a 10 s connect timeout, and writes
	 * the JSON text as the raw request body.
	 */
	private static void syncPostAchievementToSDK(JSONObject jsonRoot) {
		// 用HttpURLConnection做同步post http请求
		JSONObject response = null;
		try {
			URL url = new URL(m_reportUrl);  
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			conn.setDoOutput(true);    //是否输入参数  
	        conn.setDoInput(true);   
	        conn.setRequestMethod("POST");    //使用习惯的提交方式  
	        conn.setConnectTimeout(10 * 1000);  
	        conn.setUseCaches(false);  
	        conn.setInstanceFollowRedirects(true);  
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        conn.connect();
	        
	        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
	        dos.writeBytes(jsonRoot.toString());  
	        dos.flush();
	        dos.close();
	        
	        // 读取返回数据
	        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
			StringBuffer builder = new StringBuffer("");  
			String line = "";  
	        
			while ((line = reader.readLine()) != null) {
				builder.append(new String(line.getBytes(),"utf-8"));  
			}
			// The reply must be a single JSON object; otherwise JSONException leaves response
			// null.
			response = new JSONObject(builder.toString());
			
			reader.close(); 
	        conn.disconnect(); 
	        
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null means the URL, the connection, the transfer or the parsing failed, so there is
		// nothing to log.
		if (response == null) {
			return;
		}
		try {
			// Only the "ret" code is used, and only for logging.
			int code = response.getInt("ret");
			Log.d("GameCenterManager", "syncPostAchievementToSDK response code: "+Integer.valueOf(code).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Results are only logged; neither callback changes any cache or notifies native code.
	 */
	private static void asynPostAchievementToSDK(JSONObject jsonRoot) {
		try {
		if (m_postThreadPool == null) {
			m_postThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		StringEntity strEntity = new StringEntity(jsonRoot.toString());
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpClient.setThreadPool(m_postThreadPool);
		httpClient.setTimeout(10*1000);
		httpClient.post(GameApp.getApp(), m_reportUrl, strEntity, "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {
			@Override
	        public void onSuccess(JSONObject response) { // 服务器正常返回
	            try {
	            	int code = response.getInt("ret");
	            	Log.d("GameCenterManager", "asynPostAchievementToSDK response code: "+Integer.valueOf(code).toString());
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            }
	            
				// Shutting the pool down after the reply lets its threads exit.
				if (m_postThreadPool != null) {
	            	m_postThreadPool.shutdown();
	            	m_postThreadPool = null;
	            }
	        }
			
			@Override  
			public void onFailure(Throwable e, JSONObject errorResponse) {  
				if (m_postThreadPool != null) {
					m_postThreadPool.shutdown();
					m_postThreadPool = null;
				}
		    	e.printStackTrace();
			}
		});
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	
	/**
	 * SDK平台获取成就 异步post，成功后在GL线程通知GameJNILib
	 */
	public static void getAchievementsFromSDK() {
		// Uses the same signature, user ID check and int parsing as posting, but the body carries
		// only sign, appid and uid.
		String userID = JniProxy.getUserID();
		String appID = m_gameAppImpl.GetAppID();
		String sign = GameJNILib.md5String(userID+appID);
		
		if (userID.isEmpty()) {
			Log.e("GameCenterManager", "UserID is empty!!");
			return;
		}
		if (m_getUrl.isEmpty()) {
			Log.e("GameCenterManager", "Get URL is empty!!");
			return;
		}
		
		JSONObject jsonRoot = new JSONObject();

		try {
			int appIDnumber = Integer.parseInt(appID);
			int userIDnumber = Integer.parseInt(userID);
			jsonRoot.put("sign", sign);
			jsonRoot.put("appid", appIDnumber);
			jsonRoot.put("uid", userIDnumber);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			if (m_postThreadPool == null) {
				m_postThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
			}
			StringEntity strEntity = new StringEntity(jsonRoot.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpClient.setThreadPool(m_postThreadPool);
			httpClient.setTimeout(10*1000);
			httpClient.post(GameApp.getApp(), m_getUrl, strEntity, "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) { // 服务器正常返回
					try {
				     	int code = response.getInt("ret");
				     	Log.d("GameCenterManager", "getAchievementsFromSDK response code: "+Integer.valueOf(code).toString());
				     	// Any other code keeps the old cache and sends no notification.
				     	if (code == 0) {
				     		JSONArray achievements = response.getJSONArray("active_counter");
				     		// Clearing first drops IDs the server no longer returns; if parsing
				     		// fails partway, the cache keeps the entries read so far and no
				     		// notification is sent.
				     		m_sdkAchievementCount.clear();
				     		for (int i=0; i<achievements.length(); i++) {
				     			String achievementID = achievements.getJSONObject(i).getString("activeid");
				     			Integer achievementCount = achievements.getJSONObject(i).getInt("counter");
				     			m_sdkAchievementCount.put(achievementID, achievementCount);
				     		}
				     		
				     		// The HTTP callback hands the notification to the GL thread so
				     		// GameJNILib is called there.
				     		GameApp.getApp().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GameJNILib.onReceivedAchievementsFromSDK();
							}
						    });
				    	}
		            } catch (JSONException e) {
		            	e.printStackTrace();
		            }
					// Runs even after a JSON error, so the pool is always released once a reply
					// arrives.
					if (m_postThreadPool != null) {
		            	m_postThreadPool.shutdown();
		            	m_postThreadPool = null;
					}
				}
				@Override  
				public void onFailure(Throwable e, JSONObject errorResponse) {
					if (m_postThreadPool != null) {
						m_postThreadPool.shutdown();
						m_postThreadPool = null;
			    	}
					e.printStackTrace();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
