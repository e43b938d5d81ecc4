/*
 * Reply wrapping a list of LastSeenTimePair entries, each pairing a number with a long timestamp.
 * The list is stored by reference, so its order and contents are whatever the sender built.
 */
package mobi.normerio.lib.wire.control;

import java.io.Serializable;
import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Server reply to LastSeenTimeReqM: when each number was last seen.
 */
public class LastSeenTimeRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public List<LastSeenTimePair> lastSeenTimePairsList;

	public LastSeenTimeRespS(List<LastSeenTimePair> lastSeenTimePairsList) {
		this.lastSeenTimePairsList = lastSeenTimePairsList;
	}

	/**
	 * Nested, static and Serializable in its own right, so instances can be written out as
	 * elements of the list. Its final fields fix each pair once it is constructed.
	 */
	public static class LastSeenTimePair implements Serializable {

		private static final long serialVersionUID = 1L;

		public final GlobalizedNumber gnum;
		public final long timestamp;

		public LastSeenTimePair(GlobalizedNumber gnum, long timestamp) {
			this.gnum = gnum;
			this.timestamp = timestamp;
		}
	}

}
