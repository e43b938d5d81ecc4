package com.melmemex.icefire;

/**
 * Each channel SDK implements this; DefaultPlatform is the implementation with no SDK behind it.
 */
public interface ChannelPlatformInterface
{
    /**
     * 释放SDK引用
     */
    void release();
    /**
     * 当前渠道版本
     */
    String getSDKVersion();

	/**
	 * 游戏正式启动后调用
	 */
    public void postinitializeGame();

	/**
	 * 是否已登录
	 */
	public boolean isLogined();

	public boolean isGuest();

	/**
	 * 切换账号
	 */
	public void changeAccount();

	/***
	 * 登录接口
	 */
	public void login(String sLoginCodeKey);

	/**
	 * 弹出平台界面
	 */
	public void showPauseScreen();

	/**
	 * 登出
	 */
	public void logoutPlatform();

	/**
	 * 注册游客接口
	 */
	public void guestRegister();

	/**
	 * 在游戏账号登录后回调
	 */
	public void loginGameCallback();

    /**
     * 平台SocialShare功能
     */
     public void socialShare(String content);
	/**
	 * 提交角色等信息到SDK
	 * @param eventID
	 */
	public void submitExtendDataToSDK(int eventID, String serverId,
									  int roleLevel,
									  int rechargedHistorical,
									  String userID);

	/**
	 * 购买
	 */
	public int purchase(String itemId, int itemCount, String itemName, int itemPrice,
                        float itemDiscount, int serverID, String roleID, String roleName, String userID,
                        String orderID
    );

    /**
     * 是否支持某项功能
     * @return boolean
     */
	public boolean supportFeature(int featureID);
    /**
     * 获取用户ID
     * @return 用户ID
     */
	public String getUserID();
    /**
     * 获取用户用户名,用户登录显示的名字
     * @return 用户名
     */
	public String getUserName();
    /**
     * 获取当前登录用户的SessionId
     */
	public String getSessionId();
	/**
	 * 特殊接口
	 */
	public void setValues(String values);

	/**
	 * 渠道标识
	 */
	public int getPlatformName();

	/**
	 *
	 * @param serverID
	 * @param roleID
	 * @param roleName
     */
	public void enterService(String serverID, String roleID, String roleName);

	/**
	 * 显示退出界面
	 * @return boolean
	 */
	public boolean showExitScreen();
	/**
	 * 切换平台语言
	 */
	public void setLanguage(String lang);

	/**
	 * 返回平台ID
	 */
	public String getPlatformID();
	/**
	 * 渠道ID
	 */
	public String getChannelID();

	/**
	 * 是否有个人信息界面 SDK
	 * @return boolean
	 */
	public boolean hasPlatformCenter();
	/**
	 * 进入个人中心
	 */
	public void enterPlatformCenter();
	/**
	 * SDK中心按钮名字
	 */
	public String getPlatformCenterName();
	/**
	 * 是否有论坛
	 * @return boolean
	 */
	public boolean hasPlatformForum();
	/**
	 * 进入论坛
	 */
	public void enterPlatformForum();
	/**
	 * 论坛按钮名字
	 */
	public String getPlatformForumName();
	/**
	 * 是否有反馈
	 * @return boolean
	 */
	public boolean hasFeedback();
	/**
	 * 显示反馈界面
	 */
	public void enterPlatformFeedback();
	/**
	 * 反馈按钮名字
	 */
	public String getPlatformFeedbackName();
	/**
	 * HockeyApp提交到对应的ID
	 */
	public String getPlatformHockeyAppID();

}
