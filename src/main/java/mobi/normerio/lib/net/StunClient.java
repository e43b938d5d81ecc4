/*
 * Makes one STUN binding request over the caller's socket. It sends a 20-byte request with a fresh
 * random transaction id, then reads exactly one reply. It checks the reply's type and id, then
 * walks its attributes. The first mapped or XOR-mapped IPv4 address found is returned. The
 * socket's read timeout is set to 3000 ms and left that way.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Asks a STUN server (RFC 5389 binding request) for the address this socket is seen from.
 */
public class StunClient {

	private static final int MAGIC_COOKIE = 0x2112A442;
	private static final short BINDING_REQUEST = 0x0001;
	private static final short BINDING_RESPONSE = 0x0101;
	private static final short MAPPED_ADDRESS = 0x0001;
	private static final short XOR_MAPPED_ADDRESS = 0x0020;

	private final InetSocketAddress server;
	private final DatagramSocket socket;

	public StunClient(InetSocketAddress server, DatagramSocket socket) {
		this.server = server;
		this.socket = socket;
	}

	public InetSocketAddress getMappedAddress() throws IOException {
		byte[] transactionId = new byte[12];
		new SecureRandom().nextBytes(transactionId);
		ByteBuffer request = ByteBuffer.allocate(20);
		// Header layout: type, length 0 (no attributes), cookie, 12-byte id, for 20 bytes in all.
		request.putShort(BINDING_REQUEST).putShort((short) 0).putInt(MAGIC_COOKIE).put(transactionId);
		socket.send(new DatagramPacket(request.array(), 20, server));

		byte[] buf = new byte[512];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		socket.setSoTimeout(3000);
		// Throws SocketTimeoutException after 3 s. Any other packet that arrives first fails one
		// of the checks below.
		socket.receive(packet);
		ByteBuffer response = ByteBuffer.wrap(buf, 0, packet.getLength());
		if (response.getShort() != BINDING_RESPONSE) {
			throw new IOException("Not a STUN binding response");
		}
		// The header's length covers only the attributes. A length of 12 gives end 32.
		int end = 20 + (response.getShort() & 0xffff);
		// Skips past the length and the cookie to the transaction id at byte 8.
		response.position(8);
		byte[] id = new byte[12];
		response.get(id);
		if (!Arrays.equals(id, transactionId)) {
			throw new IOException("STUN response for another request");
		}
		// Stops at whichever comes first, the declared end or the bytes actually received. Each
		// pass needs 4 bytes for an attribute's type and length.
		while (response.position() + 4 <= Math.min(end, packet.getLength())) {
			short type = response.getShort();
			int length = response.getShort() & 0xffff;
			// Attribute values are padded to a 4-byte boundary: a length of 5 advances 8 bytes.
			int next = response.position() + ((length + 3) & ~3);
			// Eight bytes is the minimum IPv4 value: one reserved byte, the family, a 2-byte port
			// and a 4-byte address.
			if ((type == XOR_MAPPED_ADDRESS || type == MAPPED_ADDRESS) && length >= 8) {
				response.get();
				response.get(); // family: IPv4 only
				int port = response.getShort() & 0xffff;
				byte[] addr = new byte[4];
				response.get(addr);
				if (type == XOR_MAPPED_ADDRESS) {
					// XORs with the cookie's top 16 bits: a wire port of 0x3412 gives 0x3412 ^
					// 0x2112 = 0x1500, which is 5376.
					port ^= MAGIC_COOKIE >>> 16;
					byte[] cookie = ByteBuffer.allocate(4).putInt(MAGIC_COOKIE).array();
					for (int i = 0; i < 4; i++) {
						// The address is XORed with the cookie's four bytes in big-endian order.
						addr[i] ^= cookie[i];
					}
				}
				return new InetSocketAddress(InetAddress.getByAddress(addr), port);
			}
			response.position(next);
		}
		throw new IOException("STUN response without a mapped address");
	}
}
