/*
 * A request carrying a list of numbers, compared by list contents plus the base device type and
 * timestamp.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class LastSeenTimeReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;
	public List<GlobalizedNumber> gnums;

	public LastSeenTimeReqM(List<GlobalizedNumber> gnums) {
		this.gnums = gnums;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LastSeenTimeReqM) {
			LastSeenTimeReqM sessionReq = (LastSeenTimeReqM) obj;
			// A null list equals only another null list; otherwise List.equals compares the
			// elements in order.
			if (gnums != null) {
				return (super.equals(obj) && gnums.equals(sessionReq.gnums));
			} else {
				return (super.equals(obj) && sessionReq.gnums == null);
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return (super.toString() + ", gnums:" + gnums);
	};

}
