package mobi.normerio.lib.wire.control;

/**
 * Server notice that a voice session has ended.
 */
public class EndSessionS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Private and final, unlike most messages here; read it through getSessionId.
	 */
	private final int sessionId;

	public EndSessionS(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionId() {
		return sessionId;
	}

}
