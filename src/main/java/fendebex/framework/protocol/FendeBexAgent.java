/*
 * Base class for a channel SDK adapter, reached through one shared instance: each constructor
 * stores itself in the static _agent slot, and getAgent returns that slot. The three-argument
 * constructor also takes the user, payment and share plugins. initSDK then copies credentials and
 * the activity into the agent, passes the activity and orientation flags to each plugin, and fills
 * the channel fields from a string map, using fallbacks where values are missing. setDebugMode and
 * release are forwarded to whichever plugins are present. Four lifecycle hooks are abstract, and
 * the rest are empty defaults for subclasses to override.
 */
package fendebex.framework.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.listener.SDKActionListener;

public abstract class FendeBexAgent {
	
	/**
	 * Registers this instance as the shared agent. The plugin slots stay null unless a subclass
	 * fills them.
	 */
	public FendeBexAgent() {
		FendeBexAgent._agent = this;
	}
	
	/**
	 * Stores the three plugins as given, with no null checks, then registers this instance as the
	 * shared agent. Constructing a second agent, through either constructor, replaces the first in
	 * _agent.
	 */
	public FendeBexAgent(FendeBexUser pUser, OnlySDKIAP pIAP, FendeBexShare pShare) {
		_pUser = pUser;
		_pIAP = pIAP;
		_pShare = pShare;
		
		FendeBexAgent._agent = this;
	}
	
	/**
	 * Asks each non-null plugin to drop its state. For the user plugin that clears the login flag
	 * and the float-window flag; the payment and share defaults do nothing.
	 */
	public void	release() {
		if (_pUser != null) {
			_pUser.releaseData();
		}
		
		if (_pIAP != null) {
			_pIAP.releaseData();
		}
		
		if (_pShare != null) {
			_pShare.releaseData();
		}
	}
	
	/**
	 * Returns null until some agent has been constructed, and after that the most recently
	 * constructed one.
	 */
	public static final FendeBexAgent getAgent() {
		return _agent;
	}
	
	/**
	 * All three plugins must be set before this runs, because each one receives setDefaultData
	 * without a null check. The five credential arguments are stored as given with no fallback, so
	 * a null argument is stored as null. When params is null, the channel fields keep their
	 * current values (the field defaults on a first call) and only go through the fallback checks
	 * below.
	 */
	public void initSDK(String strAppName, String appID, String appKey, String appSecret, String strPrivateKey, Activity activity, boolean isLandscape, boolean isBgTransparent, HashMap<String, String> params) { 
		_strAppName = strAppName;
		_strAppID = appID;
		_strAppKey = appKey;
		_strAppSecret = appSecret;
		_strPrivateKey = strPrivateKey;
		
		_activity = activity;
		_isLandScape = isLandscape;
		_isBgTransparent = isBgTransparent;
		
		// Every plugin gets the same activity and flags that the agent itself just stored.
		_pUser.setDefaultData(activity, isLandscape, isBgTransparent);
		_pIAP.setDefaultData(activity, isLandscape, isBgTransparent);
		_pShare.setDefaultData(activity, isLandscape, isBgTransparent);
		// A key missing from params yields null here, and the checks below turn that null into a
		// default.
		if(params != null) {
			_strChannelID = params.get(_agentkey_channelID);
			_strChannelIDName = params.get(_agentkey_channelIDName);
			_strMerchantID = params.get(_agentkey_merchantID);
			_strServerSeqNum = params.get(_agentkey_serverSeqNum);
			_strSDKURL = params.get(_agentkey_sdkURL);
			_strPayID = params.get(_agentkey_payID);
			_strPayKey = params.get(_agentkey_payKey);
			_strFloatWndID = params.get(_agentkey_floatWndID);
			_strFloatWndSecret = params.get(_agentkey_floatWndSecret);
			_strPayRsaPublic = params.get(_agentkey_payRsaPublic);
			_strPayRsaPrivate = params.get(_agentkey_payRsaPrivate);
			_strCPID = params.get(_agentkey_cpID);
			_strGameID = params.get(_agentkey_gameID);
			_strPushKey = params.get(_agentkey_pushKey);
			_strqqAppId = params.get(_agentkey_qqAppId);
			_strqqAppKey = params.get(_agentkey_qqAppKey);
			_strwxAppId = params.get(_agentkey_wxAppId);
			_strwxAppKey = params.get(_agentkey_wxAppKey);
			_strmsdkAppkey = params.get(_agentkey_msdkAppKey);
		}
		
		//校验参数
		if (_strChannelID == null || _strChannelID.equals(""))  {
			// Null and empty values both fall back. For example, params {channelID: ""} leaves
			// _strChannelID as "1", and a missing channelIDName becomes "default".
			_strChannelID = "1";
		}
		
		if (_strChannelIDName == null || _strChannelIDName.equals(""))  {
			_strChannelIDName = "default";
		}
		
		if (_strMerchantID == null || _strMerchantID.equals("")) {
			_strMerchantID = "1";
		}
		
		if (_strServerSeqNum == null || _strServerSeqNum.equals("")) {
			_strServerSeqNum = "1";
		}
		
		// For the SDK URL only null is replaced, and the fallback is the empty string, so an empty
		// URL passed in stays empty instead of becoming "1".
		if (_strSDKURL == null ) {
			_strSDKURL = "";
		}
		
		if (_strPayID == null || _strPayID.equals("")) {
			_strPayID = "1";
		}
		
		if (_strPayKey == null || _strPayKey.equals("")) {
			_strPayKey = "1";
		}
		
		if (_strFloatWndID == null || _strFloatWndID.equals("")) {
			_strFloatWndID = "1";
		}
		
		if (_strFloatWndSecret == null || _strFloatWndSecret.equals("")) {
			_strFloatWndSecret = "1";
		}
		
		if (_strPayRsaPublic == null || _strPayRsaPublic.equals("")) {
			_strPayRsaPublic = "1";
		}
		
		if (_strPayRsaPrivate == null || _strPayRsaPrivate.equals("")) {
			_strPayRsaPrivate = "1";
		}
		
		if (_strCPID == null || _strCPID.equals("")) {
			_strCPID = "1";
		}
		
		if (_strGameID == null || _strGameID.equals("")) {
			_strGameID = "1";
		}
		
		if (_strPushKey == null || _strPushKey.equals("")) {
			_strPushKey = "1";
		}
		
		if (_strqqAppId == null || _strqqAppId.equals("")) {
			_strqqAppId = "1";
		}
		
		if (_strqqAppKey == null || _strqqAppKey.equals("")) {
			_strqqAppKey = "1";
		}
		
		if (_strwxAppId == null || _strwxAppId.equals("")) {
			_strwxAppId = "1";
		}
		
		if (_strwxAppKey == null || _strwxAppKey.equals("")) {
			_strwxAppKey = "1";
		}
		
		if (_strmsdkAppkey == null || _strmsdkAppkey.equals("")) {
			_strmsdkAppkey = "1";
		}
	}

