/*
 * Routes framework share requests for the "ldaz" channel to LedoCore's Facebook invite or
 * Messenger call. Each asynchronous boolean outcome is mapped to a ShareResultCode and sent to
 * _listenerShareResult with a tag naming the channel. Only the "link" entry of extraDict is sent;
 * "title" is read but not passed on.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnFbInviteListener;
import com.dorrolin.androidClient.Interface.LedoOnFbMessengerListener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexShare;

public final class PluginShare extends FendeBexShare {

	public PluginShare() {
		_channelName = "ldaz";
	}

	@Override
	public void releaseData() {
		super.releaseData();
	}

	@Override
	public void share(final ShareType type, final HashMap<String, String> extraDict) {
		if (extraDict == null) {
			return;
		}
		
		String title = extraDict.get("title");
		// The SDK receives the link, not the title; a missing link becomes the empty string.
		String content = extraDict.get("link");
		
		if (content == null){
			content = "";
		}
		
		if (type == ShareType.kShareTypeFacebookForText){
			// The invite's outcome comes as the boolean "FbInvite" in the result bundle.
			LedoCore.GetInstance().facebookInvite(_activity, content, new LedoOnFbInviteListener() {
				@Override
				public void onInviteResult(Bundle data) {
					// Share result, call listener
					HashMap<String, String> tagDict = new HashMap<String, String>();
					// The tag lets the listener tell an invite result apart from a Messenger
					// result.
					tagDict.put("shareType", "Facebook");
					// A missing "FbInvite" key reads as false and counts as a failure.
					// _listenerShareResult must be set before this callback fires.
					_listenerShareResult.onShareResult(data.getBoolean("FbInvite") ? ShareResultCode.kShareSuccess : ShareResultCode.kShareFail, "", tagDict);
					
				}
			});
		}
		else if (type == ShareType.kShareTypeFacebookForLink){
			// The Messenger outcome is likewise the boolean "FbMessenger"; types other than these
			// two do nothing and call no listener.
			LedoCore.GetInstance().facebookMessenger(_activity, content, new LedoOnFbMessengerListener() {
				
				@Override
				public void onMessengerResult(Bundle data) {
					// Share result, call listener
					HashMap<String, String> tagDict = new HashMap<String, String>();
					// The listener receives this exact tag string for Messenger results.
					tagDict.put("shareType", "Messagenger");
					// As with invites, an absent "FbMessenger" key counts as a failure.
					_listenerShareResult.onShareResult(data.getBoolean("FbMessenger") ? ShareResultCode.kShareSuccess : ShareResultCode.kShareFail, "", tagDict);
					
				}
			});
		}
	}

	@Override
	public String getPluginVersion() {
		return "1.0.3";
	}
}
