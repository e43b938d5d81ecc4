package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Opens the sockets of the control link (TCP) and of the media plane (UDP).
 */
public class SocketFactory {

	private static final int CONNECT_TIMEOUT = 10000;

	public static Socket newControlSocket(String host, int port) throws IOException {
		Socket socket = new Socket();
		// Nagle is off, so small control messages go out at once instead of waiting to be batched.
		socket.setTcpNoDelay(true);
		// Throws SocketTimeoutException if the connect takes more than 10 s.
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		return socket;
	}

	/**
	 * The socket is left unconnected: each packet carries its own address. host and port name the
	 * media server; the host is resolved here so a bad name fails early.
	 */
	public static DatagramSocket newUdpSocket(String host, int port) throws SocketException, UnknownHostException {
		// Called for its UnknownHostException only; the resolved address is not kept.
		InetAddress.getByName(host);
		return new DatagramSocket();
	}
}
