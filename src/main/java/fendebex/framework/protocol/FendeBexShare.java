/*
 * Share plugin base. It names itself "SharePlugin", reports no ShareType as supported by default,
 * and keeps a result listener that it only stores. Concrete plugins implement share.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.listener.ShareResultListener;

public abstract class FendeBexShare extends FendeBexProtocol {

	@Override
	public String getPluginName() {
		return "SharePlugin";
	}
	
	public boolean isSupportFunction(ShareType tmpfunc) {
		return false;
	}
	
	public void releaseData() {
		
	}
	
	public final void setResultListener(ShareResultListener shareResultListener) {
		_listenerShareResult = shareResultListener;
	}

	public final ShareResultListener getShareResultListener() {
	    return _listenerShareResult;
	}	
	
	/**
	 * shareParams is looked up by the _sharekey_ constants below.
	 */
	public abstract void share(ShareType shareType, HashMap<String, String> shareParams);
	
	public static final String _sharekey_title =   		"title"; 			//标题
	public static final String _sharekey_link =   		"link"; 			//分享链接
	public static final String _sharekey_picUrl =   	"picUrl"; 		// 分享图片的路径或URL
	public static final String _sharekey_content =   	"content"; 		// 分享的消息摘要
	public static final String _sharekey_subTitle =     "subTitle";
	
	protected ShareResultListener		_listenerShareResult = null;
}
