package com.melmemex.icefire;

import android.app.Activity;

/**
 * Implements ChannelPlatformInterface with no SDK behind it: most methods do nothing or return
 * fixed values such as "", 0 or false. isLogin is only ever set to false, so isLogined always
 * returns false.
 */
public class DefaultPlatform implements ChannelPlatformInterface {


	private boolean isLogin = false;
	private Activity gameActivity = null;
	
	public DefaultPlatform(Activity activity) {
	}

	/**
	 * 提交角色信息
	 */
	@Override
	public void submitExtendDataToSDK(int nStep, String roleName, int roleLevel,
			int playerId, String extroInfo) {
	}

	/**
	 * 获取当前渠道版本
	 */
	@Override
	public String getSDKVersion() {
		return ""; /** 获取当前渠道版本 */
	}

	/**
	 * 初始化
	 */
	@Override
	public void postinitializeGame()
	{
	}

	@Override
	public void loginGameCallback() {
		// Resets the login flag, keeping isLogined false even after a game login.
		isLogin = false; /** 游戏回调 **/
	}

	/**
	 * 是否已登录
	 */
	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}

	@Override
	public void changeAccount() {
		/** 切换用户 */
	}

	@Override
	public void login(String sLoginCodeKey)
	{

	}

	@Override
	public void logoutPlatform() {
		/** 登出 */
		isLogin = false;
	}

	@Override
	public void guestRegister() {

	}

	@Override
	public void socialShare(String content) {
		return; /** 社交接口 */
	}

	@Override
	public int purchase(String itemId, int itemCount, String itemName,
			int itemPrice, float itemDiscount, int serverID, String roleID,
			String roleName, String userID, String orderID) {
		// Returns 0 without processing the purchase.
		return 0;
	}

	@Override
	public boolean supportFeature(int featureID) {
		// Only FEATURE_SWITCH_ACCOUNT (0x01) returns true; FEATURE_FAQ (0x04), for example,
		// returns false.
		if(featureID == ChannelPlatformConstant.FEATURE_SWITCH_ACCOUNT)
			return true;/** 支持切换用户 */
		return false;
	}

	@Override
	public String getUserID() {
		return ""; /** 用户id */
	}

	@Override
	public String getUserName() {
		return ""; /** 用户名 */
	}

	@Override
	public String getSessionId() {
		return "";
	}

	@Override
	public void setValues(String values)
	{
	}

	@Override
	public int getPlatformName() {
		return 0; /** 平台名称 */
	}

	/**
	 * 平台界面
	 */
	@Override
	public void showPauseScreen(){
	}

	@Override
	public void enterService(String serverID, String roleID, String roleName) {
		//客服界面
	}

	@Override
	public boolean showExitScreen()
	{
		return false;
	}
	@Override
	public void setLanguage(String lang){

	}

	@Override
	public boolean hasPlatformForum() {
		// Returns true, but enterPlatformForum has an empty body.
		return true;
	}

	@Override
	public void enterPlatformForum() {}

	@Override
	public String getPlatformForumName() {
		/** 固定字符串 */
		return "default text";
	}

	@Override
	public boolean hasFeedback() {
		// Returns true, but enterPlatformFeedback has an empty body.
		return true;
	}

	@Override
	public void enterPlatformFeedback() {
	}

	@Override
	public String getPlatformFeedbackName() {
		/** 固定字符串 */
		return "问题反馈";
	}

	@Override
	public boolean hasPlatformCenter() {
		// Returns true, but enterPlatformCenter has an empty body.
		return true;
	}

	@Override
	public void enterPlatformCenter() {
	}
	@Override
	public String getPlatformCenterName() {
		/** 固定字符串 */
		return "default text";
	}

	@Override
	public void release()
	{
		
	}
	/** 默认平台：平台ID */
	@Override
	public String getPlatformID() {
		// A fixed platform id; the channel id below is read from GameApp instead.
		return "addefault";
	}

	/** 默认平台：渠道ID */
	@Override
	public String getChannelID() {
		return GameApp.getApp().getChannelId();
	}
	@Override
    public String getPlatformHockeyAppID()
	{
		// Returns HOCKEYID_91 no matter which channel is active.
		return ChannelPlatformConstant.HOCKEYID_91;
	}
}
