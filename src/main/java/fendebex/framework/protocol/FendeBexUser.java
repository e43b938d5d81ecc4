/*
 * User plugin base that tracks the signed-in account. Login state is a single flag set through
 * SetLoginState. getSessionId, getUserID and getUserName return their stored values only while
 * that flag is true, and "" otherwise; the real-name, age, user-type and SDK user-name getters are
 * not gated. Concrete plugins implement the login, account, real-name, exit-screen and
 * platform-page calls. releaseData, which the agent's release calls, resets the login flag and the
 * float-window flag.
 */
package fendebex.framework.protocol;

import android.view.KeyEvent;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.listener.ExitGameCallBack;
import fendebex.framework.listener.UserActionListener;

public abstract class FendeBexUser extends FendeBexProtocol {

	/**
	 * The default treats every account as a non-guest.
	 */
	public boolean isGuest() {
		return false;
	}
	
	/**
	 * Clears only the flags. The stored user ID, name and session ID remain, but the gated getters
	 * return "" once _isLogin is false.
	 */
	public void releaseData() {
		SetLoginState(false);
		_isOpenedFloatWnd = false;
	}
	
	@Override
	public String getPluginName() {
		return "UserPlugin";
	}
	
	/**
	 * The only setter for _isLogin in this class. It is final, so subclasses cannot change how
	 * login state is stored.
	 */
	public final void SetLoginState(boolean bIsLogin) {
		_isLogin = bIsLogin;
	}
	
	public boolean isLogined() {
		return _isLogin;
	}
	
	/**
	 * Example: after SetLoginState(true) with _strSessionID "abc", this returns "abc". After
	 * releaseData it returns "", even though the field still holds "abc".
	 */
	public String getSessionId() {
		if (_isLogin) {
			return _strSessionID;
		}
		
		return "";
	}

	public String getUserID() {
		if (_isLogin) {
			return _strCurUserID;
		}
		
		return "";
	}
	
	/**
	 * Sets the ID even while logged out; getUserID only exposes it after SetLoginState(true).
	 */
	public final void SetUserID(String strUserID) {
		_strCurUserID = strUserID;
	}
	
	public String getUserName() {
		if (_isLogin) {
			return _strCurUserName;
		}
		
		return "";
	}

	/**
	 * These getters are not gated by login state. They return whatever was last stored, or the
	 * defaults false, 0, 1 and "" before anything is set.
	 */
	public boolean IsRealName() {
		return _isRealName;
	}
	
	public int GetRealNameAge() {	
		return _age;
	}
	
	public int GetSdkUserType() {
		return _userType;
	}
	
	public String getSdkUserName() {
		return _sdkUserName;
	}
	
	/**
	 * Stored only; this class never calls the action listener or the exit callback.
	 */
	public final void setActionListener(UserActionListener userActionListener) {
		_lisenerUserAct = userActionListener;
	}
	
	public final UserActionListener getActionListener() {
		return _lisenerUserAct;
	}
	
	public final void setExitGameCallBack(ExitGameCallBack exitGameCallBack) {
		_exitGameCallBack = exitGameCallBack;
	}
	
	public final ExitGameCallBack getExitGameCallBack() {
		return _exitGameCallBack;
	}
	
	public void OpenSdkRealName() {
		//默认的不去实现
	}
	
	public void CheckSdkRealName() {
		//默认的不去实现
	}
	
	/**
	 * The default answers false for every UserFunctionType.
	 */
	public boolean isSupportFunction(UserFunctionType tmpfunc) {
		return false;
	}
	
	/**
	 * The default ignores the data.
	 */
	public void submitExtendDataToSDK(HashMap<String, String> userExtraData) {
		
	}
	
