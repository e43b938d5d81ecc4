/*
 * A message carrying delivery options: whether to store asynchronously, whether to send a push
 * notification, and the push text and sound file name, all taken from the constructor.
 */
package mobi.normerio.lib.wire.control;

public class DeliveryControl extends TiklMessage {

	private static final long serialVersionUID = 1L;
	public boolean shouldStoreAsync = true;
	public boolean shouldSendPushNotif = true;
	public String pushDisplayText;
	public String pushSoundFileName;

	public DeliveryControl(boolean shouldStoreAsync, boolean shouldSendPushNotif,
			String pushDisplayText, String pushSoundFileName) {
		this.shouldStoreAsync = shouldStoreAsync;
		this.shouldSendPushNotif = shouldSendPushNotif;
		this.pushDisplayText = pushDisplayText;
		this.pushSoundFileName = pushSoundFileName;
	}

}
