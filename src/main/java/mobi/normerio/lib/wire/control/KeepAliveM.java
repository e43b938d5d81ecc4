package mobi.normerio.lib.wire.control;

/**
 * Keeps the control link open; the counters report client statistics.
 */
public class KeepAliveM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Only alive starts non-default; every counter starts at zero on each new instance.
	 */
	public boolean alive = true;
	public int totalSRtimeouts;
	public int invitesSent;
	public int sessId;
	public int procId;
	public int adRequestCount;
	public int adSucceessCount;
	public int adFailureCount;
	public int adDisplayCount;
	public int adClickCount;

}