	/**
	 * With null params the current language is kept and only checked again. Matching is exact and
	 * case-sensitive, so "english" or an unlisted name such as "Dutch" falls back to
	 * Chinese_Simple, as does a missing or empty value. Only the thirteen names listed below are
	 * kept.
	 */
	public void setLanguage(HashMap<String ,String> params) {
		if(params != null) 
			_strCurLanguage = params.get(_agentkey_Language);

		if (_strCurLanguage == null ||
			_strCurLanguage.equals("")) {
			_strCurLanguage = _c_lang_Chinese_Simple;
		}

		if(!_strCurLanguage.equals(_c_lang_English) &&
			!_strCurLanguage.equals(_c_lang_German) &&
			!_strCurLanguage.equals(_c_lang_Portuguese) &&
			!_strCurLanguage.equals(_c_lang_French) &&
			!_strCurLanguage.equals(_c_lang_Spanish) &&
			!_strCurLanguage.equals(_c_lang_Italian) &&
			!_strCurLanguage.equals(_c_lang_Russian) &&
			!_strCurLanguage.equals(_c_lang_Turkish) &&
			!_strCurLanguage.equals(_c_lang_Thai) &&
			!_strCurLanguage.equals(_c_lang_Chinese_Simple) &&
			!_strCurLanguage.equals(_c_lang_Chinese_Tradition) &&
			!_strCurLanguage.equals(_c_lang_Japanese) &&
			!_strCurLanguage.equals(_c_lang_Korean) ) {

			_strCurLanguage = _c_lang_Chinese_Simple;
		}
	}
	
	public void initializeGameForSDK() {
		//子类可选择性重写

	}

	/**
	 * Subclasses report an SDK version string and a numeric SDK type; this class does not
	 * interpret either one.
	 */
	public abstract String getSDKVersion();
	public abstract int	getSDKType();
	
	/**
	 * Returns "not known channel" unless something assigns _channelName. This value is separate
	 * from each plugin's own channel name.
	 */
	public final String getChannelName() {
		return _channelName;
	}
	
