package fendebex.framework.enumtype;

/**
 * The channel SDKs; FendeBexAgent.getSDKType() reports a channel by ordinal.
 */
public enum EnumSDKType {
	/**
	 * Ordinal 0. Adding a constant before it changes the ordinal getSDKType reports.
	 */
	kSDKType_ldaz
}