	/**
	 * Every concrete user plugin must implement these calls, including the real-name,
	 * anti-addiction and platform-page ones.
	 */
	public abstract void login(HashMap<String, String> params);
	public abstract void logout(HashMap<String, String> params);
	public abstract void switchAccount(HashMap<String, String> params);
	public abstract void doGuestRegister(HashMap<String, String> params);
	public abstract void doRealNameRegister(HashMap<String, String> params);
	public abstract void doAntiAddictionQuery(HashMap<String, String> params);
	public abstract void showPauseScreen(HashMap<String, String> params);
	public abstract void showExitScreen(HashMap<String, String> params);
	public boolean showExitScreenAfterOnKeyDownBackPressEvent(KeyEvent event, HashMap<String, String> params) {
		//默认都不处理，子类去重写，这样在接口处统一分配事件
		return false;	
	}

	public abstract void enterPlatformCenter(HashMap<String, String> params);
	public abstract void enterPlatformFeedback(HashMap<String, String> params);
    public abstract void enterPlatformForum(HashMap<String, String> params);
    public abstract void enterService(HashMap<String, String> params);
	public abstract void openSDKFloatWnd(HashMap<String, String> params);
	
	
	//上报用户信息的参数
	////////////////////内部参数/////////////////////////////
	public static final String _userkey_type =   		"type"; //消息类型(登录、创建角色、升级、退出游戏、注销账号、更改密码等消息，如果消息里没有type则判断为扩展消息)
	public static final String _userkey_accesstoken =   		"accesstoken"; 
	public static final String _userkey_zoneID =   		"zoneID"; //区ID
	public static final String _userkey_zoneName =   		"zoneName"; //区Name
	public static final String _userkey_roleID =   		"roleID"; //角色ID，必填，它的作用只用于角色标识
	public static final String _userkey_roleName =   		"roleName"; //角色名，必填 //它的作用只用于角色标识
	public static final String _userkey_roleLevel =   		"roleLevel"; //角色等级
	public static final String _userkey_roleFactionName =   		"factionName"; //角色所属帮派名称
	public static final String _userkey_serviceName =	    "serviceName"; //区服务器名称
	public static final String _userkey_extra =      		"extra"; //其它补充消息，是json扩展标识，必填，游戏中可变化的可扩展字段
	public static final String _userkey_roleCreateTime =   		"roleCreateTime"; //角色创建时间，必填
	public static final String _userkey_gender =   		"gender"; //性别，必填
	/////////////非内部参数(主要是定义游戏中的几个流程点)，需要再透传给具体的SDK//////////
    public static final String _userkey_gameFlowType =   	 "gameFlowType";
    public final static String _userkey_loginType =   	"loginType";
      /////////////下面的参数会用到//////////////
    public static final String _userkey_loginTime =   	"loginTime";
    public static final String _userkey_onlineTime =     "onlineTime";
    ////////////////////随意的透传参数////////////////////////////////////////////////////////
    public final static String _userkey_lastOperation = 	"lastOperation";
    public final static String _userkey_lastLogoutTime = 	"lastLogoutTime";
    public final static String _userkey_lastScene = 	"lastScene";
    ////////////////////自定义公会参数////////////////////////////////////////////////////////
    public final static String _userkey_partyid = 	"partyid";
    public final static String _userkey_partyname = 	"partyname";
    //////////////////////预留参数//////////////////////////////////////////////////////////
    public final static String _userkey_professionid = 	"professionid";
    public final static String _userkey_professionroleid = 	"professionroleid";
    public final static String _userkey_professionrolename = 	"professionrolename";
    public final static String _userkey_partyroleid = 	"partyroleid";
    public final static String _userkey_partyrolename = 	"partyrolename";
    public final static String _userkey_balance = 	"balance";//支付余额
    public final static String _userkey_vipLevel = 	"vipLevel";//玩家vip等级
    ///////////////////////////////////////////////////////////////////////////////////////
    ///自定义货币参数/////////////////////////////////////////////////////////////////////
    public final static String _userkey_firstCurrency = 	"firstCurrency";//自定义货币1的名字
    public final static String _userkey_secondCurrency = 	"secondCurrency";//自定义货币2的名字
    public final static String _userkey_moneySum = 	"moneySum";//自定义货币总数
    ///////////////////////////////////////////////////////////////////////////////////////
    //角色经验值
    public final static String _userkey_roleExp = 	"roleExp";//角色经验值
    public final static String _userkey_vip = 	"vip";//vip等级
    public final static String _userkey_vipExp = 	"vipExp";//vip经验值
  //触发的流程类型(怪物挑战，保卫战，社交等)
    public final static String _userkey_msgType = 	"msgType";
    
