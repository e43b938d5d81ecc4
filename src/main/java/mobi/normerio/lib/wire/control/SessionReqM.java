/*
 * A session request from a source number to either a string group or an array of numbers; each
 * constructor fills one target and leaves the other null.
 */
package mobi.normerio.lib.wire.control;

import java.util.Arrays;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class SessionReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber Source = new GlobalizedNumber("us",
			"You forgot to initialize SessionReqM.Source");
	public String[] Group;
	public GlobalizedNumber[] globalizedDestinations;

	public SessionReqM(GlobalizedNumber source, String[] group) {
		this.Source = source;
		this.Group = group;
	}

	public SessionReqM(GlobalizedNumber source, GlobalizedNumber[] destination) {
		this.Source = source;
		this.globalizedDestinations = destination;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SessionReqM) {
			SessionReqM sessionReq = (SessionReqM) obj;
			// Arrays.equals counts two null arrays as equal, so two requests with the same base
			// fields and Source are equal when either their groups or their destination arrays
			// match.
			if (super.equals(obj) && this.Source.equals(sessionReq.Source)
					&& Arrays.equals(this.Group, sessionReq.Group)) {
				return true;
			} else if (super.equals(obj) && this.Source.equals(sessionReq.Source)
					&& Arrays.equals(this.globalizedDestinations, sessionReq.globalizedDestinations)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Both targets are printed, and the one left unset shows as null.
		return (super.toString() + ", source:" + Source + ", group:" + Arrays.toString(Group)
				+ ", globalizedDestination:" + Arrays.toString(globalizedDestinations));
	};

}
