/*
 * Collects device and app facts as strings for reporting: model, OS release, app version name,
 * operator from the subscriber-id prefix, network type, screen size, a local IP address, a
 * manifest meta-data value and a hardware address. createGetInformation creates a single instance
 * and getGetInformation fetches it. The getters read the static application context that the
 * instance stores. Each getter catches any exception and returns the shared text gReturnCode
 * instead. Three of them return null when no context has been set.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class GetInformation {
	
	/**
	 * Shared failure text. getLocalIpAddress and getMetaData also return it when they find
	 * nothing.
	 */
	private static String gReturnCode = "Obtain Information Fail";
	
	private static GetInformation gGetInformation;
	
	/**
	 * Set by the constructor and read by every getter. It stays set after removeGetInformation
	 * clears the instance.
	 */
	public static Context gContext;
	
	/**
	 * The application context is stored statically, so any context may be passed in.
	 */
	private GetInformation(Context context){
		gContext = context.getApplicationContext();
	}
	
	/**
	 * 创建GetInformation
	 * @param context.type Context
	 * @throws none
	 * **/
	public static void createGetInformation(Context context){
		// Only the first call builds the instance. Later calls keep the earlier context even when
		// a different one is passed.
		if(gGetInformation == null){
			gGetInformation = new GetInformation(context);
		}
	}
	
	/**
	 * 获得GetInformation
	 * @return GetInformation
	 * @throws none
	 * **/
	public static GetInformation getGetInformation(){
		return gGetInformation;
	}
	
	/**
	 * 去除GetInformation
	 * @return void
	 * @throws none
	 * **/
	public static void removeGetInformation(){
		if(gGetInformation != null){
			gGetInformation = null;
		}
	}
    /**
     * 获取设备名称和型号
     * @param none
     * @return String
     * @throws none
     * **/
	public String getDeviceTypeAndName() {
		try {
			// Avoids repeating the maker. MODEL "Z1" with MANUFACTURER "Maker" gives "Maker Z1",
			// while MODEL "Maker Z1" is returned alone.
			String returnString = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL
					: Build.MANUFACTURER + " " + Build.MODEL;
			return returnString;
		} catch (Exception e) {
			return gReturnCode;
		}
	}
	
    /**
     * 获取手机系统版本号
     * @param none
     * @return String
     * @throws none
     * **/
	public String getSystemVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
			return gReturnCode;
		}
	}
	
    /**
     * 获取app版本号versionName
     * @param none
     * @return String
     * @throws none
     * **/
	public String getAppVersionNameCode() {
		try {
		PackageInfo info = gContext.getPackageManager().getPackageInfo(
				gContext.getPackageName(), 0);
		String versionName = info.versionName;
		int versionCode = info.versionCode;
		// A null or empty versionName gives an empty string rather than the failure text.
		if (versionName != null && versionName.length() > 0) {
			return versionName;
		} else {
			return "";//default
		}
		} catch (Exception e) {
			return gReturnCode;
		}
	}
	
    /**
     * 获取运营商
     * @param none
     * @return String
     * @throws none
     * **/
	public String getMobileOperator() {
		try {
	    if(gContext == null) {
		  return null;
	    }
		String mobile_operator = "other";
		TelephonyManager telephonyManager = (TelephonyManager) gContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission this throws a SecurityException, which is caught and
		// turned into the failure text. A null id, as with no SIM, gives "No Card".
		String ims = telephonyManager.getSubscriberId();
		if(ims == null) {
			return "No Card";
		}
		// Only these four prefixes are mapped. Any other subscriber id keeps the label "other".
		if(ims.startsWith("46000") || ims.startsWith("46002")) {
			mobile_operator = "China mobile";
		} else if(ims.startsWith("46001")) {
			mobile_operator = "China unicom";
		} else if(ims.startsWith("46003")) {
			mobile_operator = "China telecom";
		}
		return mobile_operator;
		} catch (Exception e) {
			return gReturnCode;
		}
	}
	
    /**
     * 获取网络类型（WIFI，4G，3G，2G）
     * @param none
     * @return String
     * @throws none
     * **/
	public String getNetworkType() {
		int current_network = 0;
		try {
		if(gContext == null) {
			return null;
		}
        String network_type = "OTHER";
     	ConnectivityManager cm = (ConnectivityManager) gContext
     			.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network a fixed message is returned instead of a type.
        if (info == null) {
        	return "无法连接网络";
        }
        // For mobile data the subtype picks the label: LTE gives "4G" and HSPA gives "3G". A
        // subtype not listed in the switch leaves "OTHER".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
	        NetworkInfo networkInfo1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        current_network = networkInfo1.getSubtype();
	        switch (current_network) {
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	        case TelephonyManager.NETWORK_TYPE_IDEN:
	        	network_type = "2G";
	            break;
	        case TelephonyManager.NETWORK_TYPE_LTE:
	        	network_type = "4G";
	        	break;
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        case TelephonyManager.NETWORK_TYPE_HSPA:
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	        	network_type = "3G";
	            break;		        
	        }      
	     }
	     // Wi-Fi is checked on its own. Any other connection type returns "OTHER".
	     if (info.getType() == ConnectivityManager.TYPE_WIFI){
	        network_type = "WIFI";
	     }
        return network_type;
    }catch (Exception e) {
			return gReturnCode;
	}
}
	
    /**
     * 获取分辨率
     * @param none
     * @return String
     * @throws none
     * **/
	public String getResolution() {
		try {
			if(gContext == null) {
				return null;
			}
			String resolution_string = "";
			Display display = ((WindowManager) gContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Height comes first: a display 1080 wide and 1920 high gives "1920*1080". The numbers
			// follow the current rotation.
			resolution_string = screenHeight + "*" + screenWidth;
			return resolution_string;
		} catch (Exception e) {
			return gReturnCode;
		}
	}
	
	/**
     * 获取本地ip地址
     * @param none
     * @return String
     * @throws none
     * **/
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first address that is neither loopback nor link-local, in
					// interface order, IPv4 or IPv6 alike. If none qualifies, the failure text is
					// returned after the loops.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						if(inetAddress.getHostAddress().toString() == null){
							continue;
						}
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			return gReturnCode;
		}
		return gReturnCode;
	}

    /**
     * 获取MetaData
     * @param name.type String
     * @return String
     * @throws none
     * **/
    public String getMetaData(String name){
		try {
			ApplicationInfo appInfo = gContext.getPackageManager()
					.getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. The resulting exception is caught
			// and gives the failure text, the same result as a missing key.
			Object object = appInfo.metaData.get(name);
			if (object != null) {
				return object.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return gReturnCode;
		}
		return gReturnCode;
    }
    
    /**
     * 获取getOnlyAddress
     * @param excludedInterface.type String 跳过该名称的网卡
     * @throws none
     * @return String
     * **/
    public String getOnlyAddress(String excludedInterface) {
		try {
			String mac = "";
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// An interface whose name matches excludedInterface, ignoring case, is skipped. A
				// null argument skips none.
				if (excludedInterface != null) {
					if (nif.getName().equalsIgnoreCase(excludedInterface)) {
					    continue;
					}
				}
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					continue;
				}
				StringBuilder res1 = new StringBuilder();
				for (int i = 0; i < macBytes.length; i++) {
					// Each byte becomes two lowercase hex digits plus ":", so bytes 0x0A and 0xFF
					// build "0a:ff:" before the trailing colon is removed.
					res1.append(String.format("%02x:", macBytes[i]));
				}
				// Drops the trailing ':'.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				mac = res1.toString();
				// The first interface with a non-empty address wins. If every interface is
				// skipped, the result is the empty string.
				if (!mac.equals("")) {
					return mac;
				}
			}
			return mac;
		} catch (Exception ex) {
			return gReturnCode;
		}
	}
}