	/**
	 * Stores the flag and forwards it to each non-null plugin, where it sets that plugin's own
	 * _isDebugMode.
	 */
	public void setDebugMode(boolean bMode) {
		_isDebugMode = bMode;
		
		if (_pUser != null) {
			_pUser.setDebugMode(bMode);
		}
		
		if (_pIAP != null) {
			_pIAP.setDebugMode(bMode);
		}
		
		if (_pShare != null) {
			_pShare.setDebugMode(bMode);
		}
	}
	
	/**
	 * The listener is only stored and returned here; this class never calls it.
	 */
	public final void setActionListener(SDKActionListener sdkActionListener) {
		_lisenerSDKAct = sdkActionListener;
	}
	
	public final SDKActionListener getActionListener() {
		return _lisenerSDKAct;
	}
	
	public final FendeBexUser getUserPlugin() {
		return _pUser;
	}
	
	public final OnlySDKIAP getIAPPlugin() {
		return _pIAP;
	}
	
	public final FendeBexShare getSharePlugin() {
		return _pShare;
	}
	
	/**
	 * The default answers false for every AgentFuncType. The two methods below likewise default to
	 * 0 and false.
	 */
	public boolean isSupportFunction(AgentFuncType tmpfunc) {
		return false;
	}
	
	public int getChannelIDByQuick() {
	    return 0;
    }
	
	//是否是初次登陆
	public boolean isFirstPlay(HashMap<String, String> params) {
	    return false;
    }
	
	//////////////////////////////////////////////////////////////////////////
	//以下生命周期接口由各渠道子类实现
	//即按照渠道文档的说明去执行
	public abstract void onPauseHandle(HashMap<String, String> params);
	/**
	 * These four lifecycle hooks (pause, resume, start and stop) are abstract, so every concrete
	 * agent must supply them, even if empty. All hooks after them have empty defaults.
	 */
	public abstract void onResumeHandle(HashMap<String, String> params);
	public abstract void onStartHandle(HashMap<String, String> params);
	public abstract void onStopHandle(HashMap<String, String> params);
	
	//////////////////////////////////////////////////////////////////////
	//由于点击后退按键,一些渠道SDK想做些对应的处理
	public void onBackPressedHandle(HashMap<String, String> params) {
		
	}

    public void onCreateHandle(Bundle savedInstanceState) {
    }

    public void onDestroyHandle(HashMap<String, String> params) {
    }

