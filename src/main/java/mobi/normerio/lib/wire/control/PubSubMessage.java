/*
 * A post made of its id, sender number and display name, plus the server time, location, like
 * count and six optional typed bodies. Only the first three are set by the constructor. The rest
 * stay null or zero until they are assigned.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A wall post; one of the post fields holds its content.
 */
public class PubSubMessage extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public long msgId;
	public GlobalizedNumber from;
	public String senderDisplayName;
	public long serverTimestamp;
	public Location location;
	public int likes;
	public PubSubText textPost;
	public PubSubPhoto photoPost;
	public PubSubAlbum albumPost;
	public PubSubWebLink webLinkPost;
	public PubSubVoice voicePost;
	public PubSubVideo videoPost;

	public PubSubMessage(long msgId, GlobalizedNumber from, String senderDisplayName) {
		this.msgId = msgId;
		this.from = from;
		this.senderDisplayName = senderDisplayName;
	}

}
