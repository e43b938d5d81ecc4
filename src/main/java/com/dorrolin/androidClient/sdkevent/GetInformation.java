/*
 * Collects device and app details for event reports: model name, OS release, app version name,
 * carrier label, network type, screen size, local IP, manifest meta-data and a random id. The
 * context-based methods read static gContext, which is set when createGetInformation builds the
 * singleton, so that call must come first. Most methods turn exceptions into gReturnCode, and
 * getMobileOperator, getNetworkType and getResolution return null while gContext is null.
 */
package com.dorrolin.androidClient.sdkevent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 用来获取一些设备的信息和应用的信息
 */
public class GetInformation {

	private static GetInformation gGetInformation;
	/**
	 * The application context is kept, so any context may be passed in.
	 */
	public static Context gContext;
	/**
	 * Returned by most methods on failure, and by getMetaData and getLocalIpAddress when nothing
	 * matches.
	 */
	private static String gReturnCode = "Fail";
	
	/**
	 * 构造方法
	 * @param appContext
	 */
	public GetInformation(Context appContext) {
		// The constructor is public, so calling it directly also replaces gContext without
		// touching the singleton.
		gContext = appContext.getApplicationContext();
	}
	
	/**
	 * 单例模式--创建GetInformation
	 * @param appContext
	 */
	public static void createGetInformation(Context appContext){
		// The first context wins while the singleton exists; after removeGetInformation the next
		// call rebuilds it and resets gContext.
		if(gGetInformation == null){
			gGetInformation = new GetInformation(appContext);
		}
		return;
	}
	
	/**
	 * 返回GetInformation对象
	 */
	public static GetInformation getGetInformation(){
		return gGetInformation;	
	}
	
	/**
	 * 设置GetInformation为空
	 */
	public static void removeGetInformation() {
		if(gGetInformation != null){
			gGetInformation = null;
		}
	}

	/**
	 * 获取设备的型号和名字
	 * 手机manufacturer：设备厂商
	 * 手机model：设备型号
	 */
	public String getDeviceTypeAndName(){
		try{
			String deviceCode = "";		
			String deviceManufacturer = Build.MANUFACTURER;
			String deviceModel = Build.MODEL;
			// Example: maker "Maker" with model "Maker Z1" gives "Maker Z1", and model "Z1" also
			// gives "Maker Z1".
			if(deviceModel.startsWith(Build.MANUFACTURER)){
				deviceCode = deviceModel;
			}else{
				deviceCode = deviceManufacturer+" "+deviceModel;			
			}
			return deviceCode;
		}catch(Exception e){
			return gReturnCode;
		}		
	}
	
	//获取设备系统版本
	public String getSystemVersion(){
		try{
			return Build.VERSION.RELEASE;
		}catch(Exception e){
			return gReturnCode;
		}		
	}
	
	//获取app的版本名称和版本号
	protected String getAppVersionNameCode(){
		try{
			String versionName = "";
			int versionCode = 0;
			PackageInfo packageInfo = gContext.getPackageManager().getPackageInfo(gContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			// Only the version name is returned; a null or empty name gives "" and versionCode is
			// not reported.
			if(versionName != null && versionName.length() > 0){
				return versionName;
			}
		
			return "";
		}catch(Exception e){
			return gReturnCode;
		}		
	}

	//获取设备移动运营商
	protected String getMobileOperator(){
		try{
			if(gContext == null){
				return null;
			}
			TelephonyManager iPhoneManager = null;
			String iProvidersName = "other";
			iPhoneManager = (TelephonyManager) gContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			// A null subscriber id, as with no SIM, yields "No Card"; a SecurityException from
			// missing phone-state permission lands in the catch and returns "Fail".
			String IMSI = iPhoneManager.getSubscriberId();
			
			if(IMSI == null){
				return "No Card";
			}
			
			//判断运营商
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				iProvidersName = "China mobile";
		    } else if (IMSI.startsWith("46001")) {
		    	iProvidersName = "China unicom";
		    } else if (IMSI.startsWith("46003")) {
		    	iProvidersName = "China telecom";
		    }
			return iProvidersName;
		}catch(Exception e){	
			return gReturnCode;
		}
	}
	
