/*
 * Gathers device and app facts as plain strings and numbers through static methods. Some methods
 * read Linux files under /proc and /sys, some query Android services, settings and Build fields,
 * and many forward to the GameApp singleton or its static fields. No state is kept in this class.
 * Language and first-run values live on GameApp, so getGlobalLanguage returns only what was last
 * stored there. Several methods catch failures and fall back to 0, "", "notknown" or "Other"
 * instead of throwing.
 */
package com.melmemex.icefire;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AndroidSystemInfo
{

	/**
	 * Linux cpufreq reports this value in kHz, which is why getMaxCpuFreq divides by 1000.
	 */
	private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	
	/**
	 * 
	 * @return   maximum frequency of cpu0 in MHz
	 */
	public static int getMaxCpuFreq()
	{
		// Stays 0 when the file is missing or unreadable. Only IO exceptions are caught, so a null
		// or non-numeric first line throws out of the method. For example, 1800000 kHz read from
		// the file becomes 1800 MHz.
		int result = 0;
		FileReader fr = null;
        BufferedReader br = null;
        try 
        {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = Integer.parseInt(text.trim());
            result = result / 1000;
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        finally
        {
        	// Each close has its own try, so a failure closing the file reader still lets the
        	// buffered reader be closed.
        	try 
        	{
	            if (fr != null)
	            {
					fr.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        	try 
        	{
	            if (br != null)
	            {
					br.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        }
		
		return result;
	}
	
	public static String getOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getAppSrc()
	{
		// The resource string must hold an integer, and a non-numeric one throws
		// NumberFormatException to the caller. A value above 0 picks "small" and 0 or below picks
		// "big", so platform ID 3 with "1" yields "3small".
		int resourceId = GameApp.getApp().getUpdateResourceId("R.string.update_need_select");
		String src_select = GameApp.getApp().getString(resourceId);
		int tindex = Integer.parseInt(src_select);
		String min = tindex > 0 ? "small" : "big";
		
		return String.valueOf(JniProxy.getPlatformID()) + min;
	}
	
	public static int getAppSelect()
	{
		// Reads the same resource as getAppSrc but returns the parsed number itself.
		int resourceId = GameApp.getApp().getUpdateResourceId("R.string.update_need_select");
		String src_select = GameApp.getApp().getString(resourceId);
		int tindex = Integer.parseInt(src_select);
		
		return tindex;
	}
	
	public static String getCpuName()
	{
		// Returned unchanged if the file can't be read or its first line has no colon followed by
		// whitespace.
		String ret = "notknown";
		FileReader fr = null;
        BufferedReader br = null;
		try 
		{
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // The limit of 2 keeps later separators inside the value, so "key: x: y" gives "x: y".
            String[] array = text.split(":\\s+", 2);
            if(array.length > 1)
                ret = array[1];
        } 
		catch (FileNotFoundException e) 
		{
            e.printStackTrace();
        } 
		catch (IOException e) 
		{
            e.printStackTrace();
        } 
		finally
		{
        	try 
        	{
	            if (fr != null)
	            {
					fr.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        	try 
        	{
	            if (br != null)
	            {
					br.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        }
		
		return ret;
	}
	
	public static int getCpuCount()
	{
		// Returns 0 when the listing fails, because listFiles then gives null and the resulting
		// exception is caught below.
		int cpuCount = 0;
		try
		{
			// The filter logs every entry name it is offered. The pattern matches only cpu0
			// through cpu9, so entries such as cpufreq or cpu10 are not counted.
			class CpuFilter implements FileFilter
			{
				@Override
		        public boolean accept(File pathname) 
				{
					try
					{
						Log.i("getCpuCount:FileFilter", pathname.getName());
						//Regex to match files with 'cpu'followed by digit as their name
			            if (Pattern.matches("cpu[0-9]", pathname.getName()))
			            {
			                return true;
			            }
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		            return false;
		        }      
			}
			File dir = new File("/sys/devices/system/cpu/");       
		    File[] files = dir.listFiles(new CpuFilter());
		    
		    cpuCount = files.length;
		}	    
		catch (Exception e)
		{
		    e.printStackTrace(); 
		    
		    Log.i("getCpuCount", "exception");
		}
		return cpuCount;
	}
	
	// Total memory in MB, read from /proc/meminfo
	public static int getTotalMemSize()
	{
		String text = "";
		int result = 0;
		FileReader fr = null;
        BufferedReader br = null;
        try 
        {
        	fr = new FileReader("/proc/meminfo");
        	br = new BufferedReader(fr, 8192);
            
            // Only the first line is read, in the form "MemTotal: 2048000 kB". Splitting on
            // whitespace gives [MemTotal:, 2048000, kB], and 2048000 / 1024 = 2000 MB. A null line
            // or a non-numeric second field throws out of the method.
            text = br.readLine();
            Log.i("getTotalMemSize", text);
            String[] array = text.split("\\s+");
            
            // Logs each field, using the whole line as the tag.
            for(String t : array)
            	Log.i(text, t);
            if(array.length > 1)
            {
            	 Log.i("getTotalMemSize", array[1]);
                 result = (Integer.valueOf(array[1]).intValue())/1024;
            }
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        finally
        {
        	try 
        	{
	            if (fr != null)
	            {
					fr.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        	try 
        	{
	            if (br != null)
	            {
					br.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
        }
		
		return result;
	}
	public static int getFreeMemSize()
	{
		return GameApp.getApp().getCurFreeMemSize();
	}
	
	public static String getProductModel()
	{
		return android.os.Build.MODEL;
	}
	
	public static String getCurNetWorkType()
	{
		return GameApp.getApp().getCurNetWorkType();
	}
	
	public static String getMacAddress()
	{
		return GameApp.getApp().getMacAddress();
	}
	
	public static String getPhoneNumber()
	{
		return "";
	}
	
	public static String getScreenResolution()
	{
		return GameApp.getApp().getScreenResolution();
	}
	public static String getScreenWidthInfo()
	{
		return GameApp.getApp().getScreenWidthInfo();
	}
	public static String getScreenHeightInfo()
	{
		return GameApp.getApp().getScreenHeightInfo();
	}
	
	public static long getAvailabeSpace()
	{
		// Measures the external storage volume when it is mounted, otherwise the internal data
		// partition.
		String state = Environment.getExternalStorageState();
		String path;
		if(Environment.MEDIA_MOUNTED.equals(state))		
			path = Environment.getExternalStorageDirectory().toString();		
		else		
			path = Environment.getDataDirectory().toString();
		
		StatFs  statf = new StatFs(path);
		
		long blocksize = statf.getBlockSize();
		long blockcount = statf.getAvailableBlocks();
		// Both factors are long, so the byte count cannot wrap as an int would. For example,
		// 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which is beyond int
		// range.
		return	blockcount * blocksize;
	}
	
	public static String getVersionName()
	{
		String versionName = null;
		try
		{
			Context context = GameApp.getApp();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),0);
			versionName = pi.versionName;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// If the package lookup throws, callers get an empty string instead of an exception.
			versionName = "";
		}
		return versionName;
	}
	
	public static String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}
	
	public static String getLanguage()
	{
		// Only Chinese with country CN is rewritten to "cn". Chinese with TW stays "zh", and any
		// other language code, such as "en", passes through as is.
		String ret = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if(ret.equals("zh"))
		{
			if(country.equalsIgnoreCase("cn"))
			{
				ret = "cn";
			}
		}
		
		return ret;
	}
	/**
	 * Writes the shared static field on GameApp that getGlobalLanguage reads back; nothing here
	 * synchronizes access to it.
	 */
	public static void setGlobalLanguage(String language)
	{
		GameApp.m_language = language;
	}
	public static String getGlobalLanguage()
	{
		return GameApp.m_language;
	}
    public static String GetHostIp()
    {
        String ipaddr = "";
        try
        {
            Enumeration networkinterfaces = NetworkInterface.getNetworkInterfaces(); 
            while (networkinterfaces.hasMoreElements())
            { 
                NetworkInterface networkinterface = (NetworkInterface) networkinterfaces 
                        .nextElement(); 
                Enumeration inetAddresses = networkinterface.getInetAddresses(); 
                while (inetAddresses.hasMoreElements())
                { 
                    InetAddress inetAddress = (InetAddress) inetAddresses 
                            .nextElement(); 
                    if (!inetAddress.isLoopbackAddress())
                    { 
                        ipaddr += " & "+ inetAddress.getHostAddress().toString(); 
                    } 
                } 
            } 
        }
        catch (SocketException ex)
        { 
        }
        catch (Exception e) 
        { 
        }
        return ipaddr;
    }
    /**
     * Returns the same value as getOSVersion, and GetModel below matches getProductModel.
     */
    public static String GetVersion()
    {
    	return android.os.Build.VERSION.RELEASE;
    }
    public static String GetModel()
    {
    	return android.os.Build.MODEL;
    }
    public static String GetCountry()
    {
    	return Locale.getDefault().getCountry();
    }
    public static float GetScreenBrightness()
    {
        Context ctx = GameApp.getApp();
        ContentResolver resolver = ctx.getContentResolver(); 
        float ret = 0;
        try 
        {
	        // The system setting runs from 0 to 255 and is scaled to 0.0–1.0, so 128 gives about
	        // 0.502. A missing setting defaults to 255, giving 1.0, while an exception leaves 0.
	        ret = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        } catch (Exception ex) 
        {
        	ex.printStackTrace();
        }
        return ret;
    }
    public static void SetScreenBrightness(final float brightness)
    {
        // Window attributes must be changed on the UI thread, so the change is posted and takes
        // effect after this method returns. The value overrides brightness for this window only.
        GameApp.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here is UI Thread
                    WindowManager.LayoutParams lp = GameApp.getApp().getWindow().getAttributes(); 
                    lp.screenBrightness = brightness;
                    GameApp.getApp().getWindow().setAttributes(lp);
            }
	    });
    }
    public static String GetNetWorkType()
    {
        Context ctx = GameApp.getApp();
        if (ctx == null) {
            return "";
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
            	return "";
            }
            // A missing, unavailable or disconnected active network all map to an empty string.
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null || !activeInfo.isAvailable()) {
            	return "";
            }
            if (!activeInfo.isConnected()) {
            	return "";
            }
            String type = activeInfo.getTypeName();
            // Wi-Fi is decided from the active network's type name. Every other case goes on to
            // the mobile network checks.
            if (type.equals("WIFI")) {
                return "WIFI";
            }
            
            // The mobile network must be connected or connecting. The generation comes from the
            // active network's subtype, while the fallback text comes from the mobile network's
            // subtype name.
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
            	NetworkInfo.State state = netInfo.getState();
            	String typef = netInfo.getSubtypeName();
            	if (state != null) {
		            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			           switch (activeInfo.getSubtype()) {
			           //2g
			           case TelephonyManager.NETWORK_TYPE_1xRTT:
			           case TelephonyManager.NETWORK_TYPE_CDMA:
			           case TelephonyManager.NETWORK_TYPE_EDGE:
			           case TelephonyManager.NETWORK_TYPE_GPRS:
			           case TelephonyManager.NETWORK_TYPE_IDEN:
				           return "2G";
			           //3g
			           case TelephonyManager.NETWORK_TYPE_EVDO_0:
			           case TelephonyManager.NETWORK_TYPE_EVDO_A:
			           case TelephonyManager.NETWORK_TYPE_EVDO_B:
			           case TelephonyManager.NETWORK_TYPE_HSDPA:
			           case TelephonyManager.NETWORK_TYPE_HSPA:
			           case TelephonyManager.NETWORK_TYPE_HSUPA:
			           case TelephonyManager.NETWORK_TYPE_UMTS:
			           case TelephonyManager.NETWORK_TYPE_EHRPD:
			           case TelephonyManager.NETWORK_TYPE_HSPAP:
				           return "3G";
			           //4g
			           case TelephonyManager.NETWORK_TYPE_LTE:
				           return "4G";
			           // An unlisted subtype counts as 3G only when its name is one of these
			           // three; anything else is reported as "WWAN". A null subtype name throws
			           // and is caught, giving "".
			           default:
			        	   if (typef.equalsIgnoreCase("TD-SCDMA") || typef.equalsIgnoreCase("WCDMA")
			        	   || typef.equalsIgnoreCase("CDMA2000")) {
			        		   return "3G";
			        	   }
			        	   return "WWAN";
			           }
		            } else {
		            	return "";
		            }
            	} else {
            		return "";
            	}
            } else {
            	return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    public static String GetCarrierName()
    {
    	// Stays "Other" when there is no context, the operator name is null, or the lookup throws.
    	// An empty operator name is returned as is.
    	String ret = "Other";
        Context ctx = GameApp.getApp();
        if (ctx == null) {
            return ret;
        }
        try {
            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telManager.getNetworkOperatorName();
            if (ret == null) {
            	ret = "Other";
            }
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "Other";
        }
    }
    public static String GetScreenWidth()
    {
    	// Returns the same values as getScreenWidthInfo and getScreenHeightInfo.
    	return GameApp.getApp().getScreenWidthInfo();
    }
    public static String GetScreenHeight()
    {
    	return GameApp.getApp().getScreenHeightInfo();
    }
    public static boolean IsFirstRun()
    {
    	// Reads the static flag kept on GameApp; nothing in this class changes it.
    	return GameApp.m_bFirstRun;
    }
}
