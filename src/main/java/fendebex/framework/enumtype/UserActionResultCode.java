package fendebex.framework.enumtype;

/**
 * Result of a user plugin action (login, logout), handed to UserActionListener.
 */
public enum UserActionResultCode {
	/**
	 * Login can succeed or fail, but logout reports only success.
	 */
	kLoginSuccess,
	kLoginFail,
	kLogoutSuccess
}