	//获取设备网络类型
	protected String getNetworkType(){
		try{
			if(gContext == null){
				return null;
			}
			String NetworkType = "OTHER";		
			ConnectivityManager cm = (ConnectivityManager)gContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();	
	        // With no active network, a fixed message is returned instead of a type label.
	        if(info == null){
	        	return "无法连接网络";
	        }
	        if(info.getType() == ConnectivityManager.TYPE_MOBILE){
	        	// The subtype comes from the mobile network info rather than from info itself;
	        	// unlisted subtypes leave "OTHER".
	        	final int netSubtype = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
	            	
	            if(netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
	            			|| netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0
	            			|| netSubtype == TelephonyManager.NETWORK_TYPE_HSPA
	            			|| netSubtype == TelephonyManager.NETWORK_TYPE_HSPAP){
	                    
	            	NetworkType = "3G";
	            	                
	            }else if(netSubtype == TelephonyManager.NETWORK_TYPE_CDMA 
	            		|| netSubtype == TelephonyManager.NETWORK_TYPE_1xRTT
	                    || netSubtype == TelephonyManager.NETWORK_TYPE_IDEN){
	            
	            	NetworkType = "2G";
	            	            
	            }else if(netSubtype == TelephonyManager.NETWORK_TYPE_LTE){
	                       
	                NetworkType = "4G";
	            }    
	        }
	        // Wi-Fi is checked last, so an active Wi-Fi network gives "WIFI", while other types
	        // such as ethernet give "OTHER".
	        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : NetworkType;
		}catch(Exception e){
			return gReturnCode;
		}	
	}
	
	//获取设备的分辨率
	protected String getResolution(){
		try{
			if(gContext == null){
				return null;
			}
			WindowManager windownManger = (WindowManager) gContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windownManger.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Height comes first: a portrait screen 1080 wide and 1920 high gives "1920*1080".
			String reso = dm.heightPixels+"*"+dm.widthPixels;
			return reso;	
		}catch(Exception e){
			return gReturnCode;
		}	
	}
	
	//获取本地ip地址  要加上权限 android.permission.INTERNET
	public String getLocalIpAddress() {
        try {
        	Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for(;en.hasMoreElements();){
    
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                for(;enumIpAddr.hasMoreElements();){
                	InetAddress address = enumIpAddr.nextElement();
                    // Returns the first address that is neither loopback nor link-local, which may
                    // be IPv4 or IPv6 depending on enumeration order.
                    if(!address.isLoopbackAddress() && !address.isLinkLocalAddress()){
                    	return address.getHostAddress().toString();
                    }
                }
            }
        }catch(SocketException ex){
        	return gReturnCode;        
        }
        // If no suitable address is found, the result is also "Fail".
        return gReturnCode;
    }
	
	//获取meta-data中指定键的值
	public String getMetaData(String metaData){
		String resultData = null;
		try {
			ApplicationInfo appInfo = gContext.getPackageManager().getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = appInfo.metaData;
			// A missing meta-data bundle and a missing key both return "Fail"; a non-string value
			// such as the integer 7 becomes "7".
			Object value = data == null ? null : data.get(metaData);
			if(value != null){
				resultData = value.toString();
				return resultData;
			}else{
				return gReturnCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return gReturnCode;
		}	
		
	}
	
	//生成一个随机唯一标识
	protected String getOnlyAddress(String string){
		try{
			// A fresh random UUID on each call, so the value differs every time; the argument does
			// not affect it.
			return String.valueOf(UUID.randomUUID().toString());
		}catch(Exception e){
			return gReturnCode;
		}
	}
}
