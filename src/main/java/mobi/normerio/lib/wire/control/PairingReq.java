/*
 * Names the requester and requestee numbers, both set by the constructor. PairingResp repeats
 * these two fields and adds the ok flag.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks to pair two numbers.
 */
public class PairingReq extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber requester;
	public GlobalizedNumber requestee;

	public PairingReq(GlobalizedNumber requester, GlobalizedNumber requestee) {
		this.requester = requester;
		this.requestee = requestee;
	}

}
