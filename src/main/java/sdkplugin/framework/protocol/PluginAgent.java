/*
 * Ties the channel's user, IAP and share plugins to one agent for the "ldaz" channel and drives
 * the LedoCore SDK's lifecycle. The constructor hands the three plugins to FendeBexAgent. initSDK
 * creates the LedoCore instance that setLanguage and the other plugins reach through GetInstance,
 * and release removes it again. The lifecycle and activity-result hooks do nothing.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.melmemex.icefire.GameApp;

import java.util.HashMap;

import fendebex.framework.enumtype.EnumSDKType;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.OnlySDKIAP;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;

public final class PluginAgent extends FendeBexAgent {

	// Sdk plugin's tag
	@Override
	public int getSDKType() {
		return EnumSDKType.kSDKType_ldaz.ordinal();
	}

	public PluginAgent(FendeBexUser sdkuser, OnlySDKIAP sdkiap, FendeBexShare sdkshare) {
		super(sdkuser, sdkiap, sdkshare);
		_channelName = "ldaz";
		_agent = this;
	}
	
	@Override
	public void release() {
		super.release();
		// Runs after the base release, so the SDK instance is removed only once the framework's
		// own cleanup has run.
		LedoCore.RemoveInstance();
	}
	
	@Override
	public void initSDK(final String appId, final String appKey, final String appTag, final String iapKey,
			final String merchantId, final Activity context, final boolean isDebug, final boolean isLandscape,
			final HashMap<String, String> extraDict) {
		super.initSDK(appId, appKey, appTag, iapKey, merchantId, context, isDebug, isLandscape, extraDict);
		
		// The Chinese-version flag comes from the game's global language, not from extraDict, and
		// is true only for the exact string "cn".
		boolean isCnVersion = GameApp.m_language.equals("cn");
		// Uses the inherited _activity field, not the context argument, as the activity handed to
		// the SDK.
		LedoCore.CreateInstance(appKey, _activity, isCnVersion);
		// Init success, run the listener.
		if (_lisenerSDKAct != null){
			// Success is reported right after CreateInstance without checking any result from it.
			_lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess, "", null);
		}
	}
	
	@Override
	public void setLanguage(HashMap<String, String> extraDict){
		String language = "";
		if (extraDict != null){
			// A null map, a missing key and a null value all end up as the empty string, which is
			// passed to the SDK unchanged.
			language = extraDict.get("language");
		}
		if (language == null){
			language = "";
		}
		
		// Maps the game's codes to the SDK's script tags: "zh" becomes "zh-Hant" and "cn" becomes
		// "zh-Hans"; any other code, for example "en", passes through as it is.
		if (language.equals("zh")){
			language = "zh-Hant";
		}
		else if (language.equals("cn")) {
			language="zh-Hans";
		}
		
		LedoCore.GetInstance().setLanguage(language);
	}
	
	@Override
	public void setDebugMode(final boolean isDebug) {
		super.setDebugMode(isDebug);
	}
	

	@Override
	public void onActivityResultHandle(final int requestCode, final int resultCode, final Intent intent,
			final HashMap<String, String> extraDict) {
	}
	
	@Override
	public void onStartHandle(final HashMap<String, String> extraDict) {
	}

	@Override
	public void onStopHandle(final HashMap<String, String> extraDict) {
	}
	
	@Override
	public void onPauseHandle(final HashMap<String, String> extraDict) {
	}

	@Override
	public void onResumeHandle(final HashMap<String, String> extraDict) {
	}

	@Override
	public String getSDKVersion() {
		// Same version string as the IAP, share and user plugins report.
		return "1.0.3";
	}
	
}
