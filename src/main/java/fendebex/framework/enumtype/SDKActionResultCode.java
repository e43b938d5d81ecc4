package fendebex.framework.enumtype;

/**
 * Result of an agent action, handed to SDKActionListener.
 */
public enum SDKActionResultCode {
	/**
	 * This is the only code, so no failure result can be passed.
	 */
	kSDKActionInitSuccess
}
