package mobi.normerio.lib.net;

/**
 * Something that reads and handles the packets of one link until it is told to stop.
 */
public interface PacketReceiver {

	/**
	 * Returns only when the receiver stops. ServerSocketThread runs it on its own thread.
	 */
	void receiveAndHandle();
}
