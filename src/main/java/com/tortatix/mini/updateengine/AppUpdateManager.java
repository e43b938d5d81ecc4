/*
 * Decides whether a newer APK exists by comparing the installed package's versionCode with a
 * verCode read from a JSON list on an update server. hasNewVersion drives it: getLocalVersion
 * stores the installed code, then getServerVersion builds a per-platform, per-channel file name
 * from string resources, fetches it, and stores the server code and download URL. Codes and URLs
 * live in static fields, so they persist between calls, and m_APKURL is read later by the download
 * service.
 */
package com.tortatix.mini.updateengine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测应用程序的更新
 * 
 */
public class AppUpdateManager {

	// 不同渠道，定向包用不同的更新地址
	public static String     UPDATE_URL   = "http://172.16.0.88/mini/icefire_android/app";
	// 不同渠道，定向包用不同的更新版本文件名
	public static String     VER_NAME     = "/ver.json";
	/**
	 * Overwritten by getServerVersion, first with the base URL plus the configured APK name and
	 * then with the server's apkurl; AppUpdateService downloads from whatever value it holds when
	 * its thread runs.
	 */
	public static String 	 m_APKURL  	  = "http://172.16.0.88/mini/icefire_android/app/icefire.apk";
	public static String     m_DownloadDir = "app/download";	


	/**
	 * Both default to 0 until set, and hasNewVersion compares them directly.
	 */
	private static int m_LocalVersion;		// 本地apk版本号
	private static int m_ServerVersion;		// 服务器端apk版本号
	
	
	// 获取服务器端版本文件
	private static boolean getServerVersion(){
		
		// The base URL is chosen first because m_APKURL and the request URL below are both built
		// from it.
		if(GameApp.m_language.equals("cn"))
			
			UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url2"));
		
		else
			
			UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"));
	
    	VER_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_name"));
		m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
		
		HttpURLConnection con = null;
		
		try{
			
			String fileName = "";
			
			{
				String platformID = JniProxy.getPlatformID();
				String serverVersion = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select"));   //1--select;0--is build version(must)
	        	String Tiger_channelID = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id_tiger"));
	        	String CHANNEL_ID = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id"));
	        	
	        	// An empty extra channel id adds nothing; otherwise it gets a leading underscore,
	        	// so platform 3, channel 12, extra 7 in select mode gives plat_3_s_cid_12_7.json.
	        	if(Tiger_channelID.equals(""));
	        	else
	        		Tiger_channelID = "_"+Tiger_channelID;
	        	
			    if (serverVersion.equals("1")) {
					
					fileName = "plat_" + platformID + "_" + "s" + "_cid_" + CHANNEL_ID+Tiger_channelID + ".json";
				}else{
					
					fileName = "plat_" + platformID + "_" + "b" + "_cid_" + CHANNEL_ID+Tiger_channelID+ ".json";
					
				}
			    
			    Log.d("UPDATE_JSON",fileName);
			}
			
			URL url = new URL(UPDATE_URL + fileName);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
            // Codes 400 to 599 divide to 4 or 5 and abort the request through the generic catch
            // below.
            if (con.getResponseCode()/100==4 || con.getResponseCode()/100==5) {
            	throw new Exception("fail!");
            }
            
            InputStream in = con.getInputStream();
            InputStreamReader input=new InputStreamReader(in,"gbk");//Default is UTF-8,the server is gbk            
            String buffer="";
            int tmp;
            while((tmp=input.read())!=-1){
    			buffer+=(char)tmp;
    		}              
            
            JSONArray jArray = new JSONArray(buffer);
            
            // Only the first object is read; an empty array leaves the stored version and URL
            // unchanged.
            if(jArray.length()>0)
            {  
            	JSONObject jsonObj = jArray.getJSONObject(0);
            	// A missing or non-numeric verCode, or a missing apkurl, sets the version to -1,
            	// restores the default URL and is the only path that returns false.
            	try{
            		m_ServerVersion = Integer.parseInt(jsonObj.getString("verCode"));
            		m_APKURL = jsonObj.getString("apkurl");//注意路径问题
                }catch(Exception e)
                {
                	e.printStackTrace();
                	m_ServerVersion = -1;
        			m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
        			return false;
                }
            }
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(con!=null){
				con.disconnect();
			}
		}
		// Connection, status and JSON errors are only logged and still reach this return, leaving
		// m_ServerVersion at its earlier value (0 if never set), so hasNewVersion then reports no
		// update.
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAAGER_GETSERVERVERSION_RETURNTRUE");
		return true;
	}

	/**当前版本号
	 * Return current verson no.
	 * @param context
	 * @return - version no
	 */
	public static int LocalVersion(Context context){
		// Unlike getLocalVersion, a lookup failure here resets the stored version to 0.
		PackageManager pm = context.getPackageManager();		
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			
			m_LocalVersion = packageInfo.versionCode;
			
		} catch (Exception e) {
			
			m_LocalVersion = 0;
			
			e.printStackTrace();
		}

		return m_LocalVersion;
	}
	
	
	
	
	
	// 获取本地apk的版本信息
	public static boolean getLocalVersion(Context context){
		// PackageManager是用来获取系统中包的相关信息的类
		PackageManager pm = context.getPackageManager();		
		PackageInfo packageInfo = null;
		try {
			// 通过传入包名，找到包然后返回一个代表包的相关的信息的PackageInfo类。
			// 通过获取到的PackageInfo类可以获取到一些apk相关的信息
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			
			m_LocalVersion = packageInfo.versionCode;
			
		}

    catch (Exception e) {
			
			e.printStackTrace();
		}			
		// Reports success even if the lookup failed, so hasNewVersion always goes on to query the
		// server.
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAGER_GETLOCALVERSION_SUCCESS");
		return true;
	}
	
	// 是否有新版本
	public static boolean hasNewVersion(Context context) {
		// An update exists only when the server code is strictly greater, e.g. 12 against 11 gives
		// true, 11 against 11 gives false.
		if (getLocalVersion(context) && getServerVersion()) {
			if (m_ServerVersion > m_LocalVersion) {
				return true;
			}
		}
		return false;
	}
	
}
