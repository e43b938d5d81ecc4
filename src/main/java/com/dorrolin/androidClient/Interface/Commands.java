/*
 * Shared constants: a result code, a first-login flag name, and the Bundle keys used to pass
 * login, bind, pay, logout, forum, Facebook invite and share results with user id and token.
 */
package com.dorrolin.androidClient.Interface;

public class Commands 
{
	public static final int ret_token = 1;
	public static final String isFirstLogin = "is_first_login";

	public static final String bundleKeyLogin = "login";
	public static final String bundleKeyBind = "BindResult";
	public static final String bundleKeyPay = "PayResult";
	public static final String bundleKeyLogout = "logout";
	public static final String bundleKeyBBs = "bbs";

    //facebook邀请好友
	public static final String bundleKeyMessenger = "FbMessenger";
	public static final String bundleKeyInvite = "FbInvite";
	// facebook分享
    public static final String bundleKeyIsShare = "share";
	
	public static final String bundleKeyUserid = "userid";
	public static final String bundleKeyToken = "token";
	/**
	 * Both this key and bundleKeyBindUid are "BindUid", so they read and write the same Bundle
	 * entry.
	 */
	public static final String bundleKeyTempUid = "BindUid";
	public static final String bundleKeyBindUid = "BindUid";
}