    public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> params) {

    }

    public void onNewIntentHandle(Intent intent) {

    }
	
	public void onRestart() {
		
	}
	
	public void onStopBeforeSuperHandle(HashMap<String, String> params) {
		
	}
	
	public void onConfigurationChangedHandle(Configuration newConfig, HashMap<String, String> params) {
	}

	public void onRequestPermissionsResultHandle(int requestCode, String[] permissions, int[] grantResults, HashMap<String, String> params) {
		//大部分的渠道暂时不需要重写如此函数使用
	}

	public void onSaveInstanceStateHandle(Bundle outState, HashMap<String, String> params) {
		//有的渠道需要重写
	}
	
	public void onWindowFocusChangedHandle(boolean hasFocus, HashMap<String, String> params) {
		//判断是否需要重写
	}
	
	///////////////////////////////////////////////////////////////////////////

	//渠道文档中有的定义了参数编号，现定义参数的 key
	//具体的对应意思，会在注释中说明
	public static final String _agentkey_Language =     		"language"; //系统语言设置
	/**
	 * initSDK reads these keys from its params map and puts each value into the matching _str
	 * field, applying its fallbacks there.
	 */
	public static final String _agentkey_channelID =     		"channelID"; //渠道文档中的平台id
	public static final String _agentkey_channelIDName =        "channelIDName"; //渠道联运用的父渠道名字
	public static final String _agentkey_merchantID =   		"merchantID"; //渠道文档中的商户id
	public static final String _agentkey_serverSeqNum =   		"serverSeqNum"; //渠道文档中的serverID
	public static final String _agentkey_sdkURL =       		"sdkURL";
	public static final String _agentkey_payID =        		"payID"; 
	public static final String _agentkey_payKey =       		"payKey"; 
	public static final String _agentkey_floatWndID =   		"floatWndID";
	public static final String _agentkey_floatWndSecret =   	"floatWndSecret";
	public static final String _agentkey_payRsaPublic = 		"payRsaPublic";
	public static final String _agentkey_payRsaPrivate = 		"payRsaPrivate";
	public static final String _agentkey_cpID = 				"cpID";
	public static final String _agentkey_gameID = 				"gameID";
	public static final String _agentkey_pushKey = 				"pushKey";
	public static final String _agentkey_qqAppId = 				"qqAppId";
	public static final String _agentkey_qqAppKey = 			"qqAppKey";
	public static final String _agentkey_wxAppId = 				"wxAppId";
	public static final String _agentkey_wxAppKey = 			"wxAppKey";
	public static final String _agentkey_msdkAppKey = 			"msdkAppKey";
	
	public static final String _agentkey_permission = 			"permission"; //请求获取的权限参数

	/**
	 * initSDK overwrites these five straight from its arguments, so the "1" defaults only last
	 * until it runs.
	 */
	public String 	_strAppName = "1";
	public String 	_strAppID = "1";
	public String 	_strAppKey = "1";
	public String 	_strAppSecret = "1";
	public String 	_strPrivateKey = "1";	
	/**
	 * Unlike the five fields above, these pay and float-window fields are checked again after
	 * initSDK reads params, so they end up as "1" rather than null or empty.
	 */
	public String 	_strPayID = "1";
	public String 	_strPayKey = "1";
	public String   _strFloatWndID = "1";
	public String   _strFloatWndSecret = "1";
	public String   _strPayRsaPublic = "1";
	public String   _strPayRsaPrivate = "1";
	
	/**
	 * Set by initSDK; null before that.
	 */
	public Activity	_activity = null;
	
	/**
	 * These defaults match FendeBexProtocol's (landscape true, transparent background false), and
	 * initSDK overwrites both.
	 */
	protected boolean		_isLandScape = true;					
	protected boolean		_isBgTransparent = false; 
	
	/**
	 * Filled by initSDK. After it runs, every one of these channel fields except _strSDKURL is
	 * non-null and non-empty.
	 */
	public String 	_strChannelID = "1";
	public String 	_strChannelIDName = "default"; // 父渠道名称

	public String 	_strMerchantID = "1";
	public String 	_strServerSeqNum = "1";
	public String 	_strSDKURL = "";
	public String 	_strCPID = "1";
	public String 	_strGameID = "1";
	public String 	_strPushKey = "1";
	public String 	_strqqAppId = "1";
	public String 	_strqqAppKey = "1";
	public String 	_strwxAppId = "1";
	public String 	_strwxAppKey = "1";
	public String   _strmsdkAppkey = "1";
	/**
	 * Starts as Chinese_Simple; setLanguage keeps it within the thirteen exact spellings listed
	 * below.
	 */
	public String 	_strCurLanguage = _c_lang_Chinese_Simple;
	/////////////////////////////////////////////////////////////////
	
	/////////////////支持的语言列表/////////////////////////////////
	//英文
	public static final String _c_lang_English = "English";
	//德文
	public static final String _c_lang_German = "German";
	//葡萄牙文
	public static final String _c_lang_Portuguese = "Portuguese";
	//法文
	public static final String _c_lang_French = "French";
	//西班牙文
	public static final String _c_lang_Spanish = "Spanish";
	//意大利文
	public static final String _c_lang_Italian = "Italian";
	//俄文
	public static final String _c_lang_Russian = "Russian";
	//土耳其文
	public static final String _c_lang_Turkish = "Turkish";
	//泰文
	public static final String _c_lang_Thai = "Thai";
	//简体中文
	public static final String _c_lang_Chinese_Simple = "Chinese_Simple";
	//繁体中文
	public static final String _c_lang_Chinese_Tradition = "Chinese_Tradition";
	//日文
	public static final String _c_lang_Japanese = "Japanese";
	//韩文
	public static final String _c_lang_Korean = "Korean";
	
	////////////////////////////////////////////////////////////////
	protected FendeBexUser 										_pUser = null;
	/**
	 * Only the three-argument constructor sets these slots here. With the no-argument constructor
	 * they stay null unless a subclass assigns them. release and setDebugMode skip null slots, but
	 * initSDK requires all three.
	 */
	protected OnlySDKIAP		  								_pIAP = null;
	protected FendeBexShare		  								_pShare = null;

	/**
	 * Static, so every caller of getAgent sees the same instance whatever the subclass; each
	 * constructor overwrites it.
	 */
	protected static FendeBexAgent		 						_agent = null;//单例模式
	protected boolean 											_isDebugMode = false;
	/**
	 * getChannelName returns this default, and no method in this class changes it.
	 */
	protected String 											_channelName = "not known channel";
	protected SDKActionListener		 							_lisenerSDKAct = null;
}
