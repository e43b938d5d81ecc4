/*
 * Static wrappers over GDEventUtil that pass GameApp.getApp() as the context: Init sets it up with
 * a fixed string, and the other two report login and purchase-amount events.
 */
package com.melmemex.icefire;

import com.gd.adUtils.GDEventUtil;

public class JqgpManager {
	 public static void Init()
	    {
	        GDEventUtil.getInstance().adInit(GameApp.getApp(), "AHTH");
	    }
	    
	    public static void LoginEvent()
	    {
	        GDEventUtil.getInstance().adLoginEvent(GameApp.getApp());
	    }
	    
	    public static void trackRevenue(float amount) {
	        GDEventUtil.getInstance().adPurchaseEvent(GameApp.getApp(), amount);
	    }
}
