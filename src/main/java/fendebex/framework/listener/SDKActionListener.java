package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;

/**
 * Receives the agent's action results (init); set with FendeBexAgent.setActionListener.
 */
public abstract class SDKActionListener {
	/**
	 * Takes the same arguments as the other result listeners: a code, a message and a map of extra
	 * strings.
	 */
	public abstract void onSDKActionResult(SDKActionResultCode resultCode, String resultMsg, HashMap<String, String> exInfo);
}
