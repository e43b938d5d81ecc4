package mobi.normerio.lib.wire.control;

/**
 * Server reply to a registration; ok tells whether it was accepted.
 */
public class RegisterRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor; fields start at false, null and 0 until assigned.
	 */
	public boolean ok;
	public String tempNumber;
	public int serverVersion;
	public String serverFleet;

}
