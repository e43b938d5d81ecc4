package mobi.normerio.lib.wire.control;

import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks for the latest posts of the numbers followed, older than serverTimestamp if set.
 */
public class PubSubReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public long msgId;
	public List<GlobalizedNumber> following;
	public int numOfPosts;
	/**
	 * Not set by the constructor, so it stays 0 unless assigned; a set value limits posts by age.
	 */
	public long serverTimestamp;

	public PubSubReqM(long msgId, List<GlobalizedNumber> following, int numOfPosts) {
		this.msgId = msgId;
		this.following = following;
		this.numOfPosts = numOfPosts;
	}

}
