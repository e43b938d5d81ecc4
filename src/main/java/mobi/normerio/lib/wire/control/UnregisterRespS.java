package mobi.normerio.lib.wire.control;

/**
 * Server reply to an unregistration.
 */
public class UnregisterRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor; success is false until set.
	 */
	public boolean success;

}
