/*
 * A request naming a source number and a chatroom id; it equals another such request when source,
 * chatroom id and the base device type and timestamp all match, and toString appends both fields
 * to the base text.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomSessionReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;
	public GlobalizedNumber Source = new GlobalizedNumber("us",
			"You forgot to initialize SessionReqM.Source");
	public String chatroomId = null;
	public DeliveryControl deliveryControl = null;

	/**
	 * The given source replaces the placeholder number set by the field initializer.
	 */
	public ChatroomSessionReqM(final GlobalizedNumber source, final String group) {
		this.Source = source;
		this.chatroomId = group;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ChatroomSessionReqM) {
			ChatroomSessionReqM sessionReq = (ChatroomSessionReqM) obj;
			return (super.equals(obj) && this.Source.equals(sessionReq.Source) && this.chatroomId
					.equals(sessionReq.chatroomId));
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return (super.toString() + ", source:" + Source + ", chatroomId:" + chatroomId);
	};

}
