/*
 * onShareResult receives each share's result code, a message and extra key-value information.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;

/**
 * Receives share results; set with FendeBexShare.setResultListener.
 */
public abstract class ShareResultListener {
	public abstract void onShareResult(ShareResultCode resultCode, String resultMsg, HashMap<String, String> exInfo);
}
