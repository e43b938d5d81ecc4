package fendebex.framework.enumtype;

/**
 * The kind of share a FendeBexShare plugin is asked for.
 */
public enum ShareType {
	/**
	 * ordinal() and values() follow this declaration order.
	 */
	kShareTypeFacebookForText,
	kShareTypeFacebookForLink
}
