/*
 * Builds and reads UDP datagrams whose payload is a four-byte header followed by a phone number's
 * bytes; a receiver checks the header, then reads the number and a version from the packet.
 */
package mobi.normerio.lib.wire.control;

import java.net.DatagramPacket;

public class FirewallPuncherM {
	private static final int HEADER_LEN = 4;
	private static final int MAGIC = 0xf;
	private static final int RESERVED = 0;
	private static final int EXACT_PHONE_LEN = 16;
	public static final int TOTAL_LEN = HEADER_LEN + EXACT_PHONE_LEN;

	public static DatagramPacket createFirewallPuncherPacket(String phoneNumber) {
		byte[] payLoad = new byte[phoneNumber.length() + HEADER_LEN];
		populateMagicNumber(payLoad);
		System.arraycopy(phoneNumber.getBytes(), 0, payLoad, HEADER_LEN, phoneNumber.length());

		return new DatagramPacket(payLoad, payLoad.length);
	}

	private static void populateMagicNumber(byte[] payLoad) {
		payLoad[0] = MAGIC;
		payLoad[1] = RESERVED;
		payLoad[2] = RESERVED;
		payLoad[3] = MAGIC;
	}

	public static boolean lookForMagicNumber(byte[] response) {
		// A payload of exactly four bytes fails the length test, so a match needs at least one
		// byte after the header.
		return response.length > HEADER_LEN
				&& response[0] == MAGIC
				&& response[1] == RESERVED
				&& response[2] == RESERVED
				&& response[3] == MAGIC;
	}

	public static String getPhoneNumber(DatagramPacket packet) {
		// The number runs from just after the header to the packet's received length, not the
		// whole buffer.
		return new String(packet.getData(), FirewallPuncherM.HEADER_LEN, packet.getLength()
				- FirewallPuncherM.HEADER_LEN);

	}

	public static int getProtocolVersion(DatagramPacket packet) {
		// The version is read from byte 3, the same position populateMagicNumber fills with MAGIC.
		return packet.getData()[3];
	}

}
