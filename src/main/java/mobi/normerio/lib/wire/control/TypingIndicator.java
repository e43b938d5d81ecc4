package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Tells the recipients that the sender is typing.
 */
public class TypingIndicator extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber from;
	public GlobalizedNumber[] to;

	/**
	 * to is an array, so one indicator reaches several recipients; it is stored as passed.
	 */
	public TypingIndicator(GlobalizedNumber from, GlobalizedNumber[] to) {
		this.from = from;
		this.to = to;
	}

}
