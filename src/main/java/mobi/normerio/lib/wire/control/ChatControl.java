package mobi.normerio.lib.wire.control;

/**
 * Mute and block flags of one chat; a null flag is left as it is.
 */
public class ChatControl extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public ChatKeyPair chatKeyPair;
	/**
	 * Boxed, so a flag can be null and be left unchanged.
	 */
	public Boolean isDeviceMuted;
	public Boolean isDeviceBlocked;
	public Boolean isGenericMuted;
	public Boolean isGenericBlocked;

	public ChatControl(ChatKeyPair chatKeyPair) {
		this.chatKeyPair = chatKeyPair;
	}

}
