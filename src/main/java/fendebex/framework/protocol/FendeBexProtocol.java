/*
 * Shared base for the user, payment and share plugins. It holds the activity, orientation flag and
 * background flag that setDefaultData fills in, plus a debug flag, and a channel name that
 * defaults to "not known channel".
 */
package fendebex.framework.protocol;

import android.app.Activity;

public abstract class FendeBexProtocol {
	public FendeBexProtocol() {
		_activity = null;
		_isLandScape = true;
		_isBgTransparent = false;
		
		_isDebugMode = false;
		_channelName = "not known channel";
	}
	
	public final void setDefaultData(Activity activity, boolean isLandScape, boolean isBgTransparent) {
		_activity = activity;
		_isLandScape = isLandScape;
		_isBgTransparent = isBgTransparent;
	}
	
	public abstract String getPluginName();
	public abstract String getPluginVersion();
	
	public final String getChannelName() {
		return _channelName;
	}
	
	public final void setDebugMode(boolean bMode) {
		_isDebugMode = bMode;
	}
	

	protected Activity				_activity;	
	protected boolean				_isLandScape;	
	protected boolean				_isBgTransparent;
	protected boolean 				_isDebugMode;
	protected String 				_channelName;
}
