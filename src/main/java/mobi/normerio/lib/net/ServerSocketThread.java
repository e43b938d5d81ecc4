package mobi.normerio.lib.net;

/**
 * Runs a receiver's loop on the thread that executes it.
 */
public class ServerSocketThread implements Runnable {

	private final PacketReceiver receiver;

	public ServerSocketThread(PacketReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// The thread ends when the receiver's loop returns.
		receiver.receiveAndHandle();
	}
}
