package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;

/**
 * Receives the user plugin's results (login, logout); set with FendeBexUser.setActionListener.
 */
public abstract class UserActionListener {
	/**
	 * Login and logout both report here, told apart only by resultCode.
	 */
	public abstract void onUserActionResult(UserActionResultCode resultCode, String resultMsg, HashMap<String, String> exInfo);
}
