/*
 * Implements the framework's user actions for the "ldaz" channel on top of LedoCore and reports
 * outcomes through _lisenerUserAct and GameJNILib. login picks manual login, auto login or the
 * bind call from "loginType". A successful login stores the user id and token, then opens the SDK
 * float window, whose "bbs" events pause and resume the game. logout sets _isLogin from the SDK's
 * answer, and doGuestRegister parses the bind result JSON and hands it to the native side. Only
 * login and guest registration are reported as supported.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoBbsListener;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnBindListener;
import com.dorrolin.androidClient.Interface.LedoOnLoginListener;
import com.dorrolin.androidClient.Interface.LedoOnLogoutListener;
import com.dorrolin.androidClient.Interface.LedoShareListener;
import com.melmemex.icefire.GameJNILib;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginUser extends FendeBexUser {

	public PluginUser() {
		// Id and name start as the same fixed string; onLoginResult later overwrites only the id.
		_strCurUserID = "ldaz\u7528\u6237";
		_strCurUserName = "ldaz\u7528\u6237";
		_channelName = "ldaz";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.3";
	}
	
	@Override
	public boolean isSupportFunction(final UserFunctionType functionType) {
		boolean isSupportFunc = false;
		
		// kUserFuncTypeLogIn and kUserFuncTypeGuestRegister return true; every other type falls to
		// default and returns false.
		switch (functionType) {
		case kUserFuncTypeLogIn:
			isSupportFunc = true;
			break;
		case kUserFuncTypeGuestRegister:
			isSupportFunc = true;
			break;
		default:
			break;
		}
		
		return isSupportFunc;
	}
	
	@Override
	public void submitExtendDataToSDK(final HashMap<String, String> extraDict) {
		boolean isDebug = _isDebugMode;
		
		// A null map returns before any field is read.
		if(extraDict == null){
			return;
		}
		
		String strRoleID = extraDict.get("roleID");
		String strRoleName = extraDict.get("roleName");
		String strRoleLevel = extraDict.get("roleLevel");
		String strZoneID = extraDict.get("zoneID");
		String strZoneName = extraDict.get("zoneName");
	}

	@Override
	public void releaseData() {
		super.releaseData();
	}
	
	@Override
	public void login(final HashMap<String, String> extraDict) {
		boolean isAutoLogin = false;
		boolean isLoginNotBindAccount = false;
		if (extraDict != null){
			// "manualLogin" means manual login, "moveRoleFailLogin" means the bind call instead of
			// a login, and any other non-null value means auto login. A missing key or a null map
			// keeps manual login.
			String strFlag = extraDict.get("loginType");
			if (strFlag != null) {
				if (strFlag.equals("manualLogin")){
					isAutoLogin = false;
					isLoginNotBindAccount = false;
				}
				else if (strFlag.equals("moveRoleFailLogin")){
					isAutoLogin = false;
					isLoginNotBindAccount = true;
				}
				else {//自动登录
					isAutoLogin = true;
					isLoginNotBindAccount = false;				
				}
			}
		}
		if (isLoginNotBindAccount){
			// This listener does nothing, so this path reports no user action result.
			LedoCore.GetInstance().bindUserSucceed(_activity, new LedoOnLogoutListener() {
				@Override
				public void onLogoutResult(Bundle data) {

				}
			});
		}
		else {
			// The second argument is always false here; only the auto-login flag varies with
			// loginType.
			LedoCore.GetInstance().Login(_activity, false, isAutoLogin, new LedoOnLoginListener() {
				@Override
				public void onLoginResult(Bundle data) {
					// A missing "userid" or "token" stores null, and a missing "login" counts as
					// not logged in.
					_strCurUserID = data.getString( "userid" );
					_strSessionID = data.getString( "token" );
					_isLogin = data.getBoolean("login", false );

					// The game is resumed on every login result, success or failure, before the
					// listener is told.
					GameJNILib.onResume();
					
					if (_isLogin) { // 登录成功
						_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginSuccess, "", null);
						// The float window is opened only after a successful login.
						LedoCore.GetInstance().openFloatWindow(_activity, new LedoBbsListener() {
							@Override
							public void onBbsResult(Bundle data) {
								int nBbsType=data.getInt("bbs");
								// A bbs value of 1 pauses the game and 2 resumes it; any other
								// value is ignored.
								if(1==nBbsType) {
									GameJNILib.onPause();
								}
								else if (2 == nBbsType) {
									GameJNILib.onResume();
								}
							}
						}, new LedoShareListener() {
							
							@Override
							public void onShareResult(Bundle data) {
							}
						});
					}
					else{
						_lisenerUserAct.onUserActionResult(UserActionResultCode.kLoginFail, "", null);
					}
				}
			});
		}
	}
	
	@Override
	public void logout(final HashMap<String, String> extraDict) {
		LedoCore.GetInstance().LogOut(_activity, new LedoOnLogoutListener() {
			@Override
			public void onLogoutResult(Bundle data) {
				// The "logout" flag, true when absent, means the user is no longer logged in.
				_isLogin = !data.getBoolean("logout", true);
				// Nothing is reported when the SDK says the user is still logged in.
				if (!_isLogin) {
					_lisenerUserAct.onUserActionResult(UserActionResultCode.kLogoutSuccess, "", null);
				}
			}
		});
	}
	
	@Override
	public void showExitScreen(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void doGuestRegister(final HashMap<String, String> extraDict){
		LedoCore.GetInstance().bindUser(_activity, new LedoOnBindListener() {
			@Override
			public void onBindResult(Bundle data) {
				String binduserid ="";
				try {
					String binderResultStr = data.getString("BindResult");
					// A missing BindResult string ends the callback without telling the game.
					if(binderResultStr==null)return;
					JSONObject jsonObj = new JSONObject(binderResultStr);
					// binduserid stays the empty string when the key is absent.
					if(jsonObj.has("binduserid"))
					{
						binduserid = jsonObj.getString("binduserid");
						if(binduserid== null) return;
					}

					// getString throws JSONException when "ret" is missing; that is caught below,
					// and onBindResult is skipped.
					String retStr = jsonObj.getString("ret");
					if(retStr == null)return;

					// Integer.valueOf throws NumberFormatException on a non-numeric ret or
					// usertype, which is not a JSONException, so it is not caught here.
					Integer resultCode = Integer.valueOf(retStr);
					int bindType=0;
					if(jsonObj.has("usertype"))
					{
						// Example: {"ret":"0","usertype":"2","binduserid":"abc"} leads to
						// onBindResult(2, 0, "abc"); without usertype, the type passed is 0.
						bindType =Integer.valueOf(jsonObj.getString("usertype")).intValue();
					}
					GameJNILib.onBindResult(bindType, resultCode, binduserid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This hook and the ones after it do nothing for this channel and report no result.
	 */
	@Override
	public void switchAccount(final HashMap<String, String> extraDict){
	}

	@Override
	public void doAntiAddictionQuery(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void doRealNameRegister(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void showPauseScreen(final HashMap<String, String> extraDict){
	}

	@Override
	public void openSDKFloatWnd(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void enterService(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void enterPlatformForum(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void enterPlatformCenter(final HashMap<String, String> extraDict){
	}
	
	@Override
	public void enterPlatformFeedback(final HashMap<String, String> extraDict){
	}
}