  //以下是游戏中通用的透传字段，游戏的参数，想自己通过游戏逻辑处理再要可以游戏的属性中定义取就行
    public final static String _userkey_fightpower = 	"fightpower";//战力值，预留，游戏中后面可能会用到
    public final static String _userkey_money = 	"money";//自定义货币,游戏中用来初始化货币
    public final static String _userkey_expSum = 	"expSum";//当前角色升级到下一等级需要的经验总数
    public final static String _userkey_profession = 	"profession";//默认的，用于描述用户的职业
    public final static String _userkey_sex = 	"sex";//取游戏中性别的值，用于描述用户的性别信息
    public final static String _userkey_power = 	"power";//游戏中权限相关,可以自己定义格式
    public final static String _userkey_ranking = 	"ranking";//游戏中排名相关，可以自己定义格式
    public final static String _userkey_friendlist = 	"friendlist";//大部分渠道暂时不用上传此信息，供props渠道使用
    public final static String _userkey_newAccount = 	"newAccount";//标示此登陆方式是否是新账号
	//这里定义游戏的流程点
    //每个流程点，对应的参数，直接在参数的key:value中标识，不需要加多余的执行入口参数
    //游戏登陆游戏流程点
    public final static String _c_userkey_gameFlowType_LoginGame =    "loginGame";
    //游戏创建角色点
    public final static String _c_userkey_gameFlowType_CreateRole =    "createRole";
    //游戏升级，具体升到几级，游戏中的属性先统一起来
    public final static String _c_userkey_gameFlowType_UpgradeLevel =    "upgradeLevel";
    //游戏升级，具体升到几级，游戏中的属性先统一起来
    public final static String _c_userkey_gameFlowType_UpgradeLevelTo =    "upgradeLevelTo";
    //游戏退出游戏点，主动不是强制的，退出游戏需要等支付回调完成了后再走
    public final static String _c_userkey_gameFlowType_ExitGame =    "exitGame";
    //游戏定时回调的流程点，参数也是已经进入了的参数
    public final static String _c_userkey_gameFlowType_timeTick =    "timeTick";
    //游戏进入地图
    public final static String _c_userkey_gameFlowType_enterWorld =    "enterWorld";
  //游戏从后台逃出去了
    public final static String _c_userkey_gameFlowType_OnStop =    "onstop";
    //游戏退出登陆了
    public final static String _c_userkey_gameFlowType_OnLogout =    "onlogout";
	////////////////////////////////////////////////////////////////////
	
    //实名认证的年龄
    public int _age = 0;
    //当前账号是否做了实名制注册
    public boolean _isRealName = false;
    //当前账号类型
    public int _userType = 1;
    //用户名
    public String _sdkUserName = "";
    
	/**
	 * Protected, and changed only through SetLoginState. The ID, name and session fields below are
	 * public and can be written directly from anywhere.
	 */
	protected boolean				  		_isLogin = false;
	public String 					 		_strCurUserID = "";
	public String 					 		_strCurUserName = "";
	public String					 		_strSessionID = "";
	/**
	 * Public, and reset to false by releaseData; nothing else in this class sets it.
	 */
	public boolean					 		_isOpenedFloatWnd = false;
	
	protected UserActionListener	  		_lisenerUserAct = null;
	protected ExitGameCallBack		  		_exitGameCallBack = null;
}
