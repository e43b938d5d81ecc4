/*
 * Repeats the requester and requestee of a PairingReq alongside a boolean ok. All three are public
 * and set by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Reply to a pairing request.
 */
public class PairingResp extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber requester;
	public GlobalizedNumber requestee;
	public boolean ok;

	public PairingResp(GlobalizedNumber requester, GlobalizedNumber requestee, boolean ok) {
		this.requester = requester;
		this.requestee = requestee;
		this.ok = ok;
	}

}
