package fendebex.framework.enumtype;

/**
 * Optional user plugin functions a channel reports through FendeBexUser.isSupportFunction.
 */
public enum UserFunctionType {
	/**
	 * ordinal() and values() follow this declaration order.
	 */
	kUserFuncTypeLogIn,
	kUserFuncTypeGuestRegister
}
