/*
 * Acknowledgement holding an int sessionId, like the one in JoinSessionS and JoinSessionHash,
 * together with the caller and callee numbers. All three are public and set by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Acknowledges a session invitation.
 */
public class JoinSessionAckM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int sessionId;
	public GlobalizedNumber caller;
	public GlobalizedNumber callee;

	public JoinSessionAckM(int sessionId, GlobalizedNumber caller, GlobalizedNumber callee) {
		this.sessionId = sessionId;
		this.caller = caller;
		this.callee = callee;
	}

}
