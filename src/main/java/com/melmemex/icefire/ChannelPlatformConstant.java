/*
 * Holds compile-time flags and integer and string codes shared by the channel platform code. The
 * groups reuse the same numbers, for example LOGIN_STATUS_LOGOUT and PAY_STATUS_SUCCESS are both
 * 0x03, so a value means something only within its own group.
 */
package com.melmemex.icefire;

public class ChannelPlatformConstant {
	//true横屏 false竖屏
	public static final boolean IS_LANDSCAPE = true;
	//true游戏背景透明
	public static final boolean IS_BG_TRANSPARENT = false;
	//true 调试模式
	public static final boolean DEBUG_MODE = false;

	//特殊功能标识，供SDK使用
	public static final int AUTO_LOGIN = 0x0100;

	/**
	 * Login results run from 0x00 to 0x03.
	 */
	public static final int LOGIN_STATUS_SUCCESS = 0x00;
	public static final int LOGIN_STATUS_GUEST_SUCCESS = 0x01;
	public static final int LOGIN_STATUS_ERROR = 0x02;
	public static final int LOGIN_STATUS_LOGOUT = 0x03;

	/**
	 * Pay results continue from 0x03 to 0x05, so the first one overlaps the last login status.
	 */
	public static final int PAY_STATUS_SUCCESS = 0x03;
	public static final int PAY_STATUS_SUBMITTED = 0x04;
	public static final int PAY_STATUS_ERROE = 0x05;

	//supported feature, for ChannelPlatformInterface supportFeature
	public static final int FEATURE_SWITCH_ACCOUNT 	= 0x01;
	/**
	 * These are the values passed to supportFeature; DefaultPlatform answers true only for
	 * FEATURE_SWITCH_ACCOUNT.
	 */
	public static final int FEATURE_LIANXIKEFU 		= 0x02;
	public static final int FEATURE_MOREGAME 		= 0x03;
	public static final int FEATURE_FAQ				= 0x04;

	public static final int SDK_91 				 		= 0x01;
	public static final int SDK_UC 				 		= 0x02;
	public static final int SDK_QH 				 		= 0x03;
	public static final int SDK_DJ 				 		= 0x04;
	public static final int SDK_XM 				 		= 0x05;
	public static final int SDK_DK 				 		= 0x06;
	public static final int SDK_TIGER 			 		= 0x07;
	/**
	 * SDK_CK, SDK_CK_GFAN and SDK_CK_LENOVO all equal 0x08, so a comparison on the value cannot
	 * tell them apart.
	 */
	public static final int SDK_CK 				 		= 0x08;
	public static final int SDK_CK_GFAN 				= 0x08;
	public static final int SDK_CK_LENOVO 				= 0x08;
	/**
	 * The SDK codes are not in numeric order: SDK_ANZHI is 0x0F, SDK_LENOVO 0x10, SDK_ANZHI2 0x11,
	 * SDK_KUWO 0x13 and SDK_TENCENT 0x14.
	 */
	public static final int SDK_ANZHI					= 0x0F;
	public static final int SDK_ANZHI2					= 0x11;
	public static final int SDK_LENOVO					= 0x10;
	public static final int SDK_LEMON					= 0x12;
	public static final int SDK_TENCENT					= 0x14;
	public static final int SDK_KUWO					= 0x13;
	public static final int SDK_NEARME				    = 0x09;
	public static final int SDK_WDJ				 		= 0x0A;
	public static final int SDK_UNICOM					= 0x0B;
	public static final int SDK_EFUN					= 0x0C;
	public static final int SDK_KENO					= 0x0D;
	public static final int SDK_MOBILE					= 0x0E;
	public static final int SDK_NONE	 		 		= 0x00;


	/**
	 * DefaultPlatform.getPlatformHockeyAppID returns HOCKEYID_91.
	 */
	public static final String HOCKEYID_91				= "YOUR_HOCKEYAPP_ID_91";
	public static final String HOCKEYID_UC				= "YOUR_HOCKEYAPP_ID_UC";
	public static final String HOCKEYID_TIGER			= "YOUR_HOCKEYAPP_ID_TIGER";
	public static final String HOCKEYID_DK 				= "YOUR_HOCKEYAPP_ID_DK";
	public static final String HOCKEYID_CK 				= "YOUR_HOCKEYAPP_ID_CK";
	public static final String HOCKEYID_NONE			= "YOUR_HOCKEYAPP_ID_NONE";
	public static final String HOCKEYID_DJ 				= "YOUR_HOCKEYAPP_ID_DJ";
	public static final String HOCKEYID_XM 				= "YOUR_HOCKEYAPP_ID_XM";
	public static final String HOCKEYID_QH 				= "YOUR_HOCKEYAPP_ID_QH";
	public static final String HOCKEYID_NEARME			= "YOUR_HOCKEYAPP_ID_NEARME";
	public static final String HOCKEYID_WDJ			 	= "YOUR_HOCKEYAPP_ID_WDJ";
}
